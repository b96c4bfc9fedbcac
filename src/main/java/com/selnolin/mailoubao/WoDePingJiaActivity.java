/*
 * Lists houses for rating in two tabs, not yet rated (type 0) and rated (type 1), with pull-down
 * and pull-up refresh and a button that opens the rating screen. Checking a radio button sets
 * ttype, resets ye and calls getdata. getdata clears the list and fetches on a background thread,
 * using the tab type and stored user id captured at call time. The reply reaches handler_data
 * tagged with that type, so the handler can drop replies for a tab the user has left. The adapter
 * reads data and ttype from the activity to choose which rating button each row shows, and a
 * returned rating result triggers a reload.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.ChuShouM;
import com.selnolin.model.ErshouFangListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WoDePingJiaActivity extends BaseActivity implements
		OnCheckedChangeListener {

	ProgressDialog pg;
	PullToRefreshListView listview;
	TextView wu;
	ImageLoader imageLoader;
	/**
	 * Page counter: 1 shows the blocking dialog on load; each accepted reply adds one.
	 */
	int ye = 1;
	RadioButton rb_weishenhe, rb_yishenhe;
	/**
	 * Selected tab, 0 for not rated and 1 for rated; set only in onCheckedChanged and read by
	 * getdata, the handler and the adapter.
	 */
	int ttype = 0;

	ArrayList<ErshouFangListM.ErshouFangList> data = new ArrayList<ErshouFangListM.ErshouFangList>();
	ChushouAdapter<ErshouFangListM.ErshouFangList> adapter;

	/**
	 * Code 0 carries the request's tab in arg1 and the parsed ChuShouM in obj, so each message
	 * brings its own reply; 1 means an empty reply or an exception, and 2 means a non-zero
	 * msgcode.
	 */
	Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// A page asked for on the other tab, before the switch, is dropped.
				if (msg.arg1 != ttype) {
					break;
				}
				ye++;
				data.addAll(((ChuShouM) msg.obj).getData());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new ChushouAdapter<ErshouFangListM.ErshouFangList>(
							WoDePingJiaActivity.this, data,
							R.layout.item_mailoubao_ershoufang);
					listview.setAdapter(adapter);
				}
				break;
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(WoDePingJiaActivity.this, "请求超时",
						Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.activity_wo_de_ping_jia);
		changeTitle("我的评价");
		AddActivity(WoDePingJiaActivity.this);
		// No direct getdata call here: initview starts the first load by clicking the first radio
		// button.
		initview();
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WoDePingJiaActivity.this,
						ErShouFangInfoActivity.class);
				// One is subtracted to step past the header row the pull-to-refresh list puts
				// ahead of the data.
				intent.putExtra("id", data.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	private void getdata() {
		// Every call empties data and redraws at once, so rows of the previous tab vanish before
		// the new reply arrives, and the accepted reply then makes up the whole list.
		data.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (ye == 1) {
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
		}
		// Copied into a final local so the thread sends the tab that was current when the request
		// started, even if ttype changes while it runs; the handler compares this value with
		// ttype.
		final int type = ttype;
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					// The server receives the tab number as type and the stored user id as uId.
					mHashMap.put("type", type);
					mHashMap.put("uId",
							PreferencesUtils.getString(WoDePingJiaActivity.this,
									"id"));
					String string = NetUtils.sendByClientPost(HttpIp.UserdEvaList, mHashMap);
					
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
					}
					Gson gson = new Gson();
					ChuShouM reply = gson.fromJson(string, ChuShouM.class);
					if (reply.getMsgcode().equals("0")) {
						handler_data.obtainMessage(0, type, 0, reply).sendToTarget();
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
		listview = (PullToRefreshListView) findViewById(R.id.lv_pingjia_list);
		wu = (TextView) findViewById(R.id.tv_pingjia_wu);
		listview.setEmptyView(wu);
		rb_weishenhe = (RadioButton) findViewById(R.id.rb_pingjia_wei);
		rb_yishenhe = (RadioButton) findViewById(R.id.rb_pingjia_yi);

		rb_weishenhe.setOnCheckedChangeListener(this);
		rb_yishenhe.setOnCheckedChangeListener(this);
		// When the first button is unchecked, clicking it checks it and, through onCheckedChanged,
		// starts the first load for tab 0. This is why both listeners are attached before this
		// call.
		rb_weishenhe.performClick();

		// BOTH enables pull-down and pull-up, which map to the two callbacks below.
		listview.setMode(Mode.BOTH);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// Computed once when the listener is created, so both pull labels keep showing that
			// moment rather than the time of each refresh.
			String label = DateUtils.formatDateTime(
					WoDePingJiaActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy();
				startLables.setLastUpdatedLabel(label);
				// Pull-down restarts at page 1, so the dialog shows again.
				ye = 1;
				getdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Load When the end Of List
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy();
				endLables.setLastUpdatedLabel(label);
				// Pull-up leaves ye as it is; after a first success ye is above 1, so no dialog
				// blocks the list.
				getdata();
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other button also fires this callback; only the newly checked button
		// reaches the load, so a tab switch loads once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_pingjia_wei:
				ttype = 0;// 未评价
				break;
			case R.id.rb_pingjia_yi:
				ttype = 1;// 已评价
				break;
			}
			ye = 1;
			getdata();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the finished screen returned an Intent. A screen that ends without
		// setting result data returns null and leaves the list as it is.
		if (data != null) {
			getdata();
		}
	}

	public class ChushouAdapter<T> extends CommonAdapter<T> {

		public ChushouAdapter(Context context, List<T> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
					parent, R.layout.item_mailoubao_ershoufang, position);
			ImageView img = viewHolder.getView(R.id.iv_ershoufang_img);
			TextView fenlei = viewHolder.getView(R.id.tv_ershoufang_fenlei);
			// Uses the same id as fenlei, so both names point to one view, which is hidden below.
			TextView chushouzhuangtai = viewHolder
					.getView(R.id.tv_ershoufang_fenlei);
			TextView name = viewHolder
					.getView(R.id.tv_mailoubao_ershoufangname);
			TextView add = viewHolder.getView(R.id.tv_ershoufang_add);
			TextView type = viewHolder.getView(R.id.tv_ershouyfang_leixing);
			TextView money = viewHolder.getView(R.id.tv_ershouang_money);
			TextView kefu = viewHolder.getView(R.id.ershouang_kehu);
			TextView qup = viewHolder.getView(R.id.ershouang_qupingjia);
			TextView yp = viewHolder.getView(R.id.ershouang_yipingjia);
			TextView b1 = viewHolder.getView(R.id.ershouang_b1);
			TextView b2 = viewHolder.getView(R.id.ershouang_b2);
			TextView b3 = viewHolder.getView(R.id.ershouang_b3);
			viewHolder.getView(R.id.ershoufang_view);

			fenlei.setVisibility(View.GONE);
			chushouzhuangtai.setVisibility(View.GONE);
			imageLoader.DisplayImage(HttpIp.Ip
					+ data.get(position).getImg(), img, false);
			name.setText(data.get(position).getTitle());
			add.setText(data.get(position).getArea_business_name());
			// Joins st, area and direction with spaces and puts ㎡ after the area; an area of 90
			// reads "90㎡".
			type.setText(data.get(position).getSt() + " "
					+ data.get(position).getArea() + "㎡ "
					+ data.get(position).getDirection());
			// The price is shown with the unit 万 appended.
			money.setText(data.get(position).getPrice() + "万");
			// At most three tags are shown; with more than three, only the first three appear.
			// Each case sets all three visibilities because recycled rows keep the previous row's
			// state.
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
					b1.setText(data.get(position).getTese().get(0).getName());
					break;
				case 2:
					b1.setVisibility(View.VISIBLE);
					b2.setVisibility(View.VISIBLE);
					b2.setText(data.get(position).getTese().get(1).getName());
					b3.setVisibility(View.GONE);
					b1.setText(data.get(position).getTese().get(0).getName());
					break;
				case 3:
					b1.setVisibility(View.VISIBLE);
					b2.setVisibility(View.VISIBLE);
					b3.setVisibility(View.VISIBLE);
					b2.setText(data.get(position).getTese().get(1).getName());
					b3.setText(data.get(position).getTese().get(2).getName());
					b1.setText(data.get(position).getTese().get(0).getName());
					break;
				}

			} else {
				b1.setVisibility(View.VISIBLE);
				b2.setVisibility(View.VISIBLE);
				b3.setVisibility(View.VISIBLE);
				b2.setText(data.get(position).getTese().get(1).getName());
				b3.setText(data.get(position).getTese().get(2).getName());
				b1.setText(data.get(position).getTese().get(0).getName());
			}

			// Tab 0 shows the button that opens the rating screen, and tab 1 shows the
			// already-rated marker instead. Both visibilities are set each time because rows are
			// recycled.
			if (ttype == 0) {
				qup.setVisibility(View.VISIBLE);
				yp.setVisibility(View.GONE);
			} else {
				qup.setVisibility(View.GONE);
				yp.setVisibility(View.VISIBLE);
			}

			kefu.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
				}
			});
			// Passes the order id and the admin user id to the rating screen under request code 2;
			// its result comes back to onActivityResult, which reloads the list.
			qup.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WoDePingJiaActivity.this,
							XiePingJiaActivity.class);
					intent.putExtra("id", data.get(position).getOrder_id());
					intent.putExtra("umid", data.get(position).getUser_id_admin());
					startActivityForResult(intent, 2);
				}
			});
			yp.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
				}
			});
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
