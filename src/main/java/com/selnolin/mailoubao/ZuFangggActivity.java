/*
 * Loads a list of rental entries from the server and shows it in a pull-to-refresh list. onCreate
 * calls initview to create the progress dialog and find the list, then getdata shows the dialog
 * and starts a background thread. That thread posts the intent's id plus Params.lat and Params.lng
 * to HttpIp.GuangHouse and parses the reply with Gson into ershouFangListM. It reports through
 * handler_data by message code: 0 binds a ZuFangAdapter to the parsed list, 1 shows a timeout
 * toast, and 2 only closes the dialog. Tapping a row opens ZuFangInfoActivity with that row's id.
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
import com.selnolin.adapter.ZuFangAdapter;
import com.selnolin.model.ZuFangListM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

public class ZuFangggActivity extends BaseActivity{

	PullToRefreshListView listview;
	ProgressDialog pg;
	ZuFangListM ershouFangListM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xin_fang_gg);
		// Must run before getdata, which calls pg.show() and would fail on a null dialog.
		initview();
		changeTitle("租房");
		getdata();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(ZuFangggActivity.this,ZuFangInfoActivity.class);
				// the pull-to-refresh list has a header row, hence position - 1
				i.putExtra("id", ershouFangListM.getData().getList().get(position-1).getId());
				startActivity(i);
			}
		});
	}
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and may touch views.
	 */
	Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message code, including 2, so the spinner and the refresh indicator
			// stop whatever the outcome.
			pg.dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				ZuFangAdapter<ZuFangListM.ZuFangList> adapter = new ZuFangAdapter<ZuFangListM.ZuFangList>(ZuFangggActivity.this,
						ershouFangListM.getData().getList(), R.layout.item_zufang);
				listview.setAdapter(adapter);

				break;
			case 1:
				Toast.makeText(ZuFangggActivity.this, "请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private void getdata() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {

			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();

					mHashMap.put("id", getIntent().getStringExtra("id"));
					mHashMap.put("lat", Params.lat);
					mHashMap.put("lng", Params.lng);
					String result = NetUtils.sendByClientPost(
							HttpIp.GuangHouse, mHashMap);
					// A null or empty reply is reported as code 1, the same as a timeout.
					if (TextUtils.isEmpty(result)) {
						handler_data.sendEmptyMessage(1);
						return;
					}
					Gson gson = new Gson();
					ershouFangListM = gson.fromJson(result, ZuFangListM.class);
					// Any msgcode other than "0" sends code 2, which the handler's switch has no
					// case for.
					if (ershouFangListM.getMsgcode().equals("0")) {
						handler_data.sendEmptyMessage(0);
					} else {
						handler_data.sendEmptyMessage(2);
					}

				} catch (Exception e) {
					// Network and JSON errors land here too, as does a reply without msgcode,
					// whose equals call throws; all of them show the timeout toast.
					handler_data.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};
		}.start();

	}

	private void initview() {
		pg = new ProgressDialog(this);
		listview = (PullToRefreshListView) this
				.findViewById(R.id.lv_xinfanggg_list);

	}

}
