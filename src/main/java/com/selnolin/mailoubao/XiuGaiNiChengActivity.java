/*
 * Lets the user change their nickname. tvright, a click method taking a View, rejects a name equal
 * to the stored one and otherwise calls putnicheng. putnicheng posts the new name with the stored
 * user id on a worker thread, parses the reply into loginM and signals handler_img with a message
 * code. The handler runs on the main thread, stores the returned name and closes the screen on
 * success. loginM is the state shared between the two threads, and the worker always assigns it
 * before sending codes 0 or 2, which read it.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.model.LoginM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.HashMap;

public class XiuGaiNiChengActivity extends BaseActivity
{
    ProgressDialog pg;
    EditText et_xiugainicheng; 
    LoginM loginM;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiu_gai_ni_cheng);
		changeTitle("修改昵称");
		AddActivity(this);
		((TextView)findViewById(R.id.tv_base_right)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_base_right)).setText("保存");
		initview();
	}
	private void initview() {
		et_xiugainicheng=(EditText)findViewById(R.id.et_xiugainicheng);
		// Prefills the stored name, which tvright later compares against to detect an unchanged
		// nickname.
		et_xiugainicheng.setText(PreferencesUtils.getString(this, "user_name"));
		pg = new ProgressDialog(this);
	}
	public void tvright(View view){
		// The comparison is an exact string match, so a name differing only by spaces, or a
		// cleared field, counts as new and is sent.
		if(et_xiugainicheng.getText().toString().equals(PreferencesUtils.getString(this, "user_name"))){
			Toast.makeText(this, "请填写新的昵称", Toast.LENGTH_SHORT).show();
		}else{
			putnicheng();
		}
	}
	
    /**
     * Message codes are 0 for success, 1 for an empty reply or any exception, and 2 for a nonzero
     * msgcode. The dialog is dismissed first for every code.
     */
    Handler handler_img = new Handler()
    {  
        @Override  
        public void handleMessage(Message msg)
        {
        	pg.dismiss();
            switch (msg.what)
            {
            case 0:
            	// Saves the name echoed in the server's data rather than the typed text, so the
            	// local copy matches what the server accepted.
            	PreferencesUtils.putString(XiuGaiNiChengActivity.this, "user_name", loginM.getData().getUser_name());
            	Toast.makeText(XiuGaiNiChengActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            	finish();
                break;
            case 1:
                Toast.makeText(XiuGaiNiChengActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // Shows the server's own message for a rejected change, for example a refused
                // name.
                Toast.makeText(XiuGaiNiChengActivity.this, loginM.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };
	private void putnicheng() {
		pg.setMessage("加载中...");
        // Tapping outside cannot close the dialog, so only handler_img dismisses it once a code
        // arrives.
        pg.setCanceledOnTouchOutside(false);
        pg.show();
		new Thread(){
        	@Override
        	public void run() {
        		try
                {
                	HashMap<String, Object> mHashMap=new HashMap<>();
            		// The stored "id" preference is sent as u_id to identify whose name changes.
            		mHashMap.put("u_id", PreferencesUtils.getString(XiuGaiNiChengActivity.this, "id"));
            		mHashMap.put("user_name", et_xiugainicheng.getText().toString());
                	// A blocking network call, which is why it runs on this worker thread rather
                	// than the main thread.
                	String mStringResult = NetUtils.sendByClientPost(HttpIp.UserEdit, mHashMap);
                	
                    if (TextUtils.isEmpty(mStringResult))
                    {
                        handler_img.sendEmptyMessage(1);
                        return;
                    }
                    Gson gson=new Gson();
                    // loginM is assigned here, before any message is posted, so the handler reads
                    // the reply parsed by this request.
                    loginM = gson.fromJson(mStringResult, LoginM.class);
                    if (loginM.getMsgcode().equals("0"))
                    {
                    	handler_img.sendEmptyMessage(0);
                    }else{
                    	handler_img.sendEmptyMessage(2);
                    }
                } catch (Exception e)
                {
                	// Parse failures and a missing msgcode also land here and are shown as the
                	// timeout toast.
                	handler_img.sendEmptyMessage(1);
                    e.printStackTrace();
                }
        	}
        }.start(); 
	}
}
