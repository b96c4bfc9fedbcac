/*
 * Shows a paged, filterable list of second-hand housing listings fetched by POST from
 * HttpIp.Dujia, with pull-down to reload and pull-up to fetch the next page. The filter popups
 * (region with district, business-circle or subway columns, room type, price, and a 更多 panel of
 * several option categories) write the c_* fields and buffef, then reset ye to 1 and call getdata.
 * getdata sends the city, the page and each non-empty filter from a worker thread, and
 * handler_data applies a reply on the main thread only when its request number still matches
 * requests, appending to data, which the inner adapter renders. Intent extras read in initview,
 * and a search screen started with request code 2, can preset the keyword or location before a
 * load.
 */
package com.selnolin.mailoubao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.selnolin.model.DiTieM;
import com.selnolin.model.DiTieM.DiTie;
import com.selnolin.model.ErshouFangListM;
import com.selnolin.model.ErshouFangListM.ErshouFangList;
import com.selnolin.model.ShangQuanM;
import com.selnolin.model.ShangQuanM.ShangQuan;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.GetData;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeSeFangActivity extends Activity implements OnClickListener {
	ProgressDialog pg;

	/**
	 * Map button; its click opens MapErShouFangActivity through onClick.
	 */
	ImageView img_map;
	EditText et_et2;
	
	/**
	 * Filter tabs; all four open their popups through onClick, and rb_quyu is also the anchor
	 * every popup drops down from.
	 */
	RadioButton rb_gengduo, rb_quyu, rb_huxing, rb_shoujia;

	TextView wu;
	PullToRefreshListView listview;
	/**
	 * Holds the last reply applied by handler_data; a reply rejected as stale never reaches this
	 * field.
	 */
	ErshouFangListM ershouFangListM;
	/**
	 * Created lazily on the first successful page and bound to the data list itself, so later
	 * pages only need notifyDataSetChanged.
	 */
	ErshouFangFangAdapter<ErshouFangListM.ErshouFangList> adapter;

	/**
	 * Which option category the right column of the 更多 popup shows, taken from the id of the entry
	 * picked in the left column; 1 switches that column from single choice to toggling several
	 * entries.
	 */
	int tag = 0;
	/**
	 * Business circles of the district picked in the region popup; replaced by a worker thread and
	 * then shown in quyu3 by handler_shangquan.
	 */
	ArrayList<ShangQuanM.ShangQuan> ShangQuandata= new ArrayList<ShangQuanM.ShangQuan>();// 商圈
	/**
	 * Current filter values sent by getdata; an empty or null value means the filter is left out
	 * of the request. c_quyuf holds the district id picked in the middle column until a business
	 * circle is chosen, and only then is copied into c_quyu.
	 */
	String c_quyu, c_fangling, c_mianji, c_paixu, c_shangquan, c_fid, c_xuequ,
			c_ditie, c_hx, c_leixing, c_jiage, c_chaoxiang, c_tese,c_quyuf;
	String url = "";
	/**
	 * Current room-type and price labels, passed to the popup adapters so the chosen entry can be
	 * marked when the popup opens again.
	 */
	String huxing = "不限";
	/**
	 * Name of the district picked in the middle column, used as the tab label when the picked
	 * business circle has no id.
	 */
	String squyu2="";
	String keyword = "";
	String shoujia = "不限";

	/**
	 * Selected left-column labels of the region and 更多 popups; each popup resets its own to the
	 * first category when it opens.
	 */
	String squyu1 = "区域";
	String gengduo1 = "面积";
	/**
	 * Page number sent to the server, starting at 1. Every reload sets it to 1 before getdata,
	 * which then clears the list; each applied page with a list raises it, so a pull-up asks for
	 * the next page.
	 */
	int ye=1;
	// Counts the requests. Only the reply to the latest one is applied, so a page asked for before
	// a filter or a reload is dropped.
	int requests;
	/**
	 * Shared by all popups: each show replaces it, so a dismiss always acts on the popup opened
	 * last.
	 */
	private PopupWindow mPopWin;


	/**
	 * Backs the right column of the 更多 popup. addAll copies references, so setCheck on these rows
	 * changes the entries in the shared Data lists, and choices stay checked when the popup
	 * reopens.
	 */
	ArrayList<Data.sai> chongzhidatatiuao = new ArrayList<Data.sai>();
	CityAdapter3 gengduo1adapter;
	DanList2Adapter gengduo2adapter;

	CityAdapter2 quyu1adapter;

	ListView gengduolist2;
	ListView quyu2,quyu3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_er_shou_fang_list);
		Data.ershoufang=this;
		BaseActivity.AddActivity(this);
		// These Data calls run before initview and the first getdata; the popups and the 确定
		// handler later read Data.chongzhidata, mianjidata, erchaoxiangdata, fanglingdata,
		// erleixing and paixudata.
		Data.getchongzhi();
		Data.getpaixu();
		Data.getfangling();
		Data.getmianji();
		Data.getercaixiang();
		Data.geterleixing();
		// initview must come first: it creates pg, which getdata shows, and copies the keyword and
		// location from the intent, so the first request already carries them.
		initview();
		getdata();

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(TeSeFangActivity.this,
						ErShouFangInfoActivity.class);
				// The click position is shifted down by one before indexing data, so the row at
				// position 1 opens data.get(0).
				intent.putExtra("id", data.get(arg2 - 1).getId());
				startActivity(intent);
			}
		});
		et_et2.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The search screen opens on ACTION_UP only, with request code 2, which
				// onActivityResult matches. Returning false lets the EditText still handle the
				// touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(TeSeFangActivity.this,
							SSActivity.class);
					intent.putExtra("sta", "2");
					startActivityForResult(intent, 2);
				}
				return false;
			}
		});
		
	}
	
	ArrayList<ErshouFangListM.ErshouFangList> data = new ArrayList<ErshouFangListM.ErshouFangList>();


	/**
	 * Runs on the main thread. Each message dismisses the dialog and ends the pull animation,
	 * stale replies included, so the spinner never stays up after a superseded request.
	 */
	Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			// what 0 carries a parsed reply in obj and its request number in arg1; 1 means an
			// empty reply or an exception; 2 means a reply whose msgcode is not "0".
			case 0:
				if (msg.arg1 != requests) {
					break;
				}
				ershouFangListM = (ErshouFangListM) msg.obj;
				// A reply without a list leaves ye unchanged, so the next pull-up asks for the
				// same page again.
				if (ershouFangListM.getData().getList() != null) {
					ye++;
					data.addAll(ershouFangListM.getData().getList());
				}
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}else{
				adapter = new ErshouFangFangAdapter<ErshouFangListM.ErshouFangList>(
						TeSeFangActivity.this, data,R.layout.item_zufang);
				listview.setAdapter(adapter);
				}
				break;
			case 1:
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(TeSeFangActivity.this,
						"请求超时", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

	};

	private void getdata() {
		// Taken before the thread starts, so each thread carries its own number. Example: a
		// pull-up sends request 3, then a filter sends request 4; the page-3 reply arrives with
		// arg1 3, is not equal to requests 4, and is dropped.
		final int request = ++requests;
		// Only a first-page load shows the dialog and empties the list, so a pull-up appends while
		// the rows already shown stay in place.
		if (ye==1) {
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
			data.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// The request runs off the main thread. The parsed result goes with the message and is
		// put in ershouFangListM by handler_data after it arrives.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("cityId", PreferencesUtils.getString(
							TeSeFangActivity.this, "cityid"));
					// Read on the worker thread when the map is built, not when getdata was
					// called; a click that changes ye in between changes the page sent.
					mHashMap.put("page",ye);
					if (!TextUtils.isEmpty(keyword)) {
						mHashMap.put("keyword", keyword);
					}
					if (!TextUtils.isEmpty(c_quyu)) {
						mHashMap.put("qId", c_quyu);
					}
					if (!TextUtils.isEmpty(c_shangquan)) {
						mHashMap.put("sId", c_shangquan);
					}
					if (!TextUtils.isEmpty(c_fid)) {
						mHashMap.put("fId", c_fid);
					}
					if (!TextUtils.isEmpty(c_ditie)) {
						mHashMap.put("subline", c_ditie);
					}
					if (!TextUtils.isEmpty(c_xuequ)) {
						mHashMap.put("school", c_xuequ);
					}


					if (!TextUtils.isEmpty(c_jiage)) {
						mHashMap.put("price", c_jiage);
					}

					if (!TextUtils.isEmpty(c_hx)) {
						mHashMap.put("room", c_hx);
					}
					if (!TextUtils.isEmpty(c_mianji)) {
						mHashMap.put("area", c_mianji);
					}
					// buffef is already joined with commas and stripped of its trailing comma by
					// the 确定 handler, for example "3,7".
					if (!TextUtils.isEmpty(buffef.toString())) {
						mHashMap.put("tese", buffef.toString());
					}
					if (!TextUtils.isEmpty(c_chaoxiang)) {
						mHashMap.put("cx", c_chaoxiang);
					}
					if (!TextUtils.isEmpty(c_fangling)) {
						mHashMap.put("age", c_fangling);
					}
					if (!TextUtils.isEmpty(c_leixing)) {
						mHashMap.put("type", c_leixing);
					}
					if (!TextUtils.isEmpty(c_paixu)) {
						mHashMap.put("order", c_paixu);
					}
					
					String string = NetUtils.sendByClientPost(
							HttpIp.Dujia, mHashMap);
					// An empty reply takes the same path as an exception and shows the timeout
					// toast.
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
						return;
					}
					Gson gson = new Gson();
					// The reply goes with its message, so no later request overwrites it.
					ErshouFangListM ershouFangListM = gson.fromJson(string,
							ErshouFangListM.class);
					// Only msgcode "0" counts as success; any other code just refreshes the list
					// with no toast.
					if (ershouFangListM.getMsgcode().equals("0")) {

						handler_data.obtainMessage(0, request, 0, ershouFangListM).sendToTarget();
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
		pg = new ProgressDialog(TeSeFangActivity.this);
		img_map = (ImageView) findViewById(R.id.img_mapershoufang);
		et_et2 = (EditText) findViewById(R.id.et_et2);
		img_map.setOnClickListener(TeSeFangActivity.this);
		rb_gengduo = (RadioButton) findViewById(R.id.rb_ershoufang_gengduo);
		rb_quyu = (RadioButton) findViewById(R.id.rb_ershoufang_quyu);
		rb_huxing = (RadioButton) findViewById(R.id.rb_ershoufang_huxinga);
		rb_shoujia = (RadioButton) findViewById(R.id.rb_ershoufang_shoujiaa);

		rb_gengduo.setOnClickListener(this);
		rb_quyu.setOnClickListener(this);
		rb_huxing.setOnClickListener(this);
		rb_shoujia.setOnClickListener(this);

		listview = (PullToRefreshListView) findViewById(R.id.lv_ershoufang_fang_list);
		wu = (TextView) findViewById(R.id.tv_ershou_fang_wu);
		listview.setEmptyView(wu);
		// Mode.BOTH enables the pull-down reload and the pull-up next page in the listener below.
		listview.setMode(Mode.BOTH);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// Formatted once when the listener is created, so both loading layouts keep showing
			// the time the screen was set up rather than the time of each refresh.
			String label = DateUtils.formatDateTime(TeSeFangActivity.this,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout startLables = refreshView
						.getLoadingLayoutProxy();
				startLables.setLastUpdatedLabel(label);
				ye=1;
				getdata();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy();
				endLables.setLastUpdatedLabel(label);
				getdata();
			}
		});
		// Another screen can open this list already filtered: type "1" makes canshuid a
		// business-circle id, any other type makes it the fId, and canshuname becomes the region
		// tab label.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("canshuid"))) {
			if (getIntent().getStringExtra("type").equals("1")) {
				c_shangquan=getIntent().getStringExtra("canshuid");
			}else{
				c_fid=getIntent().getStringExtra("canshuid");
			}
			rb_quyu.setText(getIntent().getStringExtra("canshuname"));
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
			keyword=getIntent().getStringExtra("key");
			et_et2.setText(getIntent().getStringExtra("key"));
		}
	}

	// 界面上的点击
	public void doclick(View v) {
		switch (v.getId()) {
		case R.id.rb_ershoufang_bangninzhaofang:
			// Both of the next two actions need the login flag saved as 1 in preferences;
			// otherwise LoginActivity opens instead.
			if (PreferencesUtils.getInt(TeSeFangActivity.this, "login") == 1) {
				Intent intent = new Intent(TeSeFangActivity.this,
						BangNinZhaoFangActivity.class);
				startActivity(intent);

			} else {
				Intent intent = new Intent(TeSeFangActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rb_ershoufang_woyaomaifang:
			if (PreferencesUtils.getInt(TeSeFangActivity.this, "login") == 1) {
				Intent intent = new Intent(TeSeFangActivity.this,
						WoYaoMiaFangActivity.class);
				startActivity(intent);

			} else {
				Intent intent = new Intent(TeSeFangActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rb_ershoufang_wode:
			// Closes the activity kept in Data.qujuss, if any, and sets Params.SHOU to 2 before
			// finishing this one.
			if (Data.qujuss!=null) {
			Data.qujuss.finish();
		}
			Params.SHOU=2;
			finish();
			break;
		// Reset only clears the check flags in the shared option lists and the feature list and
		// redraws the right column; the c_* values and buffef stay as they are until 确定 is
		// pressed.
		case R.id.bt_chongzhi_echongzhi:

			// 二手房
			for (int i = 0; i < Data.mianjidata.size(); i++) {
				Data.mianjidata.get(i).setCheck(0);
			}
			for (int i = 0; i < Data.erchaoxiangdata.size(); i++) {
				Data.erchaoxiangdata.get(i).setCheck(0);
			}

			for (int i = 0; i < Data.fanglingdata.size(); i++) {
				Data.fanglingdata.get(i).setCheck(0);
			}

			for (int i = 0; i < Data.erleixing.size(); i++) {
				Data.erleixing.get(i).setCheck(0);
			}

			for (int i = 0; i < Data.paixudata.size(); i++) {
				Data.paixudata.get(i).setCheck(0);
			}
			//特色
			new StringBuffer("");
			for (int i = 0; i < tesedata.size(); i++) {
				tesedata.get(i).setCheck(0);
			}
			
			gengduo2adapter.notifyDataSetChanged();
			break;
		case R.id.bt_chongzhi_qeueding:
			// A filter whose list has nothing checked (after 重置) is cleared. If several entries
			// were checked, the last one in list order wins.
			c_mianji = c_chaoxiang = c_fangling = c_leixing = c_paixu = "";
			for (int i = 0; i < Data.mianjidata.size(); i++) {
				if (Data.mianjidata.get(i).getCheck() == 1) {
					c_mianji=Data.mianjidata.get(i).getId();
				}
			}
			for (int i = 0; i < Data.erchaoxiangdata.size(); i++) {
				if (Data.erchaoxiangdata.get(i).getCheck() == 1) {
					c_chaoxiang=Data.erchaoxiangdata.get(i).getId();
				}
			}

			for (int i = 0; i < Data.fanglingdata.size(); i++) {
				if (Data.fanglingdata.get(i).getCheck() == 1) {
					c_fangling=Data.fanglingdata.get(i).getId();
				}
			}

			for (int i = 0; i < Data.erleixing.size(); i++) {
				if (Data.erleixing.get(i).getCheck() == 1) {
					// The type filter sends the entry's name, while area, orientation, age and
					// order send the entry's id.
					c_leixing=Data.erleixing.get(i).getName();
				}
			}

			for (int i = 0; i < Data.paixudata.size(); i++) {
				if (Data.paixudata.get(i).getCheck() == 1) {
					c_paixu=Data.paixudata.get(i).getId();
				}
			}
			// Example: features with ids 3 and 7 checked build "3,7,", and the delete below
			// removes the last character to give "3,7"; with nothing checked the buffer stays
			// empty and no tese parameter is sent.
			buffef = new StringBuffer("");
			for (int i = 0; i < tesedata.size(); i++) {
				if (tesedata.get(i).getCheck() == 1) {
					buffef.append(tesedata.get(i).getId());
					buffef.append(",");
				}
			}
			
			
			if (!TextUtils.isEmpty(buffef.toString())) {
				buffef.delete(buffef.length()-1,buffef.length());
			}
			// The popup is dismissed before the reload, and ye 1 makes getdata clear the old rows.
			ye=1;
			mPopWin.dismiss();
			 getdata();
			break;
		default:
			break;
		}
	}


	public void back(View v) {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without an Intent, for example after pressing back on the search screen,
		// changes nothing.
		if (data!=null) {
			if (requestCode==2) {
				String type=data.getStringExtra("type");
				// A location result sets either the business circle or the fId and clears the
				// other, so only one place filter is active; the search text is emptied.
				if (!TextUtils.isEmpty(type)) {
					rb_quyu.setText(data.getStringExtra("name"));
					if (type.equals("1")) {
						c_shangquan=data.getStringExtra("id");
						c_fid="";
					}else{
						c_shangquan="";
						c_fid=data.getStringExtra("id");
					}
					et_et2.setText("");
				}
				// The keyword is always taken from the result; when it is non-empty it wins over
				// any location, so the region tab goes back to 区域 and both place ids are cleared.
				// A missing key leaves keyword null, which getdata treats as empty.
				keyword=data.getStringExtra("key");
				if (!TextUtils.isEmpty(keyword)) {
					et_et2.setText(data.getStringExtra("key"));
					rb_quyu.setText("区域");
					c_fid="";
					c_shangquan="";
				}
				ye=1;
				getdata();
			}
			
			
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_mapershoufang:
			Intent intent=new Intent(TeSeFangActivity.this,MapErShouFangActivity.class);
			startActivity(intent);			
			break;
		case R.id.rb_ershoufang_quyu:
			// GetData.qudata is fetched only while it is null or empty; after that the popup opens
			// at once. Both paths reach showpopuquyu through handler_quyu, on the main thread.
			if (GetData.qudata==null||GetData.qudata.size()==0) {
				pg.setMessage("加载中...");
				pg.setCanceledOnTouchOutside(false);
				pg.show();
				new Thread() {
					public void run() {
						GetData.getqu(PreferencesUtils.getString(
								TeSeFangActivity.this, "cityid"));
						handler_quyu.sendEmptyMessage(0);
					};
				}.start();
			}else{
				handler_quyu.sendEmptyMessage(0);
			}
			break;

		case R.id.rb_ershoufang_shoujiaa:

			showpopuhuxing(2);
			break;

		case R.id.rb_ershoufang_huxinga:

			showpopuhuxing(1);
			break;

		case R.id.rb_ershoufang_gengduo:

			showpopugengduo();
			break;
		}

	}

	Handler handler_quyu = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pg.dismiss();
			showpopuquyu();
		};
	};

	private void showpopugengduo() {
		// Each opening starts on the area category, so the right column is refilled from
		// Data.mianjidata.
		gengduo1 = "面积";
		chongzhidatatiuao.clear();
		chongzhidatatiuao.addAll(Data.mianjidata);
		try {
			LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.popuquyuchongzhi, null);
			ListView gengduolist1 = (ListView) llLayout
					.findViewById(R.id.lv_chongzhi1);
			gengduolist2 = (ListView) llLayout.findViewById(R.id.lv_chongzhi2);
			// A focusable full-size popup with a background drawable, so a touch outside its lists
			// dismisses it without applying anything.
			mPopWin = new PopupWindow(llLayout,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			// 设置外部可点击
			mPopWin.setFocusable(true);
			mPopWin.setOutsideTouchable(true);
			// 设置泡泡的背影
			mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			
			mPopWin.update();
			mPopWin.showAsDropDown(rb_quyu);
			
			gengduo1adapter = new CityAdapter3(TeSeFangActivity.this,Data.chongzhidata, R.layout.selcityitem,gengduo1);
			gengduolist1.setAdapter(gengduo1adapter);
			gengduo2adapter = new DanList2Adapter(TeSeFangActivity.this,
					chongzhidatatiuao, R.layout.item_danlist);
			gengduolist2.setAdapter(gengduo2adapter);

			gengduolist1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The left adapter is rebuilt with the new label so the picked category is the
					// one marked.
					gengduo1 = Data.chongzhidata.get(arg2).getName();
					gengduo1adapter = new CityAdapter3(TeSeFangActivity.this,Data.chongzhidata, R.layout.selcityitem,gengduo1);
					gengduolist1.setAdapter(gengduo1adapter);
					// The id picks the category: 0 area, 1 features, 2 orientation, 3 age, 4 type,
					// 5 order. Any other id leaves the right column empty.
					tag = Integer.parseInt(Data.chongzhidata.get(arg2).getId());
					chongzhidatatiuao.clear();
					switch (tag) {
					case 0:
						chongzhidatatiuao.addAll(Data.mianjidata);
						break;
					case 1:
						// Feature entries are fetched once on a worker thread; later openings
						// reuse tesedata. handler_gengduo appends them to the column when they are
						// ready.
						if (tesedata==null||tesedata.size()==0) {
							pg.setMessage("加载中...");
							pg.setCanceledOnTouchOutside(false);
							pg.show();
							new Thread() {
								public void run() {
									GetData.tesedata.clear();
									GetData.getse(1);
									tesedata.addAll(GetData.tesedata);
									handler_gengduo.sendEmptyMessage(0);
								};
							}.start();
						}else{
							handler_gengduo.sendEmptyMessage(0);
						}
						break;
					case 2:
						chongzhidatatiuao.addAll(Data.erchaoxiangdata);
						break;
					case 3:
						chongzhidatatiuao.addAll(Data.fanglingdata);
						break;
					case 4:
						chongzhidatatiuao.addAll(Data.erleixing);
						break;
					case 5:
						chongzhidatatiuao.addAll(Data.paixudata);
						break;

					default:
						break;
					}
					// For category 1 on a first load this adapter starts empty; handler_gengduo
					// rebuilds it once the features have arrived.
					gengduo2adapter = new DanList2Adapter(TeSeFangActivity.this,chongzhidatatiuao, R.layout.item_danlist);
					gengduolist2.setAdapter(gengduo2adapter);
				}
			});

			gengduolist2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// Single choice outside the features category. Example: with rows A, B and C,
					// a click on B sets B to 1 and A and C to 0. In the features category a click
					// only flips that row, so two clicks on one feature leave it unchecked.
					if (tag != 1) {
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

	private void showpopuquyu() {
		squyu1 = "区域";
		try {
			LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.popu_list3, null);
			ListView quyu1 = (ListView) llLayout.findViewById(R.id.list3_1);
			quyu2 = (ListView) llLayout.findViewById(R.id.list3_2);
			quyu3 = (ListView) llLayout.findViewById(R.id.list3_3);
			mPopWin = new PopupWindow(llLayout,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			// 设置外部可点击
			mPopWin.setFocusable(true);
			mPopWin.setOutsideTouchable(true);
			// 设置泡泡的背影
			mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			
			mPopWin.update();
			mPopWin.showAsDropDown(rb_quyu);
			
			quyu1adapter = new CityAdapter2(TeSeFangActivity.this,Data.quyudata, R.layout.selcityitem,squyu1);
			quyu1.setAdapter(quyu1adapter);
			// The middle column starts with districts, matching the initial label 区域 that the
			// quyu2 click handler checks.
			CityListAdapter<String> adapter = new CityListAdapter<String>(TeSeFangActivity.this, GetData.qudata, R.layout.item_danlist,"不限");
			quyu2.setAdapter(adapter);
			quyu1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					squyu1 =  Data.quyudata.get(arg2);
					quyu1adapter = new CityAdapter2(TeSeFangActivity.this,Data.quyudata, R.layout.selcityitem,squyu1);
					quyu1.setAdapter(quyu1adapter);
					if(arg2==0){
						CityListAdapter<String> adapter = new CityListAdapter<String>(TeSeFangActivity.this, GetData.qudata, R.layout.item_danlist,"不限");
						quyu2.setAdapter(adapter);
					}
					if(arg2==1){
						// Subway lines are cached in Params.diTie across openings; when it is
						// null, getditie fetches them and handler_ditie fills quyu2. Subway has a
						// single level, so the third column is hidden.
						if (Params.diTie != null) {
							quyu2.setAdapter(new CommonAdapter<DiTie>(TeSeFangActivity.this, Params.diTie.getData(), R.layout.item_danlist) {

								@Override
								public void convert(ViewHolder helper, DiTie list) {
									TextView name = (TextView) helper.getView(R.id.textView2);
									name.setText(list.getName());
									if ("不限".equals(list.getName())) {
										name.setBackgroundColor(getResources().getColor(R.color.white));
									}else {
										name.setBackgroundColor(getResources().getColor(R.color.hui));
									}
								}
							});
							quyu3.setVisibility(View.GONE);
						} else {
							getditie();
						}
					}
					// The third category applies at once: school district on, every other place
					// filter cleared, and page 1 reloaded.
					if(arg2==2){
						mPopWin.dismiss();
						rb_quyu.setText("学区");
						ye=1;
						c_xuequ="1";
						c_ditie="";
						c_quyu="";
						c_quyuf="";
						c_shangquan="";
						c_fid="";
						getdata();
					}

				}
			});
			quyu2.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// The middle column's meaning follows squyu1, which holds the label of the
					// left entry last picked; only 区域 and 地铁 are handled.
					if (squyu1.equals("区域")) {
						squyu2=	GetData.qudata.get(arg2).getName();
						CityListAdapter<String> adapter = new CityListAdapter<String>(TeSeFangActivity.this, GetData.qudata, R.layout.item_danlist,GetData.qudata.get(arg2).getName());
						quyu2.setAdapter(adapter);
						quyu3.setVisibility(View.VISIBLE);
						c_quyuf=GetData.qudata.get(arg2).getId();
						// 不限 drops every place filter and reloads at once; any other district
						// loads its business circles into the third column before anything is
						// applied.
						if (GetData.qudata.get(arg2).getName().equals("不限")) {
							rb_quyu.setText(GetData.qudata.get(arg2).getName());
							mPopWin.dismiss();
							ye=1;
							c_xuequ="";
							c_ditie="";
							c_shangquan="";
							c_quyu="";
							c_fid="";
							getdata();
						}else{
							new Thread() {
								public void run() {
									ShangQuandata = GetData.getshangquan(GetData.qudata.get(arg2).getId(),"0");
									handler_shangquan.sendEmptyMessage(0);
								};
							}.start();
						}
					}
					// Index 0 is the 不限 entry that getditie inserts with id "0", so picking it
					// sends subline "0".
					if (squyu1.equals("地铁")) {
						quyu3.setVisibility(View.GONE);
						mPopWin.dismiss();
						rb_quyu.setText(Params.diTie.getData().get(arg2).getName());
						ye=1;
						c_xuequ="";
						c_ditie=Params.diTie.getData().get(arg2).getId();
						c_quyu="";
						c_shangquan="";
						c_fid="";
						getdata();
					}
				}
			});
			quyu3.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// An entry without an id falls back to the district name as the tab label, and
					// its empty id leaves the business-circle filter out of the request.
					if (!TextUtils.isEmpty(ShangQuandata.get(arg2).getId())) {
						rb_quyu.setText(ShangQuandata.get(arg2).getAddress_name());
					}else{
						rb_quyu.setText(squyu2);
					}
					mPopWin.dismiss();
					ye=1;
					c_xuequ="";
					c_ditie="";
					c_shangquan=ShangQuandata.get(arg2).getId();
					// Only here does the district picked in the middle column become the active
					// district filter.
					c_quyu=c_quyuf;
					c_fid="";
					getdata();
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void getditie() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				try {
					String string = NetUtils.sendByClientPost(
							HttpIp.Subline, null);
					if (TextUtils.isEmpty(string)) {
						
						handler_ditie.sendEmptyMessage(1);
					}else{
					Gson gson = new Gson();
					// The list is stored before msgcode is checked; on success a 不限 entry with id
					// "0" is put at index 0, so the cache always holds it first.
					Params.diTie = gson.fromJson(string, DiTieM.class);
					if (Params.diTie.getMsgcode().equals("0")) {
						DiTieM.DiTie diTie=new DiTieM.DiTie();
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

	
	/**
	 * flag 1 lists room types from Data.huxingdata and flag 2 prices from Data.shoujiadata; a
	 * click stores the picked name for the tab and the popup, puts its id into c_hx or c_jiage,
	 * and reloads page 1. Any other flag shows an empty list.
	 */
	private void showpopuhuxing(int flag) {
		try {
			LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.popu_list, null);
			ListView list = (ListView) llLayout.findViewById(R.id.popu_yigelist);
			mPopWin = new PopupWindow(llLayout,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			// 设置外部可点击
			mPopWin.setFocusable(true);
			mPopWin.setOutsideTouchable(true);
			// 设置泡泡的背影
			mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			mPopWin.update();
			mPopWin.showAsDropDown(rb_quyu);
			if (flag == 1) {
				DanListAdapter<String> adapter = new DanListAdapter<String>(TeSeFangActivity.this, Data.huxingdata, R.layout.item_danlist,huxing);
				list.setAdapter(adapter);
				
				list.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						huxing = Data.huxingdata.get(position).getName();
						rb_huxing.setText(Data.huxingdata.get(position).getName());
						mPopWin.dismiss();
						c_hx=Data.huxingdata.get(position).getId();
						ye=1;
						getdata();
					}
				});
			}
			if (flag == 2) {
				DanListAdapter<String> adapter = new DanListAdapter<String>(TeSeFangActivity.this, Data.shoujiadata, R.layout.item_danlist,shoujia);
				list.setAdapter(adapter);
				
				list.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						shoujia = Data.shoujiadata.get(position).getName();
						rb_shoujia.setText(Data.shoujiadata.get(position).getName());
						mPopWin.dismiss();
						c_jiage=Data.shoujiadata.get(position).getId();
						ye=1;
						getdata();
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Appends the loaded features to the right column and rebuilds its adapter. The dialog is
	 * dismissed for every message.
	 */
	Handler handler_gengduo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:

				if (tesedata!=null) {
					chongzhidatatiuao.addAll(tesedata);
					gengduo2adapter = new DanList2Adapter(TeSeFangActivity.this,chongzhidatatiuao, R.layout.item_danlist);
					gengduolist2.setAdapter(gengduo2adapter);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Feature options for the 更多 popup, filled once from GetData.tesedata on a worker thread;
	 * their check flags feed buffef in the 确定 handler.
	 */
	public ArrayList<Data.sai> tesedata = new ArrayList<Data.sai>();
	
	/**
	 * Rows are bound in getView from the data field rather than through convert, which is left
	 * empty.
	 */
	public class ErshouFangFangAdapter<T> extends CommonAdapter<T> {
		Context context;
		ImageLoader imageLoader;
		ArrayList<ErshouFangListM.ErshouFangList> data = new ArrayList<ErshouFangListM.ErshouFangList>();

		public ErshouFangFangAdapter(Context context, List<T> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			// The cast keeps the same list object the activity passes in, so rows appended to the
			// activity's data show after notifyDataSetChanged.
			data = (ArrayList<ErshouFangList>) mDatas;
			this.context = context;
			imageLoader = new ImageLoader(context);
		}

		@Override
		public void convert(ViewHolder helper, T item) {

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows always use item_mailoubao_ershoufang; the layout id given to the constructor
			// goes only to CommonAdapter.
			final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
					parent, R.layout.item_mailoubao_ershoufang, position);

			ImageView img = (ImageView) viewHolder
					.getView(R.id.iv_ershoufang_img);

			TextView view = (TextView) viewHolder
					.getView(R.id.tv_ershoufang_fenlei);
			TextView chushouzhuangtai = (TextView) viewHolder
					.getView(R.id.tv_ershoufang_chushouzhuangtai);
			TextView name = (TextView) viewHolder
					.getView(R.id.tv_mailoubao_ershoufangname);

			TextView add = (TextView) viewHolder
					.getView(R.id.tv_ershoufang_add);

			TextView type = (TextView) viewHolder
					.getView(R.id.tv_ershouyfang_leixing);
			TextView money = (TextView) viewHolder
					.getView(R.id.tv_ershouang_money);
			
			TextView view1 = (TextView) viewHolder
					.getView(R.id.ershouang_kehu);
			TextView view2 = (TextView) viewHolder
					.getView(R.id.ershouang_xiugai);
			TextView view3 = (TextView) viewHolder
					.getView(R.id.ershouang_shanchu);
			TextView view4 = (TextView) viewHolder
					.getView(R.id.ershouang_yishou);

			LinearLayout ll_chushou = (LinearLayout) viewHolder
					.getView(R.id.ll_chushou);
			
			TextView b1 = (TextView) viewHolder
					.getView(R.id.ershouang_b1);
			
			TextView b2 = (TextView) viewHolder
					.getView(R.id.ershouang_b2);
			
			TextView b3 = (TextView) viewHolder
					.getView(R.id.ershouang_b3);

			View xian =  viewHolder.getView(R.id.ershoufang_view);
			// The sale-status block, its divider and its status label are hidden for every row of
			// this list.
			ll_chushou.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
			chushouzhuangtai.setVisibility(View.GONE);

			// The listing's image path is appended to HttpIp.Ip to form the address loaded into
			// the row.
			imageLoader.DisplayImage(HttpIp.Ip + data.get(position).getImg1(), img, false);
			name.setText(data.get(position).getTitle());
			add.setText(data.get(position).getArea_business_name());

			// Without a direction the line ends after the area. Example: getSt() "2室", area 89 and
			// direction 南 give "2室 89㎡ 南".
			if (TextUtils.isEmpty(data.get(position).getDirection())) {
				type.setText(data.get(position).getSt() + " "
						+ data.get(position).getArea() + "㎡ ");
			}else{
				type.setText(data.get(position).getSt() + " "
						+ data.get(position).getArea() + "㎡ "
						+ data.get(position).getDirection());
			}
			money.setText(data.get(position).getCount_price() + "万");
			
			// The first tag always gets the dj background with white text, whatever its content.
			b1.setBackgroundResource(R.drawable.dj);
			b1.setTextColor(getResources().getColor(R.color.white));

			// Up to three feature tags are shown in order, with unused slots hidden; a listing
			// with more than three shows only its first three, and one with none hides all three.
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

				default:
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

			return viewHolder.getConvertView();
		}
	}
	Handler handler_shangquan = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:

				// Built only after the worker thread has replaced ShangQuandata, so the third
				// column shows the business circles of the district just picked.
				quyu3.setAdapter(new CommonAdapter<ShangQuan>(
						TeSeFangActivity.this, ShangQuandata,
						R.layout.item_danlist) {

					@Override
					public void convert(ViewHolder helper, ShangQuan item) {
						TextView textView2 = (TextView) helper
								.getView(R.id.textView2);
						textView2.setText(item.getAddress_name());
					}
				});

				break;

			}
		};
	};
	
	Handler handler_ditie = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed whether the subway load succeeded or not; only what 0 fills
			// the middle column, so codes 1 and 2 leave it as it was.
			if (pg.isShowing()) {
				pg.dismiss();
			}
			switch (msg.what) {
			case 0:

				quyu2.setAdapter(new CommonAdapter<DiTieM.DiTie>(
						TeSeFangActivity.this, Params.diTie.getData(),
						R.layout.item_danlist) {

					@Override
					public void convert(ViewHolder helper, DiTieM.DiTie list) {
						TextView name = (TextView) helper.getView(R.id.textView2);
						name.setText(list.getName());
						if ("不限".equals(list.getName())) {
							name.setBackgroundColor(getResources().getColor(R.color.white));
						}else {
							name.setBackgroundColor(getResources().getColor(R.color.hui));
						}
					}
				});
				quyu3.setVisibility(View.GONE);
				break;

			}
		};
	};

	/**
	 * Empty until 确定 is first pressed, so the first requests carry no tese parameter.
	 */
	StringBuffer buffef = new StringBuffer("");
	

}
