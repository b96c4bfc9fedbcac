/*
 * Shows the "about us" page: onCreate sets up the views, then getdata posts to HttpIp.AboutUsInfo
 * on a worker thread and parses the reply with Gson into aboutMeM. The thread reports through
 * handler codes 0 (msgcode "0"), 1 (empty reply or exception) and 2 (any other msgcode). The
 * handler runs on the main thread, closes the progress dialog and either renders the content into
 * the WebView or shows a toast. initview must run before getdata because pg is created there.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.model.AboutMeM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

//关于我们
public class AboutMeActivity extends BaseActivity {

	WebView web_aboutme;
	ProgressDialog pg;
	AboutMeM aboutMeM;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_me);
		changeTitle("关于买楼宝");
		AddActivity(this);
		initview();
		getdata();
	}
	/**
	 * Each path of the worker thread sends exactly one message, so the handler always closes the
	 * dialog shown here.
	 */
	private void getdata() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread(){
			public void run() {
				try {
					String sendByClientPost = NetUtils.sendByClientPost(HttpIp.AboutUsInfo, null);
					if (TextUtils.isEmpty(sendByClientPost)) {
						handler.sendEmptyMessage(1);
					}else {
						Gson gson = new Gson();
						aboutMeM = gson.fromJson(sendByClientPost, AboutMeM.class);
						// If Gson yields null, this call throws and the catch reports code 1.
						// aboutMeM is set before the 0 or 2 message goes out, so the handler can
						// read it.
						if (aboutMeM.getMsgcode().equals("0")) {
							handler.sendEmptyMessage(0);
						}else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void initview() {
		pg = new ProgressDialog(this);
		web_aboutme = (WebView) findViewById(R.id.web_aboutme);
	}
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			pg.dismiss();
			switch (msg.what)
			{
			case 0:
				// The server content is inserted as raw markup into a fixed page. Its CSS centres
				// the text at 90% width and scales images down to fit the screen.
				String str_canshu = "<!doctype html><html>\n<meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;}\n.view_h1{ width:90%;display:block; overflow:hidden; margin:0 auto; font-size:1.3em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n.view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n.con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n.con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n</style>\n<body style=\"padding:0; margin:0; \"><div class=\"con\">"+aboutMeM.getData().getContent()+"</div></body></html>";
				// With no base URL, the page comes only from this string and is decoded as UTF-8,
				// matching its meta tag.
				web_aboutme.loadDataWithBaseURL(null, str_canshu, "text/html", "UTF-8", null);
				break;
			case 1:
				Toast.makeText(AboutMeActivity.this, "访问超时", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AboutMeActivity.this, aboutMeM.getMsg(), Toast.LENGTH_SHORT).show();
			break;

			}
		};
	};
}
