/*
 * Loads a profile by the launching intent's "id" extra and shows it: nickname as title, phone,
 * WeChat ID, avatar, an HTML description, a list of houses and a star rating. getdata posts the
 * request on a background thread and parses the JSON with Gson into jingJiRenM, then signals
 * handler_get, which renders it on the main thread. jingJiRenM is the shared state read by the
 * list click, chat and call, and chat and call check it for null so they do nothing before the
 * load. Tapping a house opens ErShouFangInfoActivity with that house's id and closes this screen.
 */
package com.selnolin.mailoubao;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.adapter.ErshouFangFangAdapter;
import com.selnolin.model.ErshouFangListM;
import com.selnolin.model.JJrM;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.view.MyListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class JingJiRenActivity extends BaseActivity {
	ImageLoader imageLoader;

	TextView dianhua, weixin;
	WebView jieshao;
	MyListView listview;
	ImageView imgjingjiren, star1, star2, star3, star4, star5;
	ProgressDialog pg;
	/**
	 * Null until the worker thread assigns it, and assigned even when msgcode is not "0", so
	 * non-null alone does not mean the load succeeded.
	 */
	JJrM jingJiRenM;
	private Map<String, Object> params;
	private AlertDialog dialog;// 自定义的AlertDialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jing_ji_ren);
		AddActivity(this);
		initview();
		getdata();
		// Positions index straight into getData().getHouse(), the same list handed to the adapter;
		// rows exist only after showdata has set that adapter.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(JingJiRenActivity.this,
						ErShouFangInfoActivity.class);
				intent.putExtra("id", jingJiRenM.getData().getHouse()
						.get(position).getId());

				startActivity(intent);
				// Finishing the detail screen recorded in Data.erinfoactivity and then this one
				// means pressing back from the new detail screen skips both.
				if (Data.erinfoactivity != null) {
					Data.erinfoactivity.finish();
				}
				finish();
			}
		});

	}

	/**
	 * Must run after initview because it shows pg. Touching outside does not close the dialog, so
	 * the screen waits until handler_get dismisses it.
	 */
	private void getdata() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();

		new Thread() {

			public void run() {
				try {
					params = new HashMap<String, Object>();
					// The same "id" extra is later used as the chat peer's user id.
					params.put("id", getIntent().getStringExtra("id"));
					String result = NetUtils.sendByClientPost(HttpIp.JjrInfo,
							params);
					if (TextUtils.isEmpty(result)) {
						handler_get.sendEmptyMessage(2);
					} else {

						Gson gson = new Gson();
						jingJiRenM = gson.fromJson(result, JJrM.class);

						// A reply with no msgcode makes equals throw, and the catch then sends 2
						// like any other failure.
						if (jingJiRenM.getMsgcode().equals("0")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}

					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Created on the main thread, so handleMessage can touch views. Every outcome dismisses the
	 * progress dialog, but only what 0 renders, and failures show nothing further.
	 */
	Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:

				showdata();

				break;

			default:
				break;
			}
		};

		private void showdata() {
			JJrM.JJr info = jingJiRenM.getData();
			changeTitle(info.getUser_nicename());
			changeTitle(info.getUser_nicename());
			dianhua.setText("电话：" + info.getMobile());
			imageLoader.DisplayImage(HttpIp.Ip + info.getAvatar(),
					imgjingjiren, false);
			weixin.setText("微信号：" + info.getWx());
			// A null base URL renders the description string itself as HTML.
			jieshao.loadDataWithBaseURL(null, info.getDesc(), "text/html",
					"UTF-8", null);
			// With no house list the list view gets no adapter and stays empty.
			if (info.getHouse() != null) {
				ErshouFangFangAdapter<ErshouFangListM.ErshouFangList> adapter = new ErshouFangFangAdapter<ErshouFangListM.ErshouFangList>(
						JingJiRenActivity.this, info.getHouse(),
						R.layout.item_mailoubao_ershoufang);
				listview.setAdapter(adapter);
				
			}
			// eva is how many stars stay visible: "3" hides star4 and star5 and keeps three.
			// Numbers outside 0–4 reach default and leave all five visible.
			switch (Integer.parseInt(info.getEva())) {
			case 0:
				star1.setVisibility(View.GONE);
				star2.setVisibility(View.GONE);
				star3.setVisibility(View.GONE);
				star4.setVisibility(View.GONE);
				star5.setVisibility(View.GONE);
				break;
			case 1:

				star2.setVisibility(View.GONE);
				star3.setVisibility(View.GONE);
				star4.setVisibility(View.GONE);
				star5.setVisibility(View.GONE);
				break;
			case 2:

				star3.setVisibility(View.GONE);
				star4.setVisibility(View.GONE);
				star5.setVisibility(View.GONE);
				break;
			case 3:

				star4.setVisibility(View.GONE);
				star5.setVisibility(View.GONE);
				break;
			case 4:

				star5.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Creates pg and the views that getdata and showdata use, so it must precede getdata in
	 * onCreate.
	 */
	private void initview() {
		pg = new ProgressDialog(this);
		imageLoader = new ImageLoader(this);
		imgjingjiren = (ImageView) findViewById(R.id.im_jingjiren);
		star1 = (ImageView) findViewById(R.id.img_jingjirens1);
		star2 = (ImageView) findViewById(R.id.img_jingjirens2);
		star3 = (ImageView) findViewById(R.id.img_jingjirens3);
		star4 = (ImageView) findViewById(R.id.img_jingjirens4);
		star5 = (ImageView) findViewById(R.id.img_jingjirens5);
		weixin = (TextView) findViewById(R.id.tv_jingjiren_weixin);
		dianhua = (TextView) findViewById(R.id.tv_jingjiren_dianhua);
		jieshao = (WebView) findViewById(R.id.wv_jingjiren_miaoshu);
		listview = (MyListView) findViewById(R.id.lv_jingjiren_listview);

	}

	/**
	 * Chat needs the "login" preference to equal 1; otherwise only the login screen opens. Chat and
	 * call need the profile, so until it has loaded they do nothing.
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.bt_jingjiren_weiliao:
			if (PreferencesUtils.getInt(this, "login") != 1) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			
			} else if (jingJiRenM != null && jingJiRenM.getData() != null) {
				// A null avatar becomes "" so Uri.parse is not given null. Both users' names and
				// avatars are put into the RongIM cache before the private chat starts, so the
				// chat screen can show them.
				String url = jingJiRenM.getData().getAvatar();
				if (TextUtils.isEmpty(url)) {
					url = "";
				}
				
				 //刷新用户缓存数据
				 RongIM.getInstance().refreshUserInfoCache(new	 UserInfo(getIntent().getStringExtra("id"),
				 jingJiRenM.getData().getUser_nicename(),
				 Uri.parse(url)));
				//刷新当前用户缓存数据
				 RongIM.getInstance().refreshUserInfoCache(new UserInfo(PreferencesUtils.getString(this, "id"),
						 PreferencesUtils.getString(this, "user_name"),
				 Uri.parse(HttpIp.Ip+PreferencesUtils.getString(this, "avatar"))));
				//启动单聊界面。
				 RongIM.getInstance().startPrivateChat(this, getIntent().getStringExtra("id"),
				 jingJiRenM.getData().getUser_nicename());
				
			}
			break;
		case R.id.liuyan_lianxi:
			if (jingJiRenM != null && jingJiRenM.getData() != null) {
				call();
			}
			
			break;
		default:
			break;
		}
	}
	
	
	

	/**
	 * Inflates the calldia layout showing the mobile number. The ddd view places the call and
	 * closes the dialog, and ccc only closes it.
	 */
	private void call() {
		LinearLayout citydia = (LinearLayout) getLayoutInflater().inflate(
				R.layout.calldia, null);
		TextView tv_tuoguany = (TextView) citydia.findViewById(R.id.ddd);
		TextView tv_tuoguann = (TextView) citydia.findViewById(R.id.ccc);
		TextView tv_call_d = (TextView) citydia.findViewById(R.id.tv_call_d);
		tv_call_d.setText(jingJiRenM.getData().getMobile());
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(citydia);
		// Each call overwrites dialog, and the listeners read the field, so they dismiss the most
		// recently shown dialog.
		dialog = builder.show();
		tv_tuoguany.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// ACTION_CALL dials directly without the dialer screen, which Android allows only
				// with the CALL_PHONE permission.
				Intent intentPhone = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + jingJiRenM.getData().getMobile()));
				startActivity(intentPhone);
				dialog.dismiss();
			}
		});

		tv_tuoguann.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

}
