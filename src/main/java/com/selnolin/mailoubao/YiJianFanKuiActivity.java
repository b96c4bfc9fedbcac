/*
 * Sends the user's feedback text with their stored id and closes the screen once the server
 * accepts it. tijiao rejects an empty field and otherwise shows a progress dialog and posts on a
 * worker thread. The worker reads msgcode with fastjson and signals handler_get, which dismisses
 * the dialog and toasts. Code 0 means success, while an empty reply, a nonzero msgcode and any
 * exception all send 2.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.HashMap;

public class YiJianFanKuiActivity extends BaseActivity
{
	EditText et_fankui;
	ProgressDialog pg;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yi_jian_fan_kui);
		changeTitle("意见反馈");
		AddActivity(this);
		et_fankui=(EditText)findViewById(R.id.et_fankui);
		pg = new ProgressDialog(this);
	}
	public void tijiao(View view){
		// Only a zero-length text is rejected, so whitespace-only feedback is still sent.
		if (TextUtils.isEmpty(et_fankui.getText().toString()))
		{
			Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
		}else{
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
			new Thread(){
				@Override
				public void run() {
					try
					{
						HashMap<String, Object> map=new HashMap<>();
						map.put("uId", PreferencesUtils.getString(YiJianFanKuiActivity.this, "id"));
						map.put("content", et_fankui.getText().toString());
						// A blocking POST, kept off the main thread by this worker.
						String mStringResult = NetUtils.sendByClientPost(HttpIp.Feed,map);
						if (TextUtils.isEmpty(mStringResult))
						{
							handler_get.sendEmptyMessage(2);
						}else{
							JSONObject josn=JSONObject.parseObject(mStringResult);
							// A missing msgcode yields null here, and the equals call then throws
							// into the catch, which sends 2.
							if (josn.getString("msgcode").equals("0"))
							{
								handler_get.sendEmptyMessage(0);
							}else{
								handler_get.sendEmptyMessage(2);
							}
						}
					} catch (Exception e)
					{
						handler_get.sendEmptyMessage(2);
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	Handler handler_get=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what)
			{
			case 0:
				Toast.makeText(YiJianFanKuiActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				// Finishing only on success leaves the typed text in place after a failure so it
				// can be sent again.
				finish();
				break;
			case 1:
				Toast.makeText(YiJianFanKuiActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(YiJianFanKuiActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
