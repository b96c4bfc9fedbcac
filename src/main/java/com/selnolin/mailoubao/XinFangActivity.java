/*
 * Shows a paged list of new-home listings from the server and lets the user narrow it with
 * drop-down popups (area, subway or school; layout; price; a multi-section "more" panel) and with
 * a search screen. Each filter change stores its value in a field, sets ye back to 1 and calls
 * getdata, which posts the current fields from a worker thread. handler_data then appends the
 * reply on the main thread and moves the page forward. Pull-down reloads page 1 and pull-up asks
 * for the next page. Popup lookup lists come from the static holders Data, GetData and Params, are
 * loaded on worker threads when empty, and a Handler opens or fills the popup once they arrive.
 */
package com.selnolin.mailoubao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.adapter.CityAdapter2;
import com.selnolin.adapter.CityAdapter3;
import com.selnolin.adapter.CityListAdapter;
import com.selnolin.adapter.DanList2Adapter;
import com.selnolin.adapter.DanListAdapter;
import com.selnolin.adapter.XinFangAdapter;
import com.selnolin.model.DiTieM;
import com.selnolin.model.ShangQuanM;
import com.selnolin.model.XinFangListM;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.GetData;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * onClick serves the filter buttons and the map link registered in initview; doclick and back take
 * the remaining click ids.
 */
public class XinFangActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xin_fang);
		BaseActivity.AddActivity(XinFangActivity.this);
		Data.getchongzhi();
		Data.getxpaixu();
		Data.getleixing();
		Data.getzhuangxiu();
		// initview has to run before getdata. It creates pg, which getdata shows for page 1, and
		// it copies the intent's area and keyword into the filter fields that the first request
		// sends.
		initview();
		getdata();
		// The pull-to-refresh list puts its loading header in row 0, so the tapped position is one
		// past the index in data: the first listing arrives as position 1 and reads data.get(0).
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
				Intent intent=new Intent(XinFangActivity.this,XinFangInfoActivity.class);
				intent.putExtra("id", data.get(position-1).getId());
				startActivity(intent);
				
			}
		});
		et_etzu2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The search screen opens only when the finger lifts. Request code 2 is the one
				// onActivityResult checks.
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					Intent it = new Intent(XinFangActivity.this, SSActivity.class);
					it.putExtra("sta", "3");
					startActivityForResult(it, 2);
				}
				// Returning false leaves the touch unconsumed, so the EditText still handles it
				// normally.
				return false;
			}
		});
	}

	PullToRefreshListView listview;
	RadioButton rb_gengduo;
	RadioButton rb_quyu;
	RadioButton rb_huxing;
	RadioButton rb_shoujia;
	EditText et_etzu2;
	TextView tv_map;
	TextView wu;
	ProgressDialog pg;
	/**
	 * Null until the first successful reply. handler_data then builds it over data and reuses it.
	 */
	XinFangAdapter<XinFangListM.XinFangList> adapter;
	/**
	 * Ids of the chosen price and layout entries. An empty value means the parameter is left out
	 * of the request.
	 */
	String price = "";
	String house_type = "";

	/**
	 * Sends one page request for the current filters and page. The result reaches handler_data as
	 * message 0 (success), 1 (empty reply or exception) or 2 (server refused).
	 */
	private void getdata() {
		// Each call takes the next number. The reply carries it back so handler_data can tell
		// whether a newer call has been made since.
		final int request = ++requests;
		// Page 1 means a fresh load. The shown rows are emptied at once, so results from the old
		// filter are not mixed with the new ones.
		if (ye == 1) {
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
			data.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// The request runs off the UI thread; the parsed reply goes with the message and is put in
		// listM by handler_data, which runs on the main thread after the message is posted.
		new Thread() {
			public void run() {
				try {
					// The page and filter fields are read when the thread runs, not when getdata
					// was called.
					HashMap<String, Object> mHashMap = new HashMap<>();
					mHashMap.put("cityId", PreferencesUtils.getString(XinFangActivity.this, "cityid"));
					// ye is the page wanted: 1 after any reset, then 2, 3 and so on after each
					// applied reply.
					mHashMap.put("page", ye);
					if (!TextUtils.isEmpty(price)) {
						mHashMap.put("price", price);
					}
					if (!TextUtils.isEmpty(house_type)) {
						mHashMap.put("house_type", house_type);
					}
					if (!TextUtils.isEmpty(c_keyword)) {
						mHashMap.put("keyword", c_keyword);
					}
					if (!TextUtils.isEmpty(c_qid)) {
						mHashMap.put("qId", c_qid);
					}
					if (!TextUtils.isEmpty(c_sid)) {
						mHashMap.put("sId", c_sid);
					}
					if (!TextUtils.isEmpty(c_subline)) {
						mHashMap.put("subline", c_subline);
					}
					if (!TextUtils.isEmpty(c_school)) {
						mHashMap.put("school", c_school);
					}
					if (!TextUtils.isEmpty(c_paixu)) {
						mHashMap.put("order", c_paixu);
					}
					if (!TextUtils.isEmpty(c_typw)) {
						mHashMap.put("type", c_typw);
					}
					if (!TextUtils.isEmpty(c_tese)) {
						mHashMap.put("tese", c_tese);
					}
					if (!TextUtils.isEmpty(c_zx)) {
						mHashMap.put("zx", c_zx);
					}
					// A null or empty reply is treated the same as a thrown exception, as message
					// 1.
					String string = NetUtils.sendByClientPost(HttpIp.NewList, mHashMap);
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
						return;
					}
					Gson gson = new Gson();
					// The reply goes with its message, so no later request overwrites it.
					XinFangListM listM = gson.fromJson(string, XinFangListM.class);
					// Only msgcode "0" counts as success. Any other code becomes message 2 and its
					// list is not shown.
					if (listM.getMsgcode().equals("0")) {
						// arg1 carries this call's request number, for the staleness check in
						// handler_data.
						handler_data.obtainMessage(0, request, 0, listM).sendToTarget();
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

	/**
	 * Rows shown by the list. It is only cleared and appended, never reassigned, and the adapter
	 * is built from this same list.
	 */
	ArrayList<XinFangListM.XinFangList> data = new ArrayList<>();
	int ye = 1;
	// Counts the requests. Only the reply to the latest one is applied, so a page asked for before
	// a filter or a reload is dropped.
	int requests;
	/**
	 * Filter values sent by getdata, each only when non-empty. c_qid and c_sid hold district and
	 * business-area ids, c_subline a subway line id, and c_school is "1" for the school filter.
	 */
	String c_qid;
	/**
	 * District id chosen in the middle area list. It waits here and is copied into c_qid only when
	 * a business area is picked.
	 */
	String c_qidf;
	String c_sid;
	String c_subline;
	String c_school;
	String c_paixu;
	String c_typw;
	String c_keyword;
	String c_tese;
	String c_zx;
	/**
	 * The last reply that was applied.
	 */
	XinFangListM listM;
	Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog and the refresh indicator are closed for every outcome, stale replies
			// included.
			pg.dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// Example: page 1 is loading as request 1, then the user picks a price, which
				// sends request 2. Request 1's reply arrives with arg1 = 1 while requests is 2, so
				// it is skipped.
				if (msg.arg1 != requests) {
					break;
				}
				listM = (XinFangListM) msg.obj;
				// Advancing only on an applied success means a failed pull-up retries the same
				// page next time.
				ye++;
				data.addAll(listM.getData().getList());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					// The adapter is created on the first success. Later replies only notify it,
					// because they append to the same data list.
					adapter = new XinFangAdapter<XinFangListM.XinFangList>(XinFangActivity.this, data,
							R.layout.item_mailoubao_xinfang);
					listview.setAdapter(adapter);
				}
				break;
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Shows a timeout toast for an empty reply or any exception.
				Toast.makeText(XinFangActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			// Server refusal: the list is refreshed but no message is shown.
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Looks up the views, wires the filter buttons and the pull-to-refresh callbacks, and applies
	 * filter presets passed in the intent.
	 */
	private void initview() {
		pg = new ProgressDialog(this);
		listview = (PullToRefreshListView) findViewById(R.id.lv_xinfang_list);
		rb_gengduo = (RadioButton) findViewById(R.id.rb_xinfang_gengduo);
		rb_quyu = (RadioButton) findViewById(R.id.rb_xinfang_quyu);
		rb_huxing = (RadioButton) findViewById(R.id.rb_xinfang_huxing);
		et_etzu2 = (EditText) findViewById(R.id.et_exinfangt2);
		rb_shoujia = (RadioButton) findViewById(R.id.rb_xinfang_jiage);
		tv_map = (TextView) findViewById(R.id.tv_xinfang_map);
		wu = (TextView) findViewById(R.id.tv_xinfangufang_wu);
		// wu shows in place of the list while data is empty.
		listview.setEmptyView(wu);
		rb_gengduo.setOnClickListener(this);
		tv_map.setOnClickListener(this);
		rb_quyu.setOnClickListener(this);
		rb_huxing.setOnClickListener(this);
		rb_shoujia.setOnClickListener(this);
		// BOTH enables pull-down (reload) and pull-up (next page).
		listview.setMode(Mode.BOTH);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// The label is formatted once, when the listener is created, so every pull shows that
			// same time.
			String label = DateUtils.formatDateTime(XinFangActivity.this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy();
				startLables.setLastUpdatedLabel(label);
				// Pull-down restarts at page 1, and getdata then clears the rows.
				ye = 1;
				getdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy();
				endLables.setLastUpdatedLabel(label);
				// Pull-up keeps ye, so it fetches the page after the last one applied.
				getdata();
			}
		});
		// An area id and name passed in by the caller preset the business-area filter and the area
		// button text before the first request.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("canshuid"))) {
			c_sid = getIntent().getStringExtra("canshuid");
			rb_quyu.setText(getIntent().getStringExtra("canshuname"));
		}
		// A passed-in keyword is sent as the search filter and also shown in the search box.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
			c_keyword = getIntent().getStringExtra("key");
			et_etzu2.setText(getIntent().getStringExtra("key"));
		}
	}

	/**
	 * The home and "mine" cases close the shared Data.qujuss activity if one is set, record a tab
	 * number in Params.SHOU, and finish.
	 */
	public void doclick(View view) {
		int i;
		switch (view.getId()) {
		case R.id.rb_xinfag_shouye:

			if (Data.qujuss != null) {
				Data.qujuss.finish();
			}
			Params.SHOU = 1;
			finish();
			break;
		case R.id.rb_xinfang_dituzhaofang:
			Intent it = new Intent(XinFangActivity.this, MapXinFangActivity.class);
			startActivity(it);
			break;
		case R.id.rb_exinfang_wode:

			if (Data.qujuss != null) {
				Data.qujuss.finish();
			}
			Params.SHOU = 2;
			finish();
			break;
		case R.id.bt_chongzhi_echongzhi:
			// Reset only clears the check marks in all four "more" lists. The filter fields stay
			// unchanged until the confirm button rebuilds them.
			for (i = 0; i < Data.xpaixudata.size(); i++) {
				Data.xpaixudata.get(i).setCheck(0);
			}
			for (i = 0; i < Data.leixing.size(); i++) {
				Data.leixing.get(i).setCheck(0);
			}
			for (i = 0; i < Data.zhuangxiu.size(); i++) {
				Data.zhuangxiu.get(i).setCheck(0);
			}
			for (i = 0; i < tesedata.size(); i++) {
				tesedata.get(i).setCheck(0);
			}
			// Only the visible right-hand list is redrawn. Its rows are the same entry objects
			// whose checks were just cleared.
			gengduo2adapter.notifyDataSetChanged();
			break;
		case R.id.bt_chongzhi_qeueding:
			// Each loop keeps the last checked entry; when nothing is checked (after 重置), the
			// filter is cleared.
			c_paixu = c_typw = c_zx = "";
			for (i = 0; i < Data.xpaixudata.size(); i++) {
				if (Data.xpaixudata.get(i).getCheck() == 1) {
					c_paixu = Data.xpaixudata.get(i).getId();
				}
			}
			for (i = 0; i < Data.leixing.size(); i++) {
				if (Data.leixing.get(i).getCheck() == 1) {
					// The type filter is sent by entry name, while sort, decoration and features
					// are sent by id.
					c_typw = Data.leixing.get(i).getName();
				}
			}
			for (i = 0; i < Data.zhuangxiu.size(); i++) {
				if (Data.zhuangxiu.get(i).getCheck() == 1) {
					c_zx = Data.zhuangxiu.get(i).getId();
				}
			}
			// Example: feature ids 3 and 7 checked gives "3,7," and the last comma is cut, so tese
			// becomes "3,7". With none checked the buffer stays empty and tese is not sent.
			buffef = new StringBuffer("");
			for (i = 0; i < tesedata.size(); i++) {
				if (tesedata.get(i).getCheck() == 1) {
					buffef.append(tesedata.get(i).getId());
					buffef.append(",");
				}
			}
			if (!TextUtils.isEmpty(buffef.toString())) {
				buffef.delete(buffef.length() - 1, buffef.length());
			}
			c_tese = buffef.toString();
			// Confirm applies every "more" filter together and reloads from page 1.
			ye = 1;
			mPopWin.dismiss();
			getdata();
			break;
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// The area popup needs GetData.qudata. The other three popups use lists already held in
		// Data.
		switch (v.getId()) {
		case R.id.rb_xinfang_quyu:
			// Districts are fetched once per empty cache. Both branches open the popup through
			// handler_quyu, so it is always built on the main thread.
			if (GetData.qudata == null || GetData.qudata.size() == 0) {
				pg.setMessage("加载中...");
				pg.setCanceledOnTouchOutside(false);
				pg.show();
				new Thread() {
					public void run() {
						GetData.getqu(PreferencesUtils.getString(XinFangActivity.this, "cityid"));
						handler_quyu.sendEmptyMessage(0);
					}
				}.start();
			} else {
				handler_quyu.sendEmptyMessage(0);
			}
			break;
		case R.id.rb_xinfang_huxing:
			showpopuhuxing(1);
			break;
		case R.id.rb_xinfang_jiage:
			showpopuhuxing(2);
			break;
		case R.id.rb_xinfang_gengduo:
			showpopugengduo();
			break;
		case R.id.tv_xinfang_map:
			Intent it = new Intent(XinFangActivity.this, MapXinFangActivity.class);
			startActivity(it);
			break;
		}
	}

	/**
	 * Holds whichever popup was opened last. Item handlers and the confirm button dismiss through
	 * this reference.
	 */
	private PopupWindow mPopWin;
	ListView quyu2;
	ListView quyu3;
	CityAdapter3 gengduo1adapter;
	ListView gengduolist2;

	DanList2Adapter gengduo2adapter;
	/**
	 * Display names of the chosen layout and price. The popups highlight them when reopened; both
	 * start at the "unlimited" label.
	 */
	String huxing = "不限";
	String shoujia = "不限";
	/**
	 * Rows of the right-hand "more" list. addAll copies references, so check marks set here land
	 * on the entries in the Data lists and in tesedata, which the confirm button reads.
	 */
	ArrayList<Data.sai> chongzhidatatiuao = new ArrayList<>();
	/**
	 * Label of the selected left-hand section, reset to the sort section on each opening.
	 */
	String gengduo1 = "排序";

	/**
	 * Builds the "more" popup: section names on the left, the chosen section's entries on the
	 * right. It starts on the sort section.
	 */
	private void showpopugengduo() {
		chongzhidatatiuao.clear();
		gengduo1 = "排序";
		try {
			LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popuquyuchongzhi, null);

			ListView gengduolist1 = (ListView) llLayout.findViewById(R.id.lv_chongzhi1);
			gengduolist2 = (ListView) llLayout.findViewById(R.id.lv_chongzhi2);
			// The popup is focusable, so it takes key and touch input while open.
			mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			mPopWin.setFocusable(true);
			mPopWin.setOutsideTouchable(true);
			// PopupWindow relies on a background drawable to close on outside touches. An empty
			// BitmapDrawable gives one that draws nothing.
			mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopWin.update();
			mPopWin.showAsDropDown(rb_quyu);
			gengduo1adapter = new CityAdapter3<Data.sai>(XinFangActivity.this, Data.chongzhidata2,
					R.layout.selcityitem, gengduo1);
			gengduolist1.setAdapter(gengduo1adapter);

			chongzhidatatiuao.addAll(Data.xpaixudata);
			gengduo2adapter = new DanList2Adapter<Data.sai>(XinFangActivity.this, chongzhidatatiuao,
					R.layout.item_danlist);
			gengduolist2.setAdapter(gengduo2adapter);
			gengduolist1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Switching sections replaces the right-hand rows. Checks already set stay on
					// the entries themselves.
					chongzhidatatiuao.clear();
					gengduo1 = Data.chongzhidata2.get(arg2).getName();
					gengduo1adapter = new CityAdapter3<Data.sai>(XinFangActivity.this, Data.chongzhidata2,
							R.layout.selcityitem, gengduo1);
					gengduolist1.setAdapter(gengduo1adapter);
					// The section number comes from the id of Data.chongzhidata at the tapped
					// position. It selects which list fills the right side and whether choices
					// there are single or multiple.
					tag = Integer.parseInt(Data.chongzhidata.get(arg2).getId());
					switch (tag) {
					case 0:
						chongzhidatatiuao.addAll(Data.xpaixudata);
						break;
					case 1:
						chongzhidatatiuao.addAll(Data.leixing);
						break;
					case 2:

						// Feature entries are fetched only the first time. Later openings reuse
						// tesedata, with its check marks intact.
						if (tesedata == null || tesedata.size() == 0) {
							pg.setMessage("加载中...");
							pg.setCanceledOnTouchOutside(false);
							pg.show();

							new Thread() {
								@Override
								public void run() {
									// GetData.tesedata is emptied before getse(2) refills it, so
									// tesedata does not take in a previous batch twice.
									GetData.tesedata.clear();
									GetData.getse(2);
									tesedata.addAll(GetData.tesedata);
									handler_gengduo.sendEmptyMessage(0);
								}

							}.start();
						} else {
							handler_gengduo.sendEmptyMessage(0);
						}
						break;
					case 3:
						chongzhidatatiuao.addAll(Data.zhuangxiu);
						break;
					}
					// For section 2 this adapter starts empty. handler_gengduo adds the features
					// and sets a new adapter when its message is handled, which is after this
					// click returns even when the cache was full.
					gengduo2adapter = new DanList2Adapter<Data.sai>(XinFangActivity.this,
							chongzhidatatiuao, R.layout.item_danlist);
					gengduolist2.setAdapter(gengduo2adapter);
				}
			});
			gengduolist2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// tag 2 (features) allows several choices, the others only one
					if (tag != 2) {
						// Example: with three entries and a tap on row 1, the checks become 0, 1,
						// 0.
						for (int i = 0; i < chongzhidatatiuao.size(); i++) {
							if (i == arg2) {
								chongzhidatatiuao.get(i).setCheck(1);
							} else {
								chongzhidatatiuao.get(i).setCheck(0);
							}
						}
					} else {
						if (chongzhidatatiuao.get(arg2).getCheck() == 0) {
							chongzhidatatiuao.get(arg2).setCheck(1);
						} else {
							chongzhidatatiuao.get(arg2).setCheck(0);
						}
					}
					gengduo2adapter.notifyDataSetChanged();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Runs on the main thread after the district fetch, or right away, and opens the area popup.
	 */
	Handler handler_quyu = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pg.dismiss();
			showpopuquyu();
		}
	};
	/**
	 * Text of the chosen left-hand area mode. The middle list's click handler branches on this
	 * text, not on its position.
	 */
	String squyu1 = "区域";
	/**
	 * Name of the district last tapped. It labels the area button when the chosen business area
	 * has no id.
	 */
	String squyu2 = "";
	/**
	 * Business areas of the tapped district. Each fetch replaces the list rather than appending to
	 * it.
	 */
	ArrayList<ShangQuanM.ShangQuan> ShangQuandata = new ArrayList<>();

	/**
	 * Current "more" section. Its default 0 matches the sort list shown first.
	 */
	private int tag;
	/**
	 * Feature entries cached for this activity's lifetime.
	 */
	public ArrayList<Data.sai> tesedata = new ArrayList<>();
	StringBuffer buffef = new StringBuffer("");
	/**
	 * Adds the feature entries to the right-hand list once they are available.
	 */
	Handler handler_gengduo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				if (tesedata != null) {
					chongzhidatatiuao.addAll(tesedata);
					gengduo2adapter = new DanList2Adapter<Data.sai>(XinFangActivity.this,
							chongzhidatatiuao, R.layout.item_danlist);
					gengduolist2.setAdapter(gengduo2adapter);
				}
				break;
			}
		}
	};
	/**
	 * Shows the fetched business areas in the third column.
	 */
	Handler handler_shangquan = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				quyu3.setAdapter(new CommonAdapter<ShangQuanM.ShangQuan>(XinFangActivity.this,ShangQuandata,R.layout.item_danlist) {
					
					@Override
					public void convert(ViewHolder helper, ShangQuanM.ShangQuan item) {
						TextView textView2 = (TextView) helper.getView(R.id.textView2);
						textView2.setText(item.getAddress_name());
					}
				});
				break;
			}
		}
	};
	/**
	 * Message 0 shows subway lines in the middle column and hides the third. Messages 1 and 2 only
	 * close the dialog.
	 */
	Handler handler_ditie = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (pg.isShowing()) {
				pg.dismiss();
			}
			switch (msg.what) {
			case 0:
				quyu2.setAdapter(new CommonAdapter<DiTieM.DiTie>(XinFangActivity.this, Params.diTie.getData(),
						R.layout.item_danlist) {

					@Override
					public void convert(ViewHolder helper, DiTieM.DiTie list) {
						TextView name = (TextView) helper.getView(R.id.textView2);
						name.setText(list.getName());
						// The "unlimited" row gets the white background and every line the grey
						// one.
						if ("不限".equals(list.getName())) {
							name.setBackgroundColor(XinFangActivity.this.getResources().getColor(R.color.white));
						} else {
							name.setBackgroundColor(XinFangActivity.this.getResources().getColor(R.color.hui));
						}
					}
				});
				quyu3.setVisibility(View.GONE);
				break;
			}
		}
	};
	CityAdapter2 quyu1adapter;

	@SuppressWarnings("unchecked")
	private void showpopuquyu() {
		try {
			// Each opening starts in district mode, and the middle list first shows the districts
			// with "unlimited" selected.
			squyu1 = "区域";
			LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popu_list3, null);

			ListView quyu1 = (ListView) llLayout.findViewById(R.id.list3_1);
			quyu2 = (ListView) llLayout.findViewById(R.id.list3_2);
			quyu3 = (ListView) llLayout.findViewById(R.id.list3_3);
			mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			mPopWin.setFocusable(true);
			mPopWin.setOutsideTouchable(true);

			mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

			mPopWin.update();

			mPopWin.showAsDropDown(rb_quyu);

			quyu1adapter = new CityAdapter2<>(XinFangActivity.this, Data.quyudata, R.layout.selcityitem, squyu1);

			quyu1.setAdapter(quyu1adapter);

			CityListAdapter<String> adapter = new CityListAdapter<String>(XinFangActivity.this, GetData.qudata,
					R.layout.item_danlist, "不限");
			quyu2.setAdapter(adapter);

			quyu1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					squyu1 = Data.quyudata.get(arg2);
					quyu1adapter = new CityAdapter2<>(XinFangActivity.this, Data.quyudata, R.layout.selcityitem,
							squyu1);
					quyu1.setAdapter(quyu1adapter);
					// Row 0 shows districts again. Row 1 shows subway lines from the Params.diTie
					// cache, or fetches them through getditie. Row 2 applies the school filter at
					// once.
					if (arg2 == 0) {
						CityListAdapter<String> adapter = new CityListAdapter<String>(XinFangActivity.this,
								GetData.qudata, R.layout.item_danlist, "不限");
						quyu2.setAdapter(adapter);
					}
					if (arg2 == 1) {
						if (Params.diTie != null) {
							quyu2.setAdapter(new CommonAdapter<DiTieM.DiTie>(XinFangActivity.this,
									Params.diTie.getData(), R.layout.item_danlist) {

								@Override
								public void convert(ViewHolder helper, DiTieM.DiTie list) {
									TextView name = (TextView) helper.getView(R.id.textView2);
									name.setText(list.getName());
									if ("不限".equals(list.getName())) {
										name.setBackgroundColor(XinFangActivity.this.getResources()
												.getColor(R.color.white));
									} else {
										name.setBackgroundColor(XinFangActivity.this.getResources()
												.getColor(R.color.hui));
									}
								}
							});
							quyu3.setVisibility(View.GONE);
						} else {
							getditie();
						}
					}
					if (arg2 == 2) {
						mPopWin.dismiss();
						// The school filter leaves the district, area and subway filters as they
						// were.
						c_school = "1";
						ye = 1;
						rb_quyu.setText("学区");
						getdata();
					}
				}
			});
			quyu2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if (squyu1.equals("区域")) {
						squyu2 = GetData.qudata.get(arg2).getName();
						CityListAdapter<String> adapter = new CityListAdapter<String>(XinFangActivity.this,
								GetData.qudata, R.layout.item_danlist, GetData.qudata.get(arg2).getName());
						quyu2.setAdapter(adapter);
						quyu3.setVisibility(View.VISIBLE);
						// The district id is held in c_qidf and is not sent until a business area
						// is tapped in the third column.
						c_qidf = GetData.qudata.get(arg2).getId();
						// "Unlimited" clears every location filter and reloads at once, without
						// fetching business areas.
						if (GetData.qudata.get(arg2).getName().equals("不限")) {
							rb_quyu.setText(GetData.qudata.get(arg2).getName());
							mPopWin.dismiss();
							ye = 1;
							c_school = "";
							c_subline = "";
							c_sid = "";
							c_qid = "";
							getdata();
						} else {
							// The "1" passed with the district id is sent to GetData.getshangquan
							// as given. The third column fills when handler_shangquan runs.
							new Thread() {
								@Override
								public void run() {
									ShangQuandata = GetData.getshangquan(GetData.qudata.get(arg2).getId(), "1");
									handler_shangquan.sendEmptyMessage(0);
								}
							}.start();
						}
					}
					// Picking a line clears every other location filter, so only subline is sent.
					if (squyu1.equals("地铁")) {
						quyu3.setVisibility(View.GONE);
						mPopWin.dismiss();
						rb_quyu.setText(Params.diTie.getData().get(arg2).getName());
						ye = 1;
						c_school = "";
						// The "unlimited" line that getditie puts first has id "0". That value is
						// not empty, so choosing it still sends subline=0.
						c_subline = Params.diTie.getData().get(arg2).getId();
						c_qid = "";
						c_qidf = "";
						c_sid = "";
						getdata();
					}
				}
			});
			quyu3.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// An area entry with an empty id labels the button with the district name. Its
					// empty id then leaves sId out of the request.
					if (!TextUtils.isEmpty(ShangQuandata.get(arg2).getId())) {
						rb_quyu.setText(ShangQuandata.get(arg2).getAddress_name());
					} else {
						rb_quyu.setText(squyu2);
					}
					mPopWin.dismiss();
					ye = 1;
					c_school = "";
					c_subline = "";
					// Commits the pending district together with the chosen business area.
					c_qid = c_qidf;
					c_sid = ShangQuandata.get(arg2).getId();
					getdata();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the subway lines once. On success they are cached in Params.diTie and shown through
	 * handler_ditie.
	 */
	private void getditie() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// The subway list request sends no parameters.
					String string = NetUtils.sendByClientPost(HttpIp.Subline, null);
					if (TextUtils.isEmpty(string)) {
						handler_ditie.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						Params.diTie = gson.fromJson(string, DiTieM.class);
						if (Params.diTie.getMsgcode().equals("0")) {
							// an "unlimited" entry heads the subway line list
							DiTieM.DiTie diTie = new DiTieM.DiTie();
							diTie.setId("0");
							diTie.setName("不限");
							Params.diTie.getData().add(0, diTie);
							handler_ditie.sendEmptyMessage(0);
						} else {
							// A refused reply is not kept, so the next opening asks again.
							Params.diTie = null;
							handler_ditie.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_ditie.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && requestCode == 2) {
			// Type "2" means a listing was chosen, so its detail screen opens and the list is not
			// reloaded.
			if (!TextUtils.isEmpty(data.getStringExtra("type")) && data.getStringExtra("type").equals("2")) {
				Intent intent = new Intent(XinFangActivity.this, XinFangInfoActivity.class);
				intent.putExtra("id", data.getStringExtra("id"));
				startActivity(intent);
			} else {
				c_keyword = data.getStringExtra("key");
				// A non-empty keyword replaces the business-area filter. An empty keyword means a
				// business area was picked, and its id and name are used instead.
				if (!TextUtils.isEmpty(c_keyword)) {
					et_etzu2.setText(data.getStringExtra("key"));
					rb_quyu.setText("区域");
					c_sid = "";
				} else {
					System.out.println("sid==" + data.getStringExtra("id"));
					c_sid = data.getStringExtra("id");
					et_etzu2.setText("");
					rb_quyu.setText(data.getStringExtra("name"));
				}
				// Both search outcomes reload from page 1.
				ye = 1;
				getdata();
			}
		}
	}

	/**
	 * Builds the single-column popup. flag 1 lists layouts, which set house_type; flag 2 lists
	 * prices, which set price. Any other flag leaves the list empty.
	 */
	private void showpopuhuxing(int flag) {
		try {
			LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popu_list, null);

			ListView list = (ListView) llLayout.findViewById(R.id.popu_yigelist);
			mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			mPopWin.setFocusable(true);
			mPopWin.setOutsideTouchable(true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopWin.update();
			mPopWin.showAsDropDown(rb_quyu);
			if (flag == 1) {
				DanListAdapter<String> adapter = new DanListAdapter<String>(XinFangActivity.this, Data.huxingdata,
						R.layout.item_danlist, huxing);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Selecting an entry stores its name for the highlight and its id for the
						// request, then reloads page 1.
						huxing = Data.huxingdata.get(position).getName();
						rb_huxing.setText(Data.huxingdata.get(position).getName());
						mPopWin.dismiss();
						house_type = Data.huxingdata.get(position).getId();
						ye = 1;
						getdata();
					}
				});
			}
			if (flag == 2) {
				DanListAdapter<String> adapter = new DanListAdapter<String>(XinFangActivity.this, Data.shoujiadata2,
						R.layout.item_danlist, shoujia);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Same flow as the layout list, writing to shoujia and price.
						shoujia = Data.shoujiadata2.get(position).getName();
						rb_shoujia.setText(Data.shoujiadata2.get(position).getName());
						mPopWin.dismiss();
						price = Data.shoujiadata2.get(position).getId();
						ye = 1;
						getdata();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
