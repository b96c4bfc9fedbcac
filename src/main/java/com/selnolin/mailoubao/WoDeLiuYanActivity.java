/*
 * Shows the signed-in user's messages in a pull-to-refresh list and opens a detail screen for a
 * tapped one. onCreate builds the views, starts the first load, then wires item clicks. getdata
 * posts the stored user id on a background thread, parses the reply with Gson into liuyanm, and
 * reports the outcome to handler_data by message code. The handler runs on the main thread, hides
 * the dialog and refresh indicator, and on success appends the page to data, the list read by both
 * the adapter and the click listener.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.LiuYanM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WoDeLiuYanActivity extends BaseActivity {

	ProgressDialog pg;
	PullToRefreshListView listview;
	TextView wu;
	ImageLoader imageLoader;
	
	/**
	 * Last parsed reply, written by the worker thread before it posts message 0 and read by the
	 * handler when that message arrives.
	 */
	LiuYanM liuyanm;
	/**
	 * Page counter: 1 means a fresh load that clears data and shows the dialog; each successful
	 * reply adds one.
	 */
	int ye = 1;
	ArrayList<LiuYanM.LiuYan> data = new ArrayList<LiuYanM.LiuYan>();
	LiuYanAdapter<LiuYanM.LiuYan> adapter;

	/**
	 * Message codes: 0 means success and appends the page, 1 means an empty reply or an exception
	 * and shows a timeout toast, 2 means a non-zero msgcode and only redraws the list.
	 */
	Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				ye ++;
				data.addAll(liuyanm.getData());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new LiuYanAdapter<LiuYanM.LiuYan>(
							WoDeLiuYanActivity.this, data,
							R.layout.item_liuyan);
					listview.setAdapter(adapter);
				}
				break;
			case 1:
				if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
				Toast.makeText(WoDeLiuYanActivity.this, "请求超时", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wo_shou_cang_fang_yuan);
		changeTitle("我的留言");
		AddActivity(WoDeLiuYanActivity.this);
		initview();
		getdata();
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WoDeLiuYanActivity.this,
						LiuYanInfoActivity.class);
				// The position counts the header row the pull-to-refresh list puts ahead of the
				// data, so one is subtracted; tapping position 1 opens data item 0.
				intent.putExtra("id", data.get(position - 1).getId());
				intent.putExtra("hid", data.get(position - 1).getH_id());
				intent.putExtra("rid", data.get(position - 1).getReceiver_id());
				startActivity(intent);
			}
		});
	}



	private void getdata() {
		// Only the first page clears the list and blocks with the dialog, so later pages are
		// appended to what is already shown.
		if (ye == 1) {
			pg.setMessage("加载中...");
		    pg.setCanceledOnTouchOutside(false);
		    pg.show();
		    data.clear();
		}
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("u_id", PreferencesUtils.getString(WoDeLiuYanActivity.this,"id"));
					String string = NetUtils.sendByClientPost(HttpIp.RentMsgList, mHashMap);
					
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
					}
					Gson gson = new Gson();
					liuyanm = gson.fromJson(string, LiuYanM.class);
					// A msgcode of "0" marks success. A reply that fails to parse or gives null
					// makes this line throw, and the catch reports code 1.
					if (liuyanm.getMsgcode().equals("0")) {
						handler_data.sendEmptyMessage(0);
					} else {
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
		pg = new ProgressDialog(this);
		imageLoader = new ImageLoader(this);
		listview = (PullToRefreshListView) findViewById(R.id.lv_shoucang_list);
		wu = (TextView) findViewById(R.id.tv_ershoufangshou_wu);
		wu.setText("抱歉！暂无留言信息");
		listview.setEmptyView(wu);
		// Set with the still-empty list so the empty view shows until the first page arrives;
		// after that the handler only has to notify it.
		adapter = new LiuYanAdapter<LiuYanM.LiuYan>(this,
				data, R.layout.item_mailoubao_ershoufang);
		listview.setAdapter(adapter);
	}

	public class LiuYanAdapter<T> extends CommonAdapter<T> {

		public LiuYanAdapter(Context context, List<T> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates or reuses an item_liuyan row through ViewHolder, then fills it from the
			// outer data list at this position; the avatar path is appended to HttpIp.Ip to form
			// the image address.
			final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
					parent, R.layout.item_liuyan, position);
			ImageView img = viewHolder.getView(R.id.im_liuyanimg);
			TextView name = viewHolder.getView(R.id.tv_liuyan_title);
			TextView info = viewHolder.getView(R.id.tv_liuyan_content);
			TextView time = viewHolder.getView(R.id.tv_liuyan_time);
			imageLoader.DisplayImage(HttpIp.Ip+ data.get(position).getAvatar(), img, false);
			name.setText(data.get(position).getTitle());
			info.setText(data.get(position).getContent());
			time.setText(data.get(position).getCreate_time());
			
			return viewHolder.getConvertView();
		}

		/**
		 * Left empty because getView does all of the binding itself.
		 */
		@Override
		public void convert(ViewHolder helper, T item) {
		}
	}
}
