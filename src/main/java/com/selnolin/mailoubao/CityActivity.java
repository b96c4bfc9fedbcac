/*
 * Shows a list of cities and saves the one the user taps. getdata posts level_type 2 and the fixed
 * id 410000 to HttpIp.AreaList on a worker thread, parses the reply with Gson into cityM, and
 * reports through handler_img. Code 0 shows the list through xiaoquadapter; code 1 (empty reply or
 * exception) and code 2 (any other msgcode) show toasts. The tap listener reads cityM, stores the
 * choice in preferences, clears the cached districts and returns the choice to the caller.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.model.CityM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.GetData;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

//选择城市
public class CityActivity extends BaseActivity {

	ListView listview;
	TextView tv_city;
	CityM cityM;
	
	ProgressDialog pg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city);
		changeTitle("选择城市");
		AddActivity(this);
		initview();
		getdata();
		
		// position indexes cityM.getData(), the same list xiaoquadapter shows. The city id is also
		// saved as "cityid", the key ChengShiActivity reads to load districts, and its name as
		// "cityname" for the home label.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("cityname", cityM.getData().get(position).getName());
				intent.putExtra("cityid", cityM.getData().get(position).getId());
				PreferencesUtils.putString(CityActivity.this, "cityid", cityM.getData().get(position).getId());
				PreferencesUtils.putString(CityActivity.this, "cityname", cityM.getData().get(position).getName());
				// The cached district lists belong to the previous city; they load again for this one.
				GetData.qudata = new ArrayList<CityM.City>();
				GetData.qudata2 = new ArrayList<CityM.City>();
				// The caller gets the cityname and cityid extras with RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Each path of the worker thread sends exactly one message, so handler_img always closes the
	 * dialog shown here.
	 */
	private void getdata() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("level_type", 2);
					mHashMap.put("id", 410000);
					String data = NetUtils.sendByClientPost(HttpIp.AreaList, mHashMap);
					if (TextUtils.isEmpty(data)) {
						handler_img.sendEmptyMessage(1);
						return;
					}
					Gson gson = new Gson();
					cityM = gson.fromJson(data, CityM.class);
					// If Gson yields null, getMsgcode throws and the catch reports code 1.
					if (cityM.getMsgcode().equals("0")) {
						handler_img.sendEmptyMessage(0);
					}else {
						handler_img.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler_img.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void initview() {
		listview = (ListView) findViewById(R.id.lvkaitonglist);
		tv_city = (TextView) findViewById(R.id.tv_city);
		pg = new ProgressDialog(this);
	}
	
	Handler handler_img = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			pg.dismiss();
			switch (msg.what)
			{
				case 0:
					xiaoquadapter name = new xiaoquadapter();
					listview.setAdapter(name);
					break;
				case 1:
					Toast.makeText(CityActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// The server's own message is shown when msgcode is not "0".
					Toast.makeText(CityActivity.this, cityM.getMsg(), Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};
	
	

	/**
	 * Adapter over cityM.getData(). It is created only for code 0, after cityM has been parsed
	 * with msgcode "0". getView inflates a fresh row each time and ignores convertView, and
	 * getItemId returns the position.
	 */
	public class xiaoquadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cityM.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return cityM.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.selcityitem, null);
			TextView textView = (TextView) view.findViewById(R.id.textView1);
			textView.setText(cityM.getData().get(position).getName());
			return view;
		}

	}
}
