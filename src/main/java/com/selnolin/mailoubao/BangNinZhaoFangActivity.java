/*
 * Collects a home-search request: an area picked through ChengShiActivity; a budget, room type and
 * purchase time picked from a wheel popup; and optional notes, which are then submitted. click
 * dispatches by view id. The three picker buttons first fill the shared data array and flag, then
 * call showpopu. The popup's confirm button uses flag to decide which field takes the chosen item.
 * putdata posts the field texts to HttpIp.UserdHelp on a worker thread, and handler_get shows the
 * outcome, finishing the activity on success.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.HashMap;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

//帮您找房
public class BangNinZhaoFangActivity extends BaseActivity {

	ProgressDialog pg;
	private PopupWindow mPopWin;
	View view;
	TextView tv_na;
	TextView tv_xusuan;
	TextView tv_fangxing;
	TextView tv_time;

	/**
	 * Markers beside the four fields, hidden once a field gets a value: start1 when an area comes
	 * back, and start2 to start4 when a budget, type or time is confirmed.
	 */
	ImageView start1;
	ImageView start2;
	ImageView start3;
	ImageView start4;

	EditText tv_qita;

	/**
	 * Tells which picker the open popup serves: 1 budget, 2 room type, 3 time. It stays 0 until a
	 * picker first opens.
	 */
	int flag = 0;
	WheelView xuanxiang;
	/**
	 * Item names shown by the current wheel. The popup's confirm button indexes this array by the
	 * wheel position, so it has to match what the wheel displays.
	 */
	String[] data;

	/**
	 * Last confirmed choices, starting at 不限 and replaced when the popup's confirm button is
	 * pressed.
	 */
	String jiage = "不限";
	String fangxing = "不限";
	String time = "不限";
	String comment;

	HashMap<String, Object> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bang_nin_zhao_fang);
		AddActivity(this);
		changeTitle("帮您找房");
		initview();
	}

	private void initview() {
		pg = new ProgressDialog(this);
		view = findViewById(R.id.view_xuqiu_xian);
		tv_na = (TextView) findViewById(R.id.tv_xuqiu_na);
		tv_xusuan = (TextView) findViewById(R.id.tv_xuqiu_yusuan);
		tv_fangxing = (TextView) findViewById(R.id.tv_xuqiu_fangxing);
		tv_time = (TextView) findViewById(R.id.tv_xuqiu_time);

		tv_qita = (EditText) findViewById(R.id.et_xuqiu_qit);

		start1 = (ImageView) findViewById(R.id.start1);
		start2 = (ImageView) findViewById(R.id.start2);
		start3 = (ImageView) findViewById(R.id.start3);
		start4 = (ImageView) findViewById(R.id.start4);

	}

	public void click(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.ll_xuqiu_na:
			intent = new Intent(this, ChengShiActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_xuqiu_yusuan:
			flag = 1;
			comment = jiage;
			// Data.shoujiadata is read after Data.getshoujia(), and its item names become the
			// wheel entries.
			Data.getshoujia();
			data = new String[Data.shoujiadata.size()];
			for (int i = 0; i < Data.shoujiadata.size(); i++) {
				data[i] = Data.shoujiadata.get(i).getName();
			}
			showpopu(1);
			break;
		case R.id.ll_xuqiu_fangxing:
			comment = fangxing;
			flag = 2;
			Data.gethuxing();
			data = new String[Data.huxingdata.size()];
			for (int i = 0; i < Data.huxingdata.size(); i++) {
				data[i] = Data.huxingdata.get(i).getName();
			}
			showpopu(2);
			break;
		case R.id.ll_xuqiu_time:
			comment = time;
			flag = 3;
			Data.gettime();
			data = new String[Data.timedata.size()];
			for (int i = 0; i < Data.timedata.size(); i++) {
				data[i] = Data.timedata.get(i);
			}
			showpopu(3);
			break;
		case R.id.bt_xuqiu_queding:
			// Submission needs all four fields to differ from their placeholder texts. The notes
			// field is optional.
			if (tv_na.getText().toString().equals("您想买在那里")
					|| tv_xusuan.getText().toString().equals("您的价格预算")
					|| tv_fangxing.getText().toString().equals("您要选择的房型")
					|| tv_time.getText().toString().equals("您计划购买时间")) {
				Toast.makeText(this, "请选择您的需求", Toast.LENGTH_SHORT).show();
			}else {
			putdata();
			}
			break;

		case R.id.tv_xuqiu_quxiao:
			mPopWin.dismiss();
			break;
		case R.id.tv_xuqiu_queding:
			switch (flag) {
			case 1:
				// The wheel position indexes data, which was built for the same flag. For example,
				// flag 2 with wheel item 3 stores data[3] in fangxing and tv_fangxing.
				jiage = data[xuanxiang.getCurrentItem()];
				tv_xusuan.setText(jiage);
				start2.setVisibility(View.GONE);
				break;
			case 2:
				fangxing = data[xuanxiang.getCurrentItem()];
				tv_fangxing.setText(fangxing);
				start3.setVisibility(View.GONE);
				break;
			case 3:
				time = data[xuanxiang.getCurrentItem()];
				tv_time.setText(time);
				start4.setVisibility(View.GONE);
				break;
			}
			mPopWin.dismiss();

			break;
		}

	}
	
	/**
	 * The field texts are sent exactly as displayed. The mobile number and uId come from
	 * preferences.
	 */
	private void putdata() {
		pg.setMessage("提交中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread(){
			public void run() {
				try {
					params = new HashMap<String, Object>();
					params.put("mobile", PreferencesUtils.getString(BangNinZhaoFangActivity.this, "user_mobile"));
					params.put("price", tv_xusuan.getText().toString());
					params.put("address", tv_na.getText().toString());
					params.put("type", tv_fangxing.getText().toString());
					params.put("time", tv_time.getText().toString());
					// content is sent only when the user typed notes.
					if (!TextUtils.isEmpty(tv_qita.getText().toString())) {
						params.put("content", tv_qita.getText().toString());
					}
					params.put("uId", PreferencesUtils.getString(BangNinZhaoFangActivity.this, "id"));
					String hehe = NetUtils.sendByClientPost(HttpIp.UserdHelp, params);
					// This first message has no case in handler_get, so it only closes pg. The
					// following message then shows the result.
					handler_get.sendEmptyMessage(1);
					if (TextUtils.isEmpty(hehe)) {
						handler_get.sendEmptyMessage(2);
					}else {
						JSONObject parseObject = JSONObject.parseObject(hehe);
						// getInteger gives null for a missing msgcode, and comparing that null
						// with 0 throws. The catch then reports failure.
						if (parseObject.getInteger("msgcode") == 0) {
							handler_get.sendEmptyMessage(0);
						}else {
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
	
	Handler handler_get = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			pg.dismiss();
			switch (msg.what)
			{
			case 0:
				Toast.makeText(BangNinZhaoFangActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(BangNinZhaoFangActivity.this, "提交失败请重试", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Builds a new full-screen popup from popu_xuqiu on every call. It shows data in a wheel with
	 * seven visible rows and a title chosen by t (1 price, 2 type, 3 time), and is anchored below
	 * the view_xuqiu_xian view.
	 */
	private void showpopu(int t) {
		try {
			LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popu_xuqiu, null);
			xuanxiang = (WheelView) llLayout.findViewById(R.id.listview_xuqiu);

			// 生成适配器
			ArrayWheelAdapter<String> hehe = new ArrayWheelAdapter<String>(this, data);

			xuanxiang.setViewAdapter(hehe);
			xuanxiang.setVisibleItems(7);
			TextView textView = (TextView) llLayout.findViewById(R.id.tv_xuqiu_title);
			switch (t) {
			case 1:
				textView.setText("价格");
				break;
			case 2:
				textView.setText("户型");
				break;
			case 3:
				textView.setText("时间");
				break;
			}

			mPopWin = new PopupWindow(llLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			mPopWin.setFocusable(true);
			mPopWin.setOutsideTouchable(true);
			// Outside touches are made to dismiss the popup; older Android versions require a
			// background drawable for that, even an empty one.
			mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopWin.update();
			mPopWin.showAsDropDown(view);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Request 1 is the area picker, which returns the chosen name in the "city" extra. A null
	 * intent, as after pressing back, leaves the field unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == 1) {
				tv_na.setText(data.getStringExtra("city"));
				start1.setVisibility(View.GONE);
			}
		}
	}
}
