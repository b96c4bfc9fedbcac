/*
 * Lets the user rate an order with one to five stars and write a text review, then submits both.
 * Five check boxes act as the star control: onCheckedChanged rewrites all five boxes into a filled
 * prefix and stores the count in star_fw. pingjia checks that the text is not empty, then sends a
 * GET on a background thread with the stored user id, the caller's umid and id extras, the star
 * count and the text. handler_fabu reports the outcome on the main thread. On success it returns
 * RESULT_OK with the extra "is" set to "ok" and closes the screen.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.HashMap;

public class XiePingJiaActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{

    EditText et;
    ProgressDialog pg;
    /**
     * Star rating from 0 to 5. It stays 0 until a box is touched, and it is sent as it stands, so
     * a review submitted without touching the boxes carries 0.
     */
    int star_fw;
    private CheckBox cb_pj1,cb_pj2,cb_pj3,cb_pj4,cb_pj5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xie_ping_jia);
        changeTitle("评价");
        AddActivity(this);
        initview();
    }
    private void initview() {
        pg=new ProgressDialog(this);
        et=(EditText) findViewById(R.id.et_pindgjia);
        cb_pj1=(CheckBox) findViewById(R.id.cb_write_pingjia_chedck_1);
        cb_pj2=(CheckBox) findViewById(R.id.cb_write_pingjia_chedck_2);
        cb_pj3=(CheckBox) findViewById(R.id.cb_write_pingjia_chedck_3);
        cb_pj4=(CheckBox) findViewById(R.id.cb_write_pingjia_chedck_4);
        cb_pj5=(CheckBox) findViewById(R.id.cb_write_pingjia_chedck_5);

        cb_pj1.setOnCheckedChangeListener(this);
        cb_pj2.setOnCheckedChangeListener(this);
        cb_pj3.setOnCheckedChangeListener(this);
        cb_pj4.setOnCheckedChangeListener(this);
        cb_pj5.setOnCheckedChangeListener(this);

    }
    /**
     * Public, with a single View parameter, which is the signature of a layout onClick handler.
     */
    public void pingjia(View v)
    {
        // Only an empty text is rejected. Whitespace-only text passes, because isEmpty checks
        // length alone, and a star count of 0 is not checked.
        if(TextUtils.isEmpty(et.getText().toString()))
        {
            Toast.makeText(this,"请填写您的评价", Toast.LENGTH_SHORT).show();
        }else
        {

            pg.setMessage("提交中...");
            pg.setCanceledOnTouchOutside(false);
            pg.show();
            new Thread(){
                public void run() {
                    try {
                        HashMap<String, Object> paHashMap = new HashMap<String, Object>();
                        // The user id comes from the preference stored under "id". umid and id
                        // come from the starting intent.
                        paHashMap.put("uId", PreferencesUtils.getString(XiePingJiaActivity.this, "id"));
                        paHashMap.put("user_id_admin", getIntent().getStringExtra("umid"));
                        paHashMap.put("order_id", getIntent().getStringExtra("id"));
                        paHashMap.put("star", star_fw);
                        // The text is read again on the worker thread at send time, not captured
                        // when the button was pressed.
                        paHashMap.put("content", et.getText().toString());
                        // The review is sent as a GET request.
                        String string = NetUtils.sendByGet(
                                HttpIp.UserdEva, paHashMap);
                        if (TextUtils.isEmpty(string)) {
                            handler_fabu.sendEmptyMessage(1);
                        } else {
                            // Only msgcode is read, using fastjson. If the key is missing,
                            // getString returns null and equals throws, which the catch turns into
                            // message 2.
                            String msgcode = JSONObject.parseObject(string).getString(
                                    "msgcode");
                            if (msgcode.equals("0")) {
                                handler_fabu.sendEmptyMessage(0);
                            } else {
                                handler_fabu.sendEmptyMessage(2);
                            }
                        }
                    } catch (Exception e) {
                        handler_fabu.sendEmptyMessage(2);
                        e.printStackTrace();
                    }

                };
            }.start();
        }
    }
    Handler handler_fabu = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before every branch.
            pg.dismiss();
            switch (msg.what) {
                case 0:
                    Toast.makeText(XiePingJiaActivity.this, "评价成功",
                            Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent();
                    // The caller receives RESULT_OK with "is" set to "ok" only when msgcode was
                    // "0".
                    intent.putExtra("is","ok");
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case 1:
                    Toast.makeText(XiePingJiaActivity.this, "评价失败，请重试",
                            Toast.LENGTH_SHORT).show();
                    break;
                // Messages 1 and 2 show the same retry toast, so an empty reply and an error look
                // alike to the user.
                case 2:
                    Toast.makeText(XiePingJiaActivity.this, "评价失败，请重试",
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Each branch applies the state of box n. Checking it fills boxes 1 to n and stores n;
        // unchecking it fills boxes 1 to n-1 and stores n-1. For example, checking box 3 fills
        // boxes 1–3 with star_fw 3, and unchecking box 3 leaves boxes 1–2 with star_fw 2. Any
        // setChecked that changes another box's state calls this listener again for that box, so
        // these writes nest inside the outer call.
        switch (buttonView.getId())
        {
            case R.id.cb_write_pingjia_chedck_1:
                // All five boxes are cleared first, then the branch below writes the new pattern.
                cb_pj1.setChecked(false);cb_pj2.setChecked(false);cb_pj3.setChecked(false);cb_pj4.setChecked(false);cb_pj5.setChecked(false);
                if (isChecked)
                {
                    cb_pj1.setChecked(true);cb_pj2.setChecked(false);cb_pj3.setChecked(false);cb_pj4.setChecked(false);cb_pj5.setChecked(false);
                    star_fw=1;
                }else
                {
                    cb_pj1.setChecked(false);cb_pj2.setChecked(false);cb_pj3.setChecked(false);cb_pj4.setChecked(false);cb_pj5.setChecked(false);
                    // Unchecking the first box leaves no box filled and a rating of 0.
                    star_fw=0;
                }
                break;
            case R.id.cb_write_pingjia_chedck_2:
                cb_pj1.setChecked(false);cb_pj2.setChecked(false);cb_pj3.setChecked(false);cb_pj4.setChecked(false);cb_pj5.setChecked(false);
                if (isChecked)
                {
                    cb_pj1.setChecked(true);cb_pj2.setChecked(true);cb_pj3.setChecked(false);cb_pj4.setChecked(false);cb_pj5.setChecked(false);
                    star_fw=2;
                }else
                {
                    cb_pj1.setChecked(true);cb_pj2.setChecked(false);cb_pj3.setChecked(false);cb_pj4.setChecked(false);cb_pj5.setChecked(false);
                    star_fw=1;
                }
                break;
            case R.id.cb_write_pingjia_chedck_3:
                cb_pj1.setChecked(false);cb_pj2.setChecked(false);cb_pj3.setChecked(false);cb_pj4.setChecked(false);cb_pj5.setChecked(false);

                if (isChecked)
                {
                    cb_pj1.setChecked(true);cb_pj2.setChecked(true);cb_pj3.setChecked(true);cb_pj4.setChecked(false);cb_pj5.setChecked(false);
                    star_fw=3;
                }else
                {
                    cb_pj1.setChecked(true);cb_pj2.setChecked(true);cb_pj3.setChecked(false);cb_pj4.setChecked(false);cb_pj5.setChecked(false);
                    star_fw=2;
                }
                break;
            case R.id.cb_write_pingjia_chedck_4:
                cb_pj1.setChecked(false);cb_pj2.setChecked(false);cb_pj3.setChecked(false);cb_pj4.setChecked(false);cb_pj5.setChecked(false);

                if (isChecked)
                {
                    cb_pj1.setChecked(true);cb_pj2.setChecked(true);cb_pj3.setChecked(true);cb_pj4.setChecked(true);cb_pj5.setChecked(false);
                    star_fw=4;
                }else
                {
                    cb_pj1.setChecked(true);cb_pj2.setChecked(true);cb_pj3.setChecked(true);cb_pj4.setChecked(false);cb_pj5.setChecked(false);
                    star_fw=3;
                }
                break;
            case R.id.cb_write_pingjia_chedck_5:
                cb_pj1.setChecked(false);cb_pj2.setChecked(false);cb_pj3.setChecked(false);cb_pj4.setChecked(false);cb_pj5.setChecked(false);

                if (isChecked)
                {
                    // Checking the fifth box fills all five and gives the top rating of 5.
                    cb_pj1.setChecked(true);cb_pj2.setChecked(true);cb_pj3.setChecked(true);cb_pj4.setChecked(true);cb_pj5.setChecked(true);
                    star_fw=5;
                }else
                {
                    cb_pj1.setChecked(true);cb_pj2.setChecked(true);cb_pj3.setChecked(true);cb_pj4.setChecked(true);cb_pj5.setChecked(false);
                    star_fw=4;
                }
                break;
        }
    }
}
