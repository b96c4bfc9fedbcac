/*
 * Shows the user's own sale listings in a pull-to-refresh list, loaded page by page from the
 * server, with two radio buttons choosing list type 1 or 0. Checking a button sets ttype, resets
 * ye to 1 and calls getdata, which posts on a worker thread, parses the reply into chuShouM and
 * signals handler_data, which appends rows to data on the main thread. Row buttons delete a
 * listing or mark it sold through similar worker threads that report to handler_del and
 * handler_yishou. The fields data, ye, ttype, chuShouM, del and yishou are shared between the
 * worker threads, the handlers and the adapter.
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

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.ChuShouM;
import com.selnolin.model.ErshouFangListM;
import com.selnolin.model.ErshouFangListM.ErshouFangList;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnCheckedChangeListener so the two radio buttons can switch the list type and reload
 * it.
 */
public class WoChuShouFangYuanActivity extends BaseActivity implements OnCheckedChangeListener {

	RadioButton rb_yishenhe, rb_weishenhe;
	PullToRefreshListView listview;
	ChushouAdapter<ErshouFangList> adapter;
	/**
	 * ye is the next page to request: it starts at 1 and grows only after a page loads. ttype is
	 * sent as "type" and also decides the row layout: 1 for rb_yishenhe, 0 for rb_weishenhe.
	 */
	int ye = 1, ttype = 1;
	TextView wu;
	ProgressDialog pg;
	ImageLoader imageLoader;
	/**
	 * Rows gathered page by page; the adapter, item clicks and all three handlers read or change
	 * this one list.
	 */
	ArrayList<ErshouFangList> data = new ArrayList<ErshouFangList>();
	/**
	 * Written by the worker thread in getdata and read in handler_data case 0 once the message
	 * arrives.
	 */
	ChuShouM chuShouM;
	/**
	 * Reply codes: 0 is success, 1 is an empty reply or an exception, 2 is a server msgcode other
	 * than "0". Every code dismisses the dialog and ends the refresh animation.
	 */
	Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			listview.onRefreshComplete();

			switch (msg.what) {
			case 0:
				// The page number grows only on success, so a failed pull-up asks for the same
				// page again. After pages 1 and 2 have loaded, ye is 3.
				ye++;
				data.addAll(chuShouM.getData());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					// The adapter is created on the first successful page; later pages only
					// notify, because the adapter holds this same data list.
					adapter = new ChushouAdapter<ErshouFangListM.ErshouFangList>(
							WoChuShouFangYuanActivity.this, data, R.layout.item_mailoubao_ershoufang);
					listview.setAdapter(adapter);
				}
				break;
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(WoChuShouFangYuanActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		};
	};
	/**
	 * Code 0 removes the row object carried in msg.obj, not an index, so the tapped row is removed
	 * even if positions have shifted. Code 2 shows the server text stored in del; code 1 only
	 * dismisses the dialog.
	 */
	Handler handler_del = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(WoChuShouFangYuanActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				data.remove(msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(WoChuShouFangYuanActivity.this, del, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * Server message set by the delete thread just before it sends code 2.
	 */
	String del = "";
	/**
	 * On code 0 the worker thread has already set the row status to "1", so notifying redraws that
	 * row in its sold style.
	 */
	Handler handler_yishou = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(WoChuShouFangYuanActivity.this, "状态修改成功", Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(WoChuShouFangYuanActivity.this, yishou, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * Server message set by the mark-sold thread just before it sends code 2.
	 */
	String yishou = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wo_chu_shou_fang_yuan);
		AddActivity(this);
		changeTitle("我出售的房源");
		// initview also starts the first load, so the list is filled without user action.
		initview();

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Only list type 1 opens the detail screen on a row tap.
					if (ttype == 1) {
						Intent intent = new Intent(WoChuShouFangYuanActivity.this, ErShouFangInfoActivity.class);
						// The click position is one ahead of the data index, so position 1 maps to
						// data.get(0); the catch absorbs an out-of-range position.
						intent.putExtra("id", data.get(position - 1).getId());
						startActivity(intent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Page 1 shows the dialog, clears data and notifies right away so old rows disappear before
	 * the reply. Later pages append silently.
	 */
	private void getdata() {
		if (ye == 1) {
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
			data.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// The network call stays off the main thread; results reach the UI only through
		// handler_data.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("type", ttype);
					mHashMap.put("page", ye);
					// The user id is read from preferences under the key "id".
					mHashMap.put("id", PreferencesUtils.getString(WoChuShouFangYuanActivity.this, "id"));
					String string = NetUtils.sendByClientPost(HttpIp.MUserdHouse, mHashMap);
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
						return;
					}

					Gson gson = new Gson();
					chuShouM = gson.fromJson(string, ChuShouM.class);
					// msgcode "0" means success; any other value sends code 2 and leaves data
					// unchanged.
					if (chuShouM.getMsgcode().equals("0")) {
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
	};

	/**
	 * pg and listview must be assigned before performClick below, because that click reaches
	 * getdata, which uses both.
	 */
	private void initview() {
		pg = new ProgressDialog(this);
		imageLoader = new ImageLoader(this);
		listview = (PullToRefreshListView) findViewById(R.id.lv_ershoufang_chushou_list);
		wu = (TextView) findViewById(R.id.tv_ershoufang_chushou_wu);
		// wu is shown in place of the list whenever it has no rows.
		listview.setEmptyView(wu);

		rb_yishenhe = (RadioButton) findViewById(R.id.rb_chushou_yishenhe);
		rb_weishenhe = (RadioButton) findViewById(R.id.rb_chushou_weishenhe);

		rb_yishenhe.setOnCheckedChangeListener(this);
		rb_weishenhe.setOnCheckedChangeListener(this);
		// Checks rb_yishenhe, which fires onCheckedChanged and loads page 1 of type 1.
		rb_yishenhe.performClick();
		// BOTH enables pull-down to reload and pull-up to load more.
		listview.setMode(Mode.BOTH);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// The label is formatted once, when the listener is built, so both ends show that
			// moment.
			String label = DateUtils.formatDateTime(WoChuShouFangYuanActivity.this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载最新数据
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy();
				startLables.setLastUpdatedLabel(label);
				// Pull-down restarts at page 1, which makes getdata clear the list first.
				ye = 1;
				getdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy();
				endLables.setLastUpdatedLabel(label);
				// Pull-up asks for page ye, the first page not loaded yet.
				getdata();
			}
		});
	}

	/**
	 * getView is fully overridden and convert is left empty; rows are read from the activity's
	 * data field, which is the list handed to this adapter.
	 */
	public class ChushouAdapter<T> extends CommonAdapter<T> {

		public ChushouAdapter(Context context, List<T> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, T item) {
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// ViewHolder.get reuses convertView when one is passed, so every view state set below
			// may carry over from another row.
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_mailoubao_ershoufang,
					position);

			ImageView img = (ImageView) viewHolder.getView(R.id.iv_ershoufang_img);
			TextView fenlei = (TextView) viewHolder.getView(R.id.tv_ershoufang_fenlei);
			TextView chushouzhuangtai = (TextView) viewHolder.getView(R.id.tv_ershoufang_fenlei);
			TextView name = (TextView) viewHolder.getView(R.id.tv_mailoubao_ershoufangname);
			TextView add = (TextView) viewHolder.getView(R.id.tv_ershoufang_add);
			TextView type = (TextView) viewHolder.getView(R.id.tv_ershouyfang_leixing);
			TextView money = (TextView) viewHolder.getView(R.id.tv_ershouang_money);

			TextView kefu = (TextView) viewHolder.getView(R.id.ershouang_kehu);
			TextView xiugai = (TextView) viewHolder.getView(R.id.ershouang_xiugai);
			TextView shanchu = (TextView) viewHolder.getView(R.id.ershouang_shanchu);
			TextView yishou = (TextView) viewHolder.getView(R.id.ershouang_yishou);
			TextView sd = (TextView) viewHolder.getView(R.id.tv_ershoufang_chushouzhuangtai);

			TextView b1 = (TextView) viewHolder.getView(R.id.ershouang_b1);
			TextView b2 = (TextView) viewHolder.getView(R.id.ershouang_b2);
			TextView b3 = (TextView) viewHolder.getView(R.id.ershouang_b3);

			viewHolder.getView(R.id.ershoufang_view);

			fenlei.setVisibility(View.GONE);
			chushouzhuangtai.setVisibility(View.GONE);
			// The image path from the server is prefixed with HttpIp.Ip to form the full address.
			imageLoader.DisplayImage(HttpIp.Ip + data.get(position).getImg(), img, false);
			name.setText(data.get(position).getTitle());
			add.setText(data.get(position).getArea_business_name());
			// Direction is appended only when present: st "A", area "90" and an empty direction
			// give "A 90㎡ ".
			if (TextUtils.isEmpty(data.get(position).getDirection())) {
				type.setText(data.get(position).getSt() + " " + data.get(position).getArea() + "㎡ ");
			} else {
				type.setText(data.get(position).getSt() + " " + data.get(position).getArea() + "㎡ "
						+ data.get(position).getDirection());
			}

			money.setText(data.get(position).getCount_price() + "万");

			// Up to three feature tags fill b1 to b3; with five tags, entries 0, 1 and 2 are
			// shown. Each case sets every badge's visibility because recycled views keep earlier
			// states.
			if (data.get(position).getTese().size() > 3) {
				b1.setVisibility(View.VISIBLE);
				b2.setVisibility(View.VISIBLE);
				b3.setVisibility(View.VISIBLE);
				b2.setText(data.get(position).getTese().get(1).getName());
				b3.setText(data.get(position).getTese().get(2).getName());
				b1.setText(data.get(position).getTese().get(0).getName());
			} else {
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
			}

			// Type 1 hides delete. Status "1" shows the sd marker and a filled sold button and
			// hides edit; status "2" shows an outlined sold button and edit.
			if (ttype == 1) {
				shanchu.setVisibility(View.GONE);
				if (data.get(position).getStatus().equals("1")) {
					sd.setVisibility(View.VISIBLE);
					yishou.setTextColor(getResources().getColor(R.color.white));
					yishou.setBackgroundResource(R.drawable.yishou);
					yishou.setVisibility(View.VISIBLE);
					xiugai.setVisibility(View.GONE);
				}
				if (data.get(position).getStatus().equals("2")) {
					yishou.setTextColor(getResources().getColor(R.color.hui3));
					yishou.setVisibility(View.VISIBLE);
					yishou.setBackgroundResource(R.drawable.kuang);
					xiugai.setVisibility(View.VISIBLE);
					sd.setVisibility(View.GONE);
				}
			} else {
				// Type 0 rows offer edit and delete but no sold button.
				sd.setVisibility(View.GONE);
				yishou.setVisibility(View.GONE);
				xiugai.setVisibility(View.VISIBLE);
				shanchu.setVisibility(View.VISIBLE);
			}

			kefu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			// Listeners are bound again on every getView so each captures this row's final
			// position.
			shanchu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					putshanchu(position);
				}
			});
			xiugai.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WoChuShouFangYuanActivity.this, MaiFangXiuGaiActivity.class);
					intent.putExtra("id", data.get(position).getId());
					// Request code 1; the edit screen's reply is handled in onActivityResult.
					startActivityForResult(intent, 1);
				}
			});
			yishou.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only status "2" rows can be marked sold; taps on status "1" rows do nothing.
					if (data.get(position).getStatus().equals("2")) {
						putyishou(position);
					}
				}
			});

			return viewHolder.getConvertView();
		}

	}

	/**
	 * Only the checked event acts, so a switch reloads once even though the other button also
	 * reports being unchecked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_chushou_yishenhe:
				ttype = 1;
				break;
			case R.id.rb_chushou_weishenhe:
				ttype = 0;
				break;
			default:
				break;
			}
			// A type switch always starts again from page 1, clearing the rows of the previous
			// type.
			ye = 1;
			getdata();
		}
	}

	/**
	 * The row object is taken before the thread starts, so the handler removes the row that was
	 * tapped.
	 */
	private void putshanchu(final int index) {
		final ErshouFangList row = data.get(index);
		pg.setMessage("操作中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("id", row.getId());
					// Only the listing id is posted; success is judged by msgcode "0" in the JSON
					// reply.
					String string = NetUtils.sendByClientPost(HttpIp.UserdHouseDel, mHashMap);
					if (TextUtils.isEmpty(string)) {
						handler_del.sendEmptyMessage(1);
						return;
					}
					JSONObject jsonObject = JSONObject.parseObject(string);
					if (jsonObject.getString("msgcode").equals("0")) {
						// The row taken when the delete was tapped is removed by handler_del on the
						// main thread, which then refreshes the list.
						handler_del.obtainMessage(0, row).sendToTarget();
					} else {
						del = jsonObject.getString("msg");
						handler_del.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler_del.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};
		}.start();
	};

	/**
	 * The row is read by index on the worker thread, and its status is set to "1" there before the
	 * handler is signalled.
	 */
	private void putyishou(final int index) {
		pg.setMessage("操作中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("id", data.get(index).getId());
					String string = NetUtils.sendByClientPost(HttpIp.UserdHouseStatus, mHashMap);
					if (TextUtils.isEmpty(string)) {
						handler_yishou.sendEmptyMessage(1);
						return;
					}
					JSONObject jsonObject = JSONObject.parseObject(string);
					if (jsonObject.getString("msgcode").equals("0")) {
						// Changing the status here makes the redraw in handler_yishou show the
						// sold style without reloading.
						data.get(index).setStatus("1");
						handler_yishou.sendEmptyMessage(0);
					} else {
						yishou = jsonObject.getString("msg");
						handler_yishou.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler_yishou.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};
		}.start();
	};

	/**
	 * Reloads from page 1 when the returned intent carries "is" equal to "ok"; a result with no
	 * intent is ignored.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg2 != null) {
			if (arg2.getStringExtra("is").equals("ok")) {
				ye = 1;
				getdata();
			}
		}
	}
}
