/*
 * Shows rental listings as a Baidu map of area markers with a pageable list below it. On start the
 * map loads city-level area markers (flag 1); tapping one, or zooming past 13, switches to the
 * finer level (flag 2), and a marker tap at that level loads the list filtered by that marker's
 * id. Worker threads run each request, store the parsed result in a shared field (mapdata or
 * datalist) and post a code to a Handler, which updates views on the main thread. The filters hx,
 * fujin, c_xiaoqu and id are set by the popups and by the estate picker, and every later getlist
 * call reads them.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.selnolin.adapter.CityListAdapter;
import com.selnolin.adapter.ZuFangAdapter;
import com.selnolin.model.MapQuM;
import com.selnolin.model.ShangQuanM;
import com.selnolin.model.ZuFangListM;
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

import me.maxwin.view.NXListView;

public class MapZuFangActivity extends Activity implements NXListView.IXListViewListener {
	MapView mapview;
	ProgressDialog pg;
	LinearLayout ll_xia;
	TextView tv_add;
	Button requestLocButton;
	NXListView listview;
	LocationClient mLocClient;
	/**
	 * Only the first location fix stores coordinates and moves the camera; later fixes just update
	 * the location dot.
	 */
	boolean isFirstLoc = true;
	String hx = "";
	String fujin = "";
	TextView huxingText;
	TextView emptyView;
	String c_xiaoqu = "";
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	private PopupWindow mPopWin;
	private String c_quyu;
	private String c_quyuff;
	/**
	 * Gate for marker taps: a tap sets it to 1, and it returns to 0 only when a request gets a
	 * response string, so further taps are ignored while a request is pending.
	 */
	int num = 0;
	/**
	 * Page requested by getlist; 1 means a fresh load that clears data first, and each successful
	 * page adds one.
	 */
	int ye = 1;
	/**
	 * Marker level: 1 draws city areas at zoom 12, 2 draws finer markers at zoom 15; it also
	 * decides how a marker tap is handled.
	 */
	int flag = 1;
	ZuFangAdapter<ZuFangListM.ZuFangList> adapter;
	EditText et_ss;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	ZuFangListM datalist;
	BaiduMap mBaiduMap;
	ArrayList<ZuFangListM.ZuFangList> data = new ArrayList<ZuFangListM.ZuFangList>();
	String id;
	MapQuM mapdata;
	/**
	 * Created on the main thread, so handleMessage runs there; code 0 redraws markers, while codes
	 * 1 (empty reply or exception) and 2 (non-zero msgcode) only hide the list panel and dismiss
	 * the dialog.
	 */
	private Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			ll_xia.setVisibility(View.GONE);
			pg.dismiss();
			switch (msg.what) {
			case 0:
				showdata();
				break;
			}
		}

		private void showdata() {
			if (flag == 1) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().zoom(12f).build()));
			}
			if (flag == 2) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().zoom(15f).build()));
			}
			// Removes the previous level's markers before drawing the new set.
			mBaiduMap.clear();
			int len = mapdata.getData().size();
			// Caps the markers drawn: with 400 entries only indexes 0 to 249 get a marker.
			if (len > 250) {
				len = 250;
			}
			for (int i = 0; i < len; i++) {
				// Each marker icon is drawn from an inflated view showing "name | count".
				View view = getLayoutInflater().inflate(R.layout.fugaiwu, null);
				TextView tv_s = (TextView) view.findViewById(R.id.tv_s);
				tv_s.setText(mapdata.getData().get(i).getName() + " | "
						+ mapdata.getData().get(i).getCount());
				BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
				LatLng llText = new LatLng(Float.valueOf(mapdata.getData()
						.get(i).getLat()), Float.valueOf(mapdata.getData()
						.get(i).getLng()));
				// The title stores the entry's index as text so the click listener can parse it
				// back into mapdata.
				OverlayOptions option = new MarkerOptions().icon(bdA)
						.title(i + "").position(llText);
				Marker marker1 = (Marker) mBaiduMap.addOverlay(option);
			}
			// Reinstalled on every redraw; a tap reads whatever mapdata holds at that moment.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					String name1 = marker.getTitle();
					if (num == 0) {
						num++;
						// At city level a tap moves to level 2 and flips both zoom flags together,
						// so the zoom listener does not start its own level-2 load; the area id is
						// sent as q_id.
						if (flag == 1) {
							isfristB = !isfristB;
							isfristS = isfristS ? false : true;
							flag = 2;
							getData(mapdata.getData().get(
									Integer.parseInt(marker.getTitle())).getId());
						} else {
							// At level 2 a tap selects that entry's id, drops any estate filter,
							// shows the name and reloads the list from page 1.
							ye = 1;
							id = mapdata.getData()
									.get(Integer.parseInt(marker.getTitle())).getId();
							c_xiaoqu = "";
							tv_add.setText(mapdata.getData()
									.get(Integer.parseInt(marker.getTitle()))
									.getName());
							getlist();
						}
					}
					// Returning false leaves the map's default marker-click handling in place.
					return false;
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map_zu_fang);
		BaseActivity.AddActivity(this);
		initview();
		// flag is still 1, so the request sends city_id and the empty id is not used.
		getData("");
		et_ss.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the estate picker on release only; returning false still lets the field
				// handle the touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(MapZuFangActivity.this,
							XuanXiaoQuActivity.class);
					startActivityForResult(intent, 2);
				}
				return false;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Intent intent = new Intent(MapZuFangActivity.this,
						ZuFangInfoActivity.class);
				// The clicked position is shifted down by one before indexing data, so position 1
				// opens data.get(0).
				intent.putExtra("id", data.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Loads markers: level 1 sends the saved city id, any other level sends the given id as q_id;
	 * the parameter hides the id field.
	 */
	private void getData(final String id) {
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					if (flag == 1) {
						map.put("city_id", PreferencesUtils.getString(
								MapZuFangActivity.this, "cityid"));
					} else {
						map.put("q_id", id);
					}
					map.put("fujin", fujin);
					map.put("lat", Params.lat);
					map.put("lng", Params.lng);
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.RentMapList, map);
					// Cleared as soon as a reply arrives, even an empty one, so marker taps work
					// again.
					num = 0;
					if (TextUtils.isEmpty(jsonStr)) {
						handler_data.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						mapdata = gson.fromJson(jsonStr, MapQuM.class);
						if (mapdata.getMsgcode().equals("0")) {
							handler_data.sendEmptyMessage(0);
						} else {
							handler_data.sendEmptyMessage(2);
						}
					}

				} catch (Exception e) {
					handler_data.sendEmptyMessage(1);
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Zoom-in load: asks a different endpoint for the whole city with status 2 instead of a single
	 * area.
	 */
	private void getData1() {
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("city_id", PreferencesUtils.getString(
							MapZuFangActivity.this, "cityid"));
					map.put("status", 2);
					map.put("fujin", fujin);
					map.put("lat", Params.lat);
					map.put("lng", Params.lng);
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.RentMapAllList, map);
					num = 0;
					if (TextUtils.isEmpty(jsonStr)) {
						handler_data.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						mapdata = gson.fromJson(jsonStr, MapQuM.class);
						if (mapdata.getMsgcode().equals("0")) {
							handler_data.sendEmptyMessage(0);
						} else {
							handler_data.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_data.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Shows the list panel and ends both pull indicators on every result; only code 0 appends the
	 * page and advances ye.
	 */
	private Handler handler_list = new Handler() {
		public void handleMessage(Message msg) {
			ll_xia.setVisibility(View.VISIBLE);
			pg.dismiss();
			onLoad();
			switch (msg.what) {
			case 0:
				ye++;
				// Pages are appended; data is emptied only in getlist when ye is 1.
				data.addAll(datalist.getData().getList());
				showdata();
				break;
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

		private void showdata() {
			// The adapter is created once around the same data list, so later pages need only a
			// notify.
			if (adapter == null) {
				adapter = new ZuFangAdapter<ZuFangListM.ZuFangList>(
						MapZuFangActivity.this, data, R.layout.item_zufang);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged(); // 刷新数据
			}
		}
	};

	/**
	 * Requests page ye of the rental list; each filter is sent only when not empty. Example:
	 * onRefresh sets ye to 1, data is cleared and page 1 loads, success makes ye 2, and the next
	 * onLoadMore asks for page 2.
	 */
	public void getlist() {
		// Only a fresh load shows the dialog and clears the old rows; load-more keeps them.
		if (ye == 1) {
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
			data.clear();
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("city_id", PreferencesUtils.getString(
							MapZuFangActivity.this, "cityid"));
					map.put("page", ye);
					map.put("lng", Params.lng);
					map.put("lat", Params.lat);
					if (!TextUtils.isEmpty(id)) {
						map.put("s_id", id);
					}
					if (!TextUtils.isEmpty(hx)) {
						map.put("hx", hx);
					}
					if (!TextUtils.isEmpty(c_xiaoqu)) {
						map.put("x_id", c_xiaoqu);
					}
					if (!TextUtils.isEmpty(fujin)) {
						map.put("fujin", fujin);
					}
					String jsonStr = NetUtils.sendByClientPost(HttpIp.RentList,
							map);
					num = 0;
					if (TextUtils.isEmpty(jsonStr)) {
						handler_list.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						datalist = gson.fromJson(jsonStr, ZuFangListM.class);
						if (datalist.getMsgcode().equals("0")) {
							handler_list.sendEmptyMessage(0);
						} else {
							handler_list.sendEmptyMessage(2);
						}
					}

				} catch (Exception e) {
					handler_list.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Binds views, turns on pull refresh and load-more, starts at zoom 12 and starts location
	 * updates.
	 */
	private void initview() {
		pg = new ProgressDialog(this);
		listview = (NXListView) findViewById(R.id.ll_zufangmaplist);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		ll_xia = (LinearLayout) findViewById(R.id.ll_xiamian);
		mapview = (MapView) findViewById(R.id.er_mapview_zuzhaofang);
		tv_add = (TextView) findViewById(R.id.tv_add_map_zufdang);
		huxingText = (TextView) findViewById(R.id.ll_lwzuganmap);
		emptyView = (TextView) findViewById(R.id.map_mapzufang_wu);
		listview.setEmptyView(emptyView);
		et_ss = (EditText) findViewById(R.id.et_zufang_map);
		mBaiduMap = mapview.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// The zoom listener is attached here, so zooming switches marker levels.
		mBaiduMap.setOnMapStatusChangeListener(listener);
		mapview.showScaleControl(false);
		MapStatus mMapStatus = new MapStatus.Builder().zoom(12f).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new fix every 1000 ms; each fix reaches MyLocationListenner.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The location client started in initview stops polling, and the map view is released.
		mLocClient.stop();
		mapview.onDestroy();
		super.onDestroy();
	}

	/**
	 * Updates the location dot on every fix, with a fixed direction of 100.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapview == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// On the first fix the coordinates are stored in Params as strings for later requests,
			// and the camera moves to fixed coordinates at zoom 11, not to the device's position.
			if (isFirstLoc) {
				isFirstLoc = false;
				Params.lat = location.getLatitude() + "";
				Params.lng = location.getLongitude() + "";
				float lat = 34.80028f;
				float lng = 113.66057f;
				LatLng ll = new LatLng(lat, lng);
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().zoom(11).build()));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts again from page 1.
		ye = 1;
		getlist();
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps ye, which the last success already advanced.
		getlist();
	}

	/**
	 * Both indicators are stopped whichever one was active.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus status) {

		}

		@Override
		public void onMapStatusChange(MapStatus status) {

		}

		// Zoom above 13 loads the whole-city detail markers once; zoom below 12 clears the map and
		// reloads city areas. Zoom between 12 and 13 changes nothing. Example: from 12 to 14 with
		// isfristB false and flag 1, both flags flip, flag becomes 2 and getData1 runs.
		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			if (status.zoom > 13) {
				if (!isfristB) {
					// Returns early when already at level 2, for example after a marker tap.
					if (flag == 2) {
						return;
					}
					isfristB = !isfristB;
					isfristS = !isfristS;
					flag = 2;
					getData1();
				}
			}
			if (status.zoom < 12) {
				if (!isfristS) {
					mBaiduMap.clear();
					isfristB = !isfristB;
					isfristS = !isfristS;
					pg.setMessage("加载中...");
					pg.setCanceledOnTouchOutside(false);
					pg.show();
					flag = 1;
					getData("");
				}
			}
		}
	};

	/**
	 * Every assignment keeps these two opposite: isfristB true means the detail level is loaded,
	 * and isfristS true means a zoom-out may reload city areas.
	 */
	private boolean isfristB = false;
	private boolean isfristS = true;
	/**
	 * Dismisses the dialog and opens the area popup on the main thread once the area list is
	 * ready.
	 */
	Handler handler_quyu = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			showpopuquyu();
		}
	};

	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.tv_zufangmap_quyu:
			// The area list is cached in GetData.qudata2 and fetched only while it is null or
			// empty; later opens skip the network.
			if (GetData.qudata2 == null || GetData.qudata2.size() == 0) {
				pg.setMessage("加载中...");
				pg.setCanceledOnTouchOutside(false);
				pg.show();
				new Thread() {
					public void run() {
						GetData.getqu2(PreferencesUtils.getString(
								MapZuFangActivity.this, "cityid"));
						handler_quyu.sendEmptyMessage(0);
					};
				}.start();
			} else {
				handler_quyu.sendEmptyMessage(0);
			}
			break;
		// Opens the house-type popup under its label; the tv_1 to tv_4 items in that popup come
		// back through this method.
		case R.id.ll_lwzuganmap:
			LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.maphuxing, null);
			mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopWin.setFocusable(true);
			mPopWin.setOutsideTouchable(true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			mPopWin.update();
			mPopWin.showAsDropDown(huxingText);
			break;
		// Each house-type item sets hx to its number, closes the popup and reloads the list from
		// page 1; mPopWin must be the house-type popup here.
		case R.id.tv_1:
			hx = "1";
			mPopWin.dismiss();
			ye = 1;
			getlist();
			break;
		case R.id.tv_2:
			hx = "2";
			mPopWin.dismiss();
			ye = 1;
			getlist();
			break;
		case R.id.tv_3:
			hx = "3";
			mPopWin.dismiss();
			ye = 1;
			getlist();
			break;
		case R.id.tv_4:
			hx = "4";
			mPopWin.dismiss();
			ye = 1;
			getlist();
			break;
		default:
			break;
		}
	}

	ListView list2;
	public ArrayList<Data.sai> tesedata = new ArrayList<Data.sai>();

	/**
	 * Shows the business districts fetched for the chosen area in the right-hand column.
	 */
	Handler handler_shangquan = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				list2.setAdapter(new CommonAdapter<ShangQuanM.ShangQuan>(
						MapZuFangActivity.this, ShangQuandata,
						R.layout.item_danlist) {
					@Override
					public void convert(ViewHolder helper, ShangQuanM.ShangQuan item) {
						TextView textView2 = helper.getView(R.id.textView2);
						textView2.setText(item.getAddress_name());
					}
				});
				break;
			}
		}
	};
	ArrayList<ShangQuanM.ShangQuan> ShangQuandata = new ArrayList<ShangQuanM.ShangQuan>();

	/**
	 * Full-screen two-column popup: areas on the left, and on the right either the nearby options
	 * or the chosen area's business districts.
	 */
	private void showpopuquyu() {
		try {
			LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.popu_list3, null);
			final ListView list = (ListView) llLayout.findViewById(R.id.list3_1);
			list2 = (ListView) llLayout.findViewById(R.id.list3_2);
			mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopWin.setFocusable(true);
			mPopWin.setOutsideTouchable(true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			mPopWin.update();
			mPopWin.showAsDropDown(et_ss);
			CityListAdapter<String> adapter = new CityListAdapter<String>(this,GetData.qudata2, R.layout.item_danlist, "不限");
			list.setAdapter(adapter);
			CityListAdapter<String> quyu2adapter = new CityListAdapter<String>(this,Data.fujindata, R.layout.item_danlist, "22");
			list2.setAdapter(quyu2adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long rowId) {
					// The chosen area's id is kept in c_quyuff, which later decides how a
					// right-column choice is read.
					c_quyu = GetData.qudata2.get(position).getId();
					c_quyuff = GetData.qudata2.get(position).getId();
					// The item named "附近" shows the nearby options; any other item is highlighted
					// and its business districts load in the background.
					if (GetData.qudata2.get(position).getName().equals("附近")) {
						CityListAdapter<String> adapter1 = new CityListAdapter<String>(MapZuFangActivity.this, Data.fujindata, R.layout.item_danlist, "22");
						list2.setAdapter(adapter1);
					} else {
						CityListAdapter<String> adapter = new CityListAdapter<String>(MapZuFangActivity.this, GetData.qudata2, R.layout.item_danlist, GetData.qudata2.get(position).getName());
						list.setAdapter(adapter);
						new Thread() {
							public void run() {
								// The shared list is replaced on the worker thread, and the
								// handler then binds a new adapter to it.
								ShangQuandata = GetData.getshangquan(GetData.qudata2.get(position).getId(), "0");
								handler_shangquan.sendEmptyMessage(0);
							};
						}.start();

					}
				}
			});
			list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId) {
					// An empty area id means a nearby option was picked: it becomes fujin and the
					// map returns to city level.
					if (TextUtils.isEmpty(c_quyuff)) {
						fujin = Data.fujindata.get(position).getId();
						mPopWin.dismiss();
						ye = 1;
						isfristB = false;
						isfristS = true;
						flag = 1;
						getData("");
					} else {
						fujin = "";
						id = ShangQuandata.get(position).getId();
						// A district with an empty id shows the chosen area's level-2 markers; any
						// other id filters the list by s_id, with fujin cleared in both cases.
						if (id.equals("")) {
							mPopWin.dismiss();
							ye = 1;
							isfristB = true;
							isfristS = false;
							flag = 2;
							getData(c_quyuff);
						} else {
							mPopWin.dismiss();
							ye = 1;
							getlist();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			c_xiaoqu = data.getStringExtra("id");
			tv_add.setText(data.getStringExtra("name"));
			id = "";
			ye = 1;
			getlist();
		}
	}
}
