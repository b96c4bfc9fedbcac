/*
 * Loads one rental by the "id" extra, sent with Params.lat and Params.lng, through getdata on a
 * background thread. The reply's data object is kept in info as a fastjson JSONObject, with no
 * model class. handler_data maps the outcome to 0 shown, 1 empty reply or exception, 2 server msg
 * kept in mg. showdata fills each field by key through show, adds one screen-wide ImageView per
 * photo and marks the configurations the rental lists. The 留言 button is made visible in showdata,
 * after info is set, since liuyan reads u_id from it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnolin.adapter.PeiZhiAdapter;
import com.selnolin.model.PeiZhiM;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rental detail for the "id" extra (RentHouse.RentInfo): photos, rent, layout, features, the configurations of
 * Data.peidata it has, description, estate and contact. 留言 opens LiuYanActivity for the owner once logged in.
 */
public class ZuFangInfoActivity extends BaseActivity {
	ProgressDialog pg;
	ImageLoader imageLoader;
	JSONObject info;
	/**
	 * Set from every parsed reply's msg; case 2 toasts it.
	 */
	String mg = "";
	/**
	 * Filled in showdata from Data.peidata; the configuration grid's adapter shows this list.
	 */
	ArrayList<PeiZhiM.PeiZhi> peizhi = new ArrayList<PeiZhiM.PeiZhi>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zu_fang_info);
		changeTitle("租房详情");
		AddActivity(this);
		pg = new ProgressDialog(this);
		imageLoader = new ImageLoader(this);
		getdata();
	}

	private void getdata() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", getIntent().getStringExtra("id"));
					// The position goes with the request. The reply's juli is shown in 公里 when
					// present.
					params.put("lat", Params.lat);
					params.put("lng", Params.lng);
					String result = NetUtils.sendByClientPost(HttpIp.RentInfo, params);
					if (TextUtils.isEmpty(result)) {
						handler_data.sendEmptyMessage(1);
						return;
					}
					JSONObject json = JSONObject.parseObject(result);
					// msg is saved before msgcode is checked, so the failure toast has the server
					// text.
					mg = json.getString("msg");
					if (json.getString("msgcode").equals("0")) {
						info = json.getJSONObject("data");
						handler_data.sendEmptyMessage(0);
					} else {
						handler_data.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler_data.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				showdata();
				break;
			case 1:
				Toast.makeText(ZuFangInfoActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ZuFangInfoActivity.this, mg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void showdata() {
		LinearLayout ll_img = (LinearLayout) findViewById(R.id.ll_zufanginfo_img);
		JSONArray image = info.getJSONArray("image");
		for (int i = 0; i < image.size(); i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each photo gets the full screen width, e.g. 3 photos on a 1080 px screen make a row
			// 3240 px wide.
			ll_img.addView(img, new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
					LinearLayout.LayoutParams.MATCH_PARENT));
			imageLoader.DisplayImage(HttpIp.Ip + image.getJSONObject(i).getString("image"), img, false);
		}
		String tese = "";
		for (int i = 0; i < info.getJSONArray("tese").size(); i++) {
			// Each name is followed by two spaces, trailing ones kept.
			tese += info.getJSONArray("tese").getJSONObject(i).getString("name") + "  ";
		}
		show(R.id.tv_zufanginfo_title, info.getString("title"));
		show(R.id.tv_zufanginfo_rent, info.getString("rent") + "元/月");
		// An empty or missing juli shows nothing, not "公里" alone.
		show(R.id.tv_zufanginfo_juli, TextUtils.isEmpty(info.getString("juli")) ? "" : info.getString("juli") + "公里");
		show(R.id.tv_zufanginfo_huxing, info.getString("s") + "室" + info.getString("t") + "厅" + info.getString("w")
				+ "卫  " + info.getString("area") + "㎡  " + info.getString("cx"));
		// type "1" shows 整租; any other value shows 合租.
		show(R.id.tv_zufanginfo_type, info.getString("type").equals("1") ? "整租" : "合租");
		show(R.id.tv_zufanginfo_tese, tese);
		show(R.id.tv_zufanginfo_desc, info.getString("desc"));
		show(R.id.tv_zufanginfo_xiaoqu, info.getString("x_name"));
		show(R.id.tv_zufanginfo_add, info.getString("x_site"));
		show(R.id.tv_zufanginfo_name, info.getString("name") + "（" + info.getString("sex") + "）");
		// type_mobile "1": the owner made the phone public; otherwise only a message reaches the owner.
		show(R.id.tv_zufanginfo_mobile, info.getString("type_mobile").equals("1") ? info.getString("mobile") : "电话不公开");
		// The configurations are Data.peidata's shared items, so each one's check is set here either way.
		peizhi.addAll(Data.peidata);
		for (int i = 0; i < peizhi.size(); i++) {
			// An item is checked when its id is among config's elements, e.g. config ["2","5"]
			// checks only the items with ids 2 and 5, and every other item is set to 0.
			peizhi.get(i).setCheck(info.getJSONArray("config").contains(peizhi.get(i).getId()) ? 1 : 0);
		}
		((CustomGridView) findViewById(R.id.gv_zufanginfo_peizhi)).setAdapter(new PeiZhiAdapter<PeiZhiM.PeiZhi>(
				this, peizhi, R.layout.item_peizhi));
		findViewById(R.id.bt_zufanginfo_liuyan).setVisibility(View.VISIBLE);
	}

	private void show(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	public void liuyan(View v) {
		if (PreferencesUtils.getInt(this, "login") != 1) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Intent intent = new Intent(this, LiuYanActivity.class);
			intent.putExtra("id", getIntent().getStringExtra("id"));
			// id names the rental, and u_id is the owner that LiuYanActivity writes to.
			intent.putExtra("uid", info.getString("u_id"));
			startActivity(intent);
		}
	}
}
