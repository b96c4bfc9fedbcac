/*
 * Shows one announcement in detail. getdata sends the id extra in a POST on a background thread
 * and parses the reply with Gson into infoM. handler_img then sets the creation time text and
 * renders the content inside a fixed HTML page in the WebView. The worker writes infoM and the
 * handler reads it, so the handler runs only after the message has been sent.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.model.XiaoXiInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

public class XiaoXiInfoActivity extends BaseActivity
{

    WebView tv_content;
    TextView tv_time;
    /**
     * Parsed response. It stays null when the reply is empty or cannot be parsed, which the
     * handler's case 2 checks for.
     */
    XiaoXiInfoM infoM;
    ProgressDialog pg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xiao_xi_info);
        changeTitle("公告详情");
        AddActivity(this);
        // initview must precede getdata, because getdata shows pg and the handler fills the views.
        initview();
        getdata();
    }
    private void getdata() {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        new Thread(){
            public void run() {
                try {
                    HashMap<String, Object> mHashMap = new HashMap<String, Object>();
                    // The id is read from the caller's intent extra "id" on the worker thread.
                    mHashMap.put("id", getIntent().getStringExtra("id"));
                    String string = NetUtils.sendByClientPost(HttpIp.GongGaoInfo, mHashMap);
                    if (TextUtils.isEmpty(string)) {
                        // An empty reply is reported as message 1, shown as a timeout toast.
                        handler_img.sendEmptyMessage(1);
                    }
                    Gson gson = new Gson();
                    infoM = gson.fromJson(string,
                            XiaoXiInfoM.class);
                    // A msgcode of "0" means success. Any other code becomes message 2, which
                    // shows the server's msg text.
                    if (infoM.getMsgcode().equals("0")) {
                        handler_img.sendEmptyMessage(0);
                    } else {
                        handler_img.sendEmptyMessage(2);
                    }

                } catch (Exception e) {
                    // Exceptions also become message 2. If infoM was never assigned, the null
                    // check in case 2 skips the toast.
                    handler_img.sendEmptyMessage(2);
                    e.printStackTrace();
                }

            };
        }.start();
    }
    Handler handler_img = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before any branch, so it closes on success, timeout and
            // error alike.
            pg.dismiss();
            switch (msg.what) {
                case 0:
                    tv_time.setText(infoM.getData().getCreate_time());

                    // Xq_content from the response is placed as-is inside the con div, so any
                    // markup it contains is rendered. Plain concatenation is used, so each "%"
                    // reaches the CSS as written.
                    String str_canshu="<!doctype html><html>\n" +
                            "<meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;}\n" +
                            ".view_h1{ width:90%;display:block; overflow:hidden; margin:0 auto; font-size:1.3em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n" +
                            ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n" +
                            ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n" +
                            ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n" +
                            " .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n" +
                            "</style>\n" +
                            "<body style=\"padding:0; margin:0; \"><div class=\"con\">"+infoM.getData().getXq_content()+"</div></body></html>";

                    // With a null base URL, relative links or image paths in the content have no
                    // page address to resolve against. Only absolute URLs load.
                    tv_content.loadDataWithBaseURL(null, str_canshu,
                            "text/html", "UTF-8", null);

                    break;
                case 1:
                    Toast.makeText(XiaoXiInfoActivity.this, "请求超时",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // the response may not have been parsed at all
                    if (infoM != null) {
                        Toast.makeText(XiaoXiInfoActivity.this, infoM.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private void initview() {
        pg=new ProgressDialog(this);

        tv_content=(WebView) findViewById(R.id.tv_xiangqing_neirong);
        tv_time=(TextView) findViewById(R.id.tv_xiangqing_time);
    }
}
