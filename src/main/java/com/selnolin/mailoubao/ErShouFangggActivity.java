/*
 * Loads a list of second-hand housing entries for an id passed in the launching intent, and opens
 * a detail screen for a tapped entry. getdata posts the id on a worker thread, parses the JSON
 * into the shared ershouFangListM field and sends handler_data a status code. The handler closes
 * the progress dialog, stops the refresh indicator, then binds the adapter or shows a timeout
 * toast.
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
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.adapter.ErshouFangFangAdapter;
import com.selnolin.model.ErshouFangListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

public class ErShouFangggActivity extends BaseActivity{

	PullToRefreshListView listview;
	ProgressDialog pg;
	ErshouFangListM ershouFangListM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xin_fang_gg);
		// initview must run before getdata, because getdata shows the dialog pg created there.
		initview();
		changeTitle("二手房");
		getdata();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
 
				// position is offset by one for the pull-to-refresh header row
				Intent intent = new Intent(ErShouFangggActivity.this, ErShouFangInfoActivity.class);
				// Reads the ershouFangListM field filled by the worker thread, so a tap relies on
				// a finished load; tapping the first data row gives position 1, which maps to list
				// index 0.
				intent.putExtra("id", ershouFangListM.getData().getList().get(position-1).getId());
				startActivity(intent);
			}
		});
	}
	private void getdata() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread(){
			public void run() {
				try {
					String jsonstring;

					HashMap<String, Object> params = new HashMap<String, Object>();
					
					// The id comes from the launching intent's string extra.
					params.put("id",getIntent().getStringExtra("id"));
					
					jsonstring = NetUtils.sendByClientPost(HttpIp.GuangHouse, params);
					// An empty response and any exception, such as a null msgcode, both send what
					// 1, which is shown as a timeout.
					if (TextUtils.isEmpty(jsonstring)) {
						handler_data.sendEmptyMessage(1);
						return;
					}
					Gson gson=new Gson();
					ershouFangListM = gson.fromJson(jsonstring, ErshouFangListM.class);
					// Message code "0" sends what 0 so the list is bound; any other code sends
					// what 2.
					if (ershouFangListM.getMsgcode().equals("0")) {
						handler_data.sendEmptyMessage(0);
					}else {
						handler_data.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler_data.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};

		}.start();
	}
	private void initview() {
		pg=new ProgressDialog(this);
		listview = (PullToRefreshListView)findViewById(R.id.lv_xinfanggg_list);		
	}

	/**
	 * Built on the main thread, so handleMessage runs there and may touch views.
	 */
	Handler handler_data=new Handler(){
		public void handleMessage(Message msg) {
			// Runs before the switch so every message stops the dialog and refresh indicator.
			pg.dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
				case 0:
					ErshouFangFangAdapter<ErshouFangListM.ErshouFangList> ershou_adapter = new ErshouFangFangAdapter<ErshouFangListM.ErshouFangList>(ErShouFangggActivity.this, ershouFangListM.getData().getList(), R.layout.item_zufang);
					listview.setAdapter(ershou_adapter);
				break;

				case 1:
					Toast.makeText(ErShouFangggActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

}
