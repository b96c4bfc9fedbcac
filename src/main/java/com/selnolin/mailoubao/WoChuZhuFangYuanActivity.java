/*
 * Shows the user's rental listings in a pull-to-refresh list whose category, type 1 or 0, is
 * picked by two radio buttons, and loads them page by page from the server. Each request runs on a
 * background thread and posts a result code to a Handler, which updates the shared data list and
 * the adapter on the main thread. Depending on the category, rows offer edit, delete and
 * mark-as-rented actions. A finished edit comes back through onActivityResult and reloads page
 * one. The page counter ye and type must be set before getdata is called, because the worker
 * thread reads them when it builds the request.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.ChuZuM;
import com.selnolin.model.ZuFangListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WoChuZhuFangYuanActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	PullToRefreshListView listview;
	ChuZuAdapter<ZuFangListM.ZuFangList> adapter;
	RadioButton rb_weishenhe;
	RadioButton rb_yishenhe;
	TextView wu;
	ProgressDialog pg;
	ChuZuM chuShouM;
	ImageLoader imageLoader;
	/**
	 * Next page to request, starting at 1; it advances only after a page loads successfully, so a
	 * failed load retries the same page.
	 */
	int ye = 1;
	/**
	 * Category sent as the "type" parameter: 1 when rb_yishenhe is checked, 0 when rb_weishenhe is
	 * checked; it also decides which row buttons show and whether rows open details.
	 */
	int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_wo_chu_shou_fang_yuan);
		AddActivity(this);
		changeTitle("我出租的房源");
		initview();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Only category 1 rows open the detail screen. The clicked position is one
					// ahead of the data index, so position 1 maps to data[0]; an out-of-range
					// lookup is caught and ignored.
					if (type == 1) {
						Intent intent = new Intent(WoChuZhuFangYuanActivity.this,
								ZuFangInfoActivity.class);
						intent.putExtra("id", data.get(position-1).getId());
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Backing list shared by the adapter, the handlers and the worker threads; it is cleared when
	 * page one is requested and extended when a page arrives.
	 */
	ArrayList<ZuFangListM.ZuFangList> data = new ArrayList<ZuFangListM.ZuFangList>();
	Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both the dialog and the refresh spinner are stopped for every result code, so a
			// failed load does not leave either one running.
			pg.dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			// Code 0 appends the page that the worker stored in chuShouM and creates the adapter
			// on the first successful load; code 1 means an empty response or an exception, and
			// code 2 means a msgcode other than "0".
			case 0:
				ye++;
				data.addAll(chuShouM.getData());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new ChuZuAdapter<ZuFangListM.ZuFangList>(WoChuZhuFangYuanActivity.this, data,
							R.layout.item_zufang);
					listview.setAdapter(adapter);
				}
				break;
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(WoChuZhuFangYuanActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	public class ChuZuAdapter<T> extends CommonAdapter<T> {

		public ChuZuAdapter(Context context, List<T> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}
		@Override
		public void convert(ViewHolder helper, T item) {
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The item passed to convert is not used; every field is read from the outer data list
			// by position.
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_zufang, position);
			final int p = position;
			// 项目布局
			LinearLayout view = viewHolder.getView(R.id.ll_zudang);
			ImageView iv_zhengzu_img = viewHolder.getView(R.id.iv_zhengzu_img);
			TextView view1 = viewHolder.getView(R.id.tv_fenlei_zhuangtai);
			TextView chuzuzhuangtai = viewHolder.getView(R.id.tv_shoufang_chuzu_zhuangtai);
			TextView name = viewHolder.getView(R.id.tv_zhengzuname);
			TextView juli = viewHolder.getView(R.id.tv_zhengzujuli);
			TextView typ = viewHolder.getView(R.id.tv_zhengzutupe);
			TextView money = viewHolder.getView(R.id.tv_zhengzumoney);
			TextView xiugai=viewHolder.getView(R.id.chuzu_xiugai);
			final TextView shanchu=viewHolder.getView(R.id.chuzu_shanchu);
			final TextView yishou=viewHolder.getView(R.id.chuzu_yishou);
			TextView b1 = viewHolder.getView(R.id.z1);
			TextView b2 = viewHolder.getView(R.id.z2);
			TextView b3 = viewHolder.getView(R.id.z3);
			
			ImageView tv_zzzzz=viewHolder.getView(R.id.tv_zzzzz);
			tv_zzzzz.setVisibility(View.GONE);
			View chuzuview=viewHolder.getView(R.id.chuzu_view);

			juli.setVisibility(View.GONE);
			if (TextUtils.isEmpty(data.get(position).getJuli())) {
				juli.setText("0.00公里");
			} else {
				juli.setText(data.get(position).getJuli() + "公里");
			}
			
			if (TextUtils.isEmpty(data.get(position).getCx())) {
				typ.setText(data.get(position).getSt() + " "
						+ data.get(position).getArea() + "㎡ ");
			} else {
				typ.setText(data.get(position).getSt() + " "
						+ data.get(position).getArea() + "㎡ "
						+ data.get(position).getCx());
			}
			
			imageLoader.DisplayImage(
					HttpIp.Ip + data.get(position).getAvatar(),
					iv_zhengzu_img, false);
			name.setText(data.get(position).getTitle());
			money.setText(data.get(position).getRent() + "元/月");

			// At most three feature tags are shown: with 5 tags only indexes 0 to 2 fill b1 to b3,
			// and with 0 tags all three views are hidden.
			if (data.get(position).getTese().size() <= 3) {
				switch (data.get(position).getTese().size()) {
				case 0:
					b1.setVisibility(View.GONE);
					b2.setVisibility(View.GONE);
					b3.setVisibility(View.GONE);
					break;
				case 1:
					b1.setVisibility(View.VISIBLE);
					b3.setVisibility(View.GONE);
					b2.setVisibility(View.GONE);
					b1.setText(data.get(position).getTese()
							.get(0).getName());
					break;
				case 2:
					b1.setVisibility(View.VISIBLE);
					b2.setVisibility(View.VISIBLE);
					b2.setText(data.get(position).getTese()
							.get(1).getName());
					b3.setVisibility(View.GONE);
					b1.setText(data.get(position).getTese()
							.get(0).getName());
					break;
				case 3:
					b1.setVisibility(View.VISIBLE);
					b2.setVisibility(View.VISIBLE);
					b3.setVisibility(View.VISIBLE);
					b2.setText(data.get(position).getTese()
							.get(1).getName());
					b3.setText(data.get(position).getTese()
							.get(2).getName());
					b1.setText(data.get(position).getTese()
							.get(0).getName());
					break;

				default:
					break;
				}
			} else {
				b1.setVisibility(View.VISIBLE);
				b2.setVisibility(View.VISIBLE);
				b3.setVisibility(View.VISIBLE);
				b2.setText(data.get(position).getTese().get(1)
						.getName());
				b3.setText(data.get(position).getTese().get(2)
						.getName());
				b1.setText(data.get(position).getTese().get(0)
						.getName());
			}
			
			// In category 1, rent_status "1" shows a filled white-text badge and the status label
			// and hides edit, while "0" shows a grey outlined badge and the edit button; category
			// 0 shows edit and delete instead.
			if(type==1){
				shanchu.setVisibility(View.GONE);
				
				if (data.get(position).getRent_status().equals("1")) {
					yishou
							.setTextColor(getResources().getColor(R.color.white));
					yishou.setBackgroundResource(R.drawable.yishou);
					yishou.setVisibility(View.VISIBLE);
					xiugai.setVisibility(View.GONE);
					chuzuzhuangtai.setVisibility(View.VISIBLE);
				} 
				if (data.get(position).getRent_status().equals("0")) {
					yishou.setTextColor(getResources()
							.getColor(R.color.hui3));
					yishou.setVisibility(View.VISIBLE);
					yishou.setBackgroundResource(R.drawable.kuang);
					xiugai.setVisibility(View.VISIBLE);
					chuzuzhuangtai.setVisibility(View.GONE);
				}
			}else{
				chuzuzhuangtai.setVisibility(View.GONE);
				yishou.setVisibility(View.GONE);
				xiugai.setVisibility(View.VISIBLE);
				shanchu.setVisibility(View.VISIBLE);
			}
			
			// The listeners capture p, the position at bind time, so each click acts on the row
			// this view was last bound to.
			shanchu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					putshanchu(p);
					
				}
			});
			
			xiugai.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(WoChuZhuFangYuanActivity.this, ZuFangXiuGaiActivity.class);
					intent.putExtra("id", data.get(p).getId());
					// Request code 1; the result is handled in onActivityResult, which reloads the
					// list.
					startActivityForResult(intent, 1);
					
				}
			});
			
			yishou.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Marking as rented is sent only for rows still at status "0".
					if (data.get(p).getRent_status().equals("0")){
						putyishou(p);
					}
				}
			});

			return viewHolder.getConvertView();
		}

	}

	private void getdata() {
		// On page one the list is emptied and redrawn right away, under a blocking dialog. Later
		// pages append silently below the existing rows.
		if (ye == 1) {
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
			data.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("type", type);
					mHashMap.put("page", ye);
					mHashMap.put("id", PreferencesUtils.getString(WoChuZhuFangYuanActivity.this, "id"));
					// The request carries the category, the page number and the user id kept in
					// preferences.
					String string = NetUtils.sendByClientPost(HttpIp.MRentHouse, mHashMap);
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
						return;
					}
					Gson gson = new Gson();
					// The parsed response is stored in a field rather than passed in the message,
					// and handler_data reads it when it handles code 0.
					chuShouM = gson.fromJson(string, ChuZuM.class);
					if (chuShouM.getMsgcode().equals("0")) {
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

	private void initview() {
		pg = new ProgressDialog(this);
		imageLoader = new ImageLoader(this);
		listview = (PullToRefreshListView) findViewById(R.id.lv_ershoufang_chushou_list);
		wu = (TextView) findViewById(R.id.tv_ershoufang_chushou_wu);
		listview.setEmptyView(wu);
		rb_weishenhe = (RadioButton) findViewById(R.id.rb_chushou_weishenhe);
		rb_yishenhe = (RadioButton) findViewById(R.id.rb_chushou_yishenhe);
		// Both buttons report check changes, but onCheckedChanged ignores the unchecked side, so a
		// switch triggers one load.
		rb_weishenhe.setOnCheckedChangeListener(this);
		rb_yishenhe.setOnCheckedChangeListener(this);
		// Checking rb_yishenhe starts the first load through onCheckedChanged with type 1, so pg
		// must already exist at this point.
		rb_yishenhe.performClick();
		// BOTH allows pulling down to reload page one and pulling up to fetch the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// The label is formatted once, when the listener is created, so every refresh shows
			// that same time.
			String label = DateUtils.formatDateTime(
					WoChuZhuFangYuanActivity.this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy();
				startLables.setLastUpdatedLabel(label);
				ye = 1;
				getdata();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy();
				endLables.setLastUpdatedLabel(label);
				// No reset here: ye still points at the page after the last successful load.
				getdata();
			}

		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_chushou_yishenhe:
				type = 1;
				break;
			case R.id.rb_chushou_weishenhe:
				type = 0;
				break;
			}
			// A category switch always restarts from page one, so rows from the two categories are
			// never mixed.
			ye = 1;
			getdata();
		}
	}
	Handler handler_del = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(WoChuZhuFangYuanActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				// msg.obj is typed Object, so the remove(Object) overload is chosen and the
				// captured row is removed by equality, not as an index.
				data.remove(msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// del is the server's message string, written by the worker thread before it sends
				// code 2.
				Toast.makeText(WoChuZhuFangYuanActivity.this, del, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	String del="";
	private void putshanchu(final int index){
		// The row is taken on the main thread before the request starts, so a later shift in
		// indexes cannot make the handler remove a different row.
		final ZuFangListM.ZuFangList row = data.get(index);
		pg.setMessage("操作中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("id", row.getId());
					String string = NetUtils.sendByClientPost(HttpIp.RentHouseDel, mHashMap);
					if (TextUtils.isEmpty(string)) {
						handler_del.sendEmptyMessage(1);
						return;
					}
					JSONObject jsonObject=JSONObject.parseObject(string);
					if (jsonObject.getString("msgcode").equals("0")) {
						// The row is removed only after the server confirms with msgcode "0", by the
						// handler on the main thread, which then redraws the list.
						handler_del.obtainMessage(0, row).sendToTarget();
					} else {
						del=jsonObject.getString("msg");
						handler_del.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler_del.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
		
		
	}
	
	Handler handler_yishou = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(WoChuZhuFangYuanActivity.this, "状态修改成功", Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// This yishou is the String field filled by the worker thread, not the TextView of
				// the same name declared inside getView.
				Toast.makeText(WoChuZhuFangYuanActivity.this, yishou, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	String yishou="";
	private void putyishou(final int index){
		pg.setMessage("操作中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					// Unlike delete, this works by index at run time, so the row at index must
					// still be the clicked one when the thread reads it.
					mHashMap.put("id", data.get(index).getId());
					String string = NetUtils.sendByClientPost(HttpIp.RentHouseStatus, mHashMap);
					if (TextUtils.isEmpty(string)) {
						handler_yishou.sendEmptyMessage(1);
						return;
					}
					JSONObject jsonObject=JSONObject.parseObject(string);
					if (jsonObject.getString("msgcode").equals("0")) {
						// The status is changed in the shared list on the worker thread before
						// code 0 is posted, so the handler's redraw shows the row with the rented
						// badge.
						data.get(index).setRent_status("1");
						handler_yishou.sendEmptyMessage(0);
					} else {
						yishou=jsonObject.getString("msg");
						handler_yishou.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler_yishou.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Any result intent with extra "is" equal to "ok" reloads page one, whatever request or
		// result code came back.
		if (arg2!=null&&arg2.getStringExtra("is").equals("ok")) {
			ye=1;
			getdata();
			
		}
	}
}
