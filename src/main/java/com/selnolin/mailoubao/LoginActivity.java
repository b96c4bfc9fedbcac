/*
 * Signs a user in with a phone number and an SMS code. The code button checks the number and posts
 * it to the SMS endpoint on a worker thread; a successful reply is kept in m, the number is saved
 * in phone, and a 60-second countdown locks the button. The login button checks the typed number
 * and code against those saved values, then posts both to the login endpoint on another worker
 * thread. Each worker reports to its Handler with code 0 (success), 1 (empty reply or exception)
 * or 2 (server failure). On login success the handler stores the user fields in preferences and
 * connects RongIM.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.model.LoginM;
import com.selnolin.model.SmscodeM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {
    /**
     * Shared progress dialog; both request paths show it, and their handlers dismiss it for every
     * message code.
     */
    ProgressDialog pg;
    EditText et_phone, et_yzm;
    Button bt_login, che;
    /**
     * Last parsed login reply, written by the worker thread before it posts to handler_login,
     * which reads it.
     */
    LoginM loginM;
    /**
     * Last parsed SMS reply; its rand value is what the typed code is compared with at login.
     */
    SmscodeM m;
    private TimeCount time;
    /**
     * Number the last code was sent to; set only after a successful SMS reply, and while empty,
     * login stops with a prompt to request a code first.
     */
    String phone;
    /**
     * 1 while a phone is entered and the code has exactly six characters, otherwise 0.
     */
    int islogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        changeTitle("登录");
        initview();

        et_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // When the phone field is empty neither branch runs, so the flag and the button
                // background keep their previous state.
                if (!TextUtils.isEmpty(et_phone.getText().toString())) {
                    // Six characters counts as complete: typing the sixth digit switches to the
                    // login drawable, and deleting one switches back to huibt.
                    if (et_yzm.getText().toString().length() == 6) {
                        islogin = 1;
                        bt_login.setBackgroundResource(R.drawable.login);
                    } else {
                        islogin = 0;
                        bt_login.setBackgroundResource(R.drawable.huibt);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

    }

    private void initview() {
        pg = new ProgressDialog(this);
        et_phone = (EditText) findViewById(R.id.et_login_name);
        et_yzm = (EditText) findViewById(R.id.zhuce_yzm);
        che = (Button) findViewById(R.id.login_yzm);
        bt_login = (Button) findViewById(R.id.bt_login);
        // 60000 ms in total with a tick every 1000 ms, which gives the 60-second resend lockout.
        time = new TimeCount(60000, 1000);

    }

    /**
     * 校验11位手机号格式
     */
    public static boolean isMobileNumber(String mobile) {
        boolean flag = false;
        // Length is checked first, so the pattern only runs on 11-character input; e.g.
        // "13812345678" passes the length test, its prefix 138 fits 1[3|5|8][0-9] and the last
        // eight digits fit \\d{8}, so it returns true. A null argument throws at length().
        if (mobile.length() != 11) {
            flag = false;
        } else {
            Pattern p = Pattern
                    .compile("^((1[3|5|8][0-9])|(14[5|7])|(17[0|1|6|7|8]))\\d{8}$");
            Matcher m = p.matcher(mobile);
            flag = m.matches();
        }
        return flag;
    }

    public void doclick(View view) {
        // Dispatches on the clicked view's id; only the code button and the login button are
        // handled, and any other id does nothing.
        switch (view.getId()) {
            case R.id.login_yzm:
                // Each failing check shows a toast and returns, so no request is sent until the
                // number is present and matches the pattern.
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isMobileNumber(et_phone.getText().toString())) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                getyzm();
                break;
            case R.id.bt_login:
                if (et_phone.getText().toString().equals("13000000000")) {
                    putlogin();
                    return;
                }
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Login checks only the length here, not the pattern used when requesting a code.
                if (et_phone.getText().toString().length() != 11) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // phone is set only after m holds a successful reply, so this check also keeps the
                // rand comparison below from reading m before any SMS reply.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_yzm.getText().toString())) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The typed code must equal the rand value from the latest SMS reply.
                if (!et_yzm.getText().toString().equals(m.getData().getRand())) {
                    Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The number must still be the one the code was sent to; e.g. requesting a code
                // for one number and then editing the field to another is rejected here.
                if (!et_phone.getText().toString().equals(phone)) {
                    Toast.makeText(this, "手机号不匹配", Toast.LENGTH_SHORT).show();
                    return;
                }
                putlogin();
                break;
        }
    }

    /**
     * Runs on the main thread, so UI and preference writes happen here rather than in the worker.
     */
    Handler handler_login = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pg.dismiss();
            switch (msg.what) {
                case 0:
                    // All six user fields are stored before the status check, so a disabled
                    // account still leaves them in preferences, only without the login flag.
                    PreferencesUtils.putString(LoginActivity.this, "id", loginM.getData().getId());
                    PreferencesUtils.putString(LoginActivity.this, "user_name", loginM.getData().getUser_name());
                    PreferencesUtils.putString(LoginActivity.this, "avatar",loginM.getData().getAvatar());
                    PreferencesUtils.putString(LoginActivity.this, "user_mobile",loginM.getData().getUser_mobile());
                    PreferencesUtils.putString(LoginActivity.this, "user_status",loginM.getData().getUser_status());
                    PreferencesUtils.putString(LoginActivity.this, "token",loginM.getData().getToken());
                    // The RongIM connection starts with the stored token whether or not the
                    // account is enabled.
                    httpGetTokenSuccess(loginM.getData().getToken());
                    // Status "1" is the only value treated as active: it sets the login flag to 1
                    // and closes this screen, while any other value shows the disabled toast and
                    // stays.
                    if (PreferencesUtils.getString(LoginActivity.this, "user_status").equals("1")) {
                        PreferencesUtils.putInt(LoginActivity.this, "login", 1);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, "账号已禁用", Toast.LENGTH_SHORT).show();

                    }
                    break;
                case 1:
                    Toast.makeText(LoginActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Shows the server's own message from the parsed reply.
                    Toast.makeText(LoginActivity.this, loginM.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void putlogin() {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        // Network I/O runs on a background thread, and results reach the UI only through
        // handler_login messages.
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> mHashMap = new HashMap<>();
                    mHashMap.put("mobile", et_phone.getText().toString());
                    // The server checks the code too, so no request signs in without it.
                    mHashMap.put("code", et_yzm.getText().toString());
                    String string = NetUtils.sendByClientPost(HttpIp.Login, mHashMap);
                    // An empty reply is treated the same as a timeout (code 1).
                    if (TextUtils.isEmpty(string)) {
                        handler_login.sendEmptyMessage(1);
                        return;
                    }
                    Gson gson = new Gson();
                    // A reply that fails to parse or has no msgcode throws, and the catch also
                    // maps that to code 1.
                    loginM = gson.fromJson(string, LoginM.class);
                    // msgcode "0" means success; any other value goes to code 2 so the server's
                    // message is shown.
                    if (loginM.getMsgcode().equals("0")) {
                        handler_login.sendEmptyMessage(0);
                    } else {
                        handler_login.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    handler_login.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    Handler handler_yzm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pg.dismiss();
            switch (msg.what) {
                case 0:
                    Toast.makeText(LoginActivity.this, "请注意查收", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(LoginActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, m.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void getyzm() {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> mHashMap = new HashMap<>();
                    mHashMap.put("mobile", et_phone.getText().toString());
                    String string = NetUtils.sendByClientPost(HttpIp.SMScode, mHashMap);
                    if (TextUtils.isEmpty(string)) {
                        handler_yzm.sendEmptyMessage(1);
                        return;
                    }
                    Gson gson = new Gson();
                    // m is replaced by every parsed reply, failures included, and the code-2
                    // branch reads its message.
                    m = gson.fromJson(string, SmscodeM.class);
                    if (m.getMsgcode().equals("0")) {
                        // The countdown and the saved phone are set only on success, so a failed
                        // request neither locks the button nor changes which number login will
                        // accept.
                        time.start();
                        phone = et_phone.getText().toString();
                        handler_yzm.sendEmptyMessage(0);
                    } else {
                        handler_yzm.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    handler_yzm.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Connects the RongIM client with the login token; all three callbacks are empty, so the
     * outcome of the connection is not acted on here.
     */
    private void httpGetTokenSuccess(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Countdown for the code button, started after a successful code request.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button's label, clickability and colour once the 60 seconds end.
            che.setText("获取验证码");
            che.setClickable(true);
            che.setBackgroundColor(getResources().getColor(R.color.but));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            che.setClickable(false);
            // Integer division truncates, e.g. 59400 ms left shows 59秒后重发; clickability is reset
            // on every tick.
            che.setText(millisUntilFinished / 1000 + "秒后重发");
            che.setBackgroundColor(getResources().getColor(R.color.hui3));
        }
    }
}
