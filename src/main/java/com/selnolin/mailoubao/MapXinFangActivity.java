/*
 * Shows a Baidu map with two marker layers chosen by zoom level, and a paged list pane below it.
 * At startup the coarse layer (status 1) loads; zooming past the thresholds swaps between status 1
 * and status 2 through getdata1. Tapping a layer-1 marker loads layer 2 for that marker's id
 * through getdata, and tapping a layer-2 marker opens the detail screen. Worker threads fill the
 * shared fields mapdata and datalist and report through handler_data (map) or handler_list (list),
 * which redraw on the main thread. flag, num, qid, sid and ye are written from both threads and
 * steer which layer is drawn and which filters the list request carries.
 */
package com.selnolin.mailoubao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.selnolin.adapter.XinFangAdapter;
import com.selnolin.model.MapQuM;
import com.selnolin.model.XinFangListM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.NXListView;

public class MapXinFangActivity extends Activity implements NXListView.IXListViewListener{
	BaiduMap mBaiduMap;
    MapView mapview;
    XinFangListM datalist;
    LocationClient mLocClient;
    TextView tv_add;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Current marker layer, 1 or 2; showdata picks its marker style from it and marker clicks pick
     * their action from it at click time.
     */
    int flag=1;
    int fla=1;
    /**
     * Sent as the page parameter by getlist; reset to 1 by refresh and by a search result, and
     * incremented after each successful page.
     */
    int ye=1;
    /**
     * Id of the last layer-1 marker tapped; sent as q_id by getdata and as qId by getlist whenever
     * it is non-empty.
     */
    String qid="";
    /**
     * Set by a layer-2 marker tap or a search result and sent as sId by getlist when non-empty.
     */
    String sid="";
    String c_xiaoquid="",hx="";
    TextView h;
    boolean isFirstLoc = true;// 是否首次定位
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	Button requestLocButton;
	NXListView listview;
	XinFangAdapter<XinFangListM.XinFangList> adapter;
	/**
	 * Backing list shared with the adapter; pages are appended to it and it is cleared only when
	 * getlist runs with ye at 1.
	 */
	ArrayList<XinFangListM.XinFangList>data=new ArrayList<XinFangListM.XinFangList>();
	EditText et_ss;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private PopupWindow mPopWin;
	BitmapDescriptor mCurrentMarker;
	ProgressDialog pg;
	TextView wu;
	/**
	 * Last map response, written on a worker thread and read by showdata and by marker clicks,
	 * which index into it by marker title.
	 */
	MapQuM mapdata;
	LinearLayout ll_xia;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reopens marker clicks on return, since a layer-2 marker tap opens the detail screen and
		// leaves num above 0.
		num=0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_map_xin_fang);
		BaseActivity.AddActivity(this);
		initview();
		// Layer 1 is loaded first, matching the initial flag of 1 and the zoom of 12 set in
		// initview.
		getdata1(1);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(MapXinFangActivity.this,XinFangInfoActivity.class);
				// The index is shifted down by one, so list position 0 never maps to a data item.
				intent.putExtra("id", data.get(position-1).getId());
				startActivity(intent);
			}
			
		});
		et_ss.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Action 1 is ACTION_UP; the search screen is opened for result with code 2, and
				// returning false still lets the EditText handle the touch.
				if(event.getAction()==1){
					Intent intent=new Intent(MapXinFangActivity.this,SSActivity.class);
					intent.putExtra("sta", "3");
					startActivityForResult(intent, 2);
				}
				return false;
			}
		});
	}
	private void initview(){
		pg=new ProgressDialog(this);
		listview=(NXListView) findViewById(R.id.ll_ershoufafangmaplistx);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
        ll_xia=(LinearLayout)findViewById(R.id.ll_xiamianx);
		mapview= (MapView) findViewById(R.id.er_mapview_zhaofangx);
		tv_add=(TextView) findViewById(R.id.tv_add_map_zufdangx);
		h=(TextView) findViewById(R.id.ll_erwerganmapx);
		wu=(TextView) findViewById(R.id.map_maperfang_wux);
		et_ss=(EditText) findViewById(R.id.et_maperhsoufangx);
		// wu is shown in place of the list whenever the adapter has no rows.
		listview.setEmptyView(wu);
		mBaiduMap = mapview.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMapStatusChangeListener(listener);
		mapview.showScaleControl(false);
		
		// Zoom 12 is exactly the lower threshold of the zoom listener, so this start status
		// triggers no layer switch.
		MapStatus mMapStatus = new MapStatus.Builder().zoom(12f).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // The location callback repeats every 1000 ms; only the first fix moves the camera,
        // through isFirstLoc.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
	}
	public void back(View v){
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
	 * Zooming above 13 switches to layer 2 and zooming below 12 switches back to layer 1; between
	 * 12 and 13 nothing changes.
	 */
	BaiduMap.OnMapStatusChangeListener listener=new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
			

		}
		
		@Override
		public void onMapStatusChange(MapStatus arg0) {
			
		}
		
		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
			// Example: starting at flag 1 with isfristB false, finishing at zoom 14 sets flag 2
			// and loads status 2; a later finish at 13.5 is ignored because isfristB is now true.
			if(arg0.zoom > 13.0f && !isfristB){
				if(flag==2){
					return;
				}else {
					isfristB = !isfristB;
					isfristS = !isfristS;
					flag=2;
					getdata1(2);
				}
			}if(arg0.zoom < 12.0f && !isfristS){
				mBaiduMap.clear();
				isfristB = !isfristB;
				isfristS = !isfristS;
				pg.setMessage("加载中...");
				pg.setCanceledOnTouchOutside(false);
				pg.show();
				flag=1;
				getdata1(1);
			}
		}
	};
	/**
	 * Latch pair that starts opposite and is flipped together in every place it changes, so
	 * isfristB always equals !isfristS and each threshold fires once per crossing.
	 */
	private boolean isfristB = false;
	private boolean isfristS = true;
	@SuppressLint("HandlerLeak")
	private Handler handler_data=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Every map-layer message hides the list pane; what 1 and 2 keep the markers, close the
			// dialog and reopen marker clicks.
			ll_xia.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				showdata();
				break;

			case 1:
			case 2:
				pg.dismiss();
				num=0;
				break;
			default:
				break;
			}
		}
		@SuppressLint("ResourceAsColor")
		private void showdata(){
			mBaiduMap.clear();
			int    len=mapdata.getData().size();
			// At most 250 markers are drawn; a response of 300 items shows the first 250.
			if(len>250){
				len=250;
			}
			if(flag==1){
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(12f).build()));
				for(int i =0;i<len;i++){
					View view =getLayoutInflater().inflate(R.layout.fugaiwu2, null);  
					TextView tv_s=(TextView) view.findViewById(R.id.tv_sx1);
					TextView tv_s2=(TextView) view.findViewById(R.id.tv_sx2);
					tv_s.setText(mapdata.getData().get(i).getName());
					tv_s2.setText(mapdata.getData().get(i).getCount());
					BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);  
					LatLng llText=new LatLng(Float.valueOf(mapdata.getData().get(i).getLat()),Float.valueOf(mapdata.getData().get(i).getLng()));
					// The marker title is its index as a string, which the click listener parses
					// back to find the item in mapdata.
					OverlayOptions option = new MarkerOptions().icon(bdA).title(i+"").position(llText);  
			        Marker marker1=(Marker) mBaiduMap.addOverlay(option);  
				}
			}if(flag==2){
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14f).build()));
			for(int i =0;i<len;i++){
				View view =getLayoutInflater().inflate(R.layout.fugaiwu, null);  
				TextView tv_s=(TextView) view.findViewById(R.id.tv_s);
				tv_s.setText(mapdata.getData().get(i).getName()+" | "+mapdata.getData().get(i).getCount());
				BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);  
				LatLng llText=new LatLng(Float.valueOf(mapdata.getData().get(i).getLat()),Float.valueOf(mapdata.getData().get(i).getLng()));
				OverlayOptions option = new MarkerOptions().icon(bdA).title(i+"").position(llText);  
		        Marker marker1=(Marker) mBaiduMap.addOverlay(option);  
		      
		}
			}

			// The listener is reinstalled on every redraw and reads flag when tapped, so one tap
			// follows the layer shown at that moment.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker arg0) {
					// Only the first marker click after a load is acted on. num is reset to 0
					// after each response and in onRestart, and it increments on every click.
					if(num==0){
					try {
						// A layer-1 tap flips the latch the same way a zoom-in would, then loads
						// layer 2 for that marker through getdata, which sets flag to 2.
						if(flag==1){
						isfristB = !isfristB;
						isfristS=isfristS?false:true;
						qid=mapdata.getData().get(Integer.parseInt(arg0.getTitle())).getId();
						getdata(2,qid);
				      
						}
					if(flag==2){
						sid=mapdata.getData().get(Integer.parseInt(arg0.getTitle())).getId();
						tv_add.setText(mapdata.getData().get(Integer.parseInt(arg0.getTitle())).getName());
						
						Intent intent=new Intent(MapXinFangActivity.this,XinFangInfoActivity.class);
						intent.putExtra("id", mapdata.getData().get(Integer.parseInt(arg0.getTitle())).getId());
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
					}
					num++;
					// Returning false leaves the map's default marker click handling in place.
					return false;
				}
			});
			pg.dismiss();
			
	}
	};
	/**
	 * Marker click gate; 0 means the next tap is handled.
	 */
	int num=0;
	@SuppressLint("HandlerLeak")
	private Handler handler_list=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Every list response shows the list pane and stops the pull-refresh and load-more
			// indicators, even on failure.
			ll_xia.setVisibility(View.VISIBLE);
			pg.dismiss();
			onLoad();
			switch (msg.what) {
			case 0:
				// ye advances only on success, so a failed page is requested again by the next
				// load-more.
				ye++;
				data.addAll(datalist.getData().getList());
				showdata();
				break;

			case 1:
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
					
				}
				break;
			case 2:
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
					
				}
				break;
			default:
				break;
			}
		}
     private void onLoad(){
    	 listview.stopRefresh();
  		listview.stopLoadMore();
    	 
     }
		private void showdata() {
			// The adapter is created once over the shared data list; later pages only notify it.
			if (adapter == null) {
				adapter = new XinFangAdapter<XinFangListM.XinFangList>(MapXinFangActivity.this, data, R.layout.item_mailoubao_xinfang);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		
	};
	/**
	 * 定位SDK监听函数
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
			// The first fix stores the device position in Params as strings, then animates the
			// camera at zoom 11 to a fixed coordinate parsed from literals rather than to the
			// device position.
			if (isFirstLoc) {
				isFirstLoc = false;
				Params.lat=location.getLatitude()+"";
				Params.lng=location.getLongitude()+"";
				float	fla=Float.valueOf("34.80028");
				float	fln=Float.valueOf("113.66057");
			
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(11f).build()));
		        LatLng ll = new LatLng(fla, fln);
		        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		        mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Posts the city id from preferences and status fascd to the all-map endpoint; a successful
	 * msgcode "0" posts what 0, another msgcode posts 2, and an empty body or any exception posts
	 * 1. It shows the dialog before starting the thread, so it must be called on the main thread.
	 */
	private void getdata1(final int fascd) {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				String JsonUrl = HttpIp.NewMapAllList;
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("city_id", PreferencesUtils.getString(MapXinFangActivity.this, "cityid"));
					map.put("status", fascd);
					String jsonStr = NetUtils.sendByClientPost(JsonUrl, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_data.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();

						mapdata = gson.fromJson(jsonStr, MapQuM.class);
						// num is reset before the message is posted, so marker taps reopen even if
						// the redraw fails.
						num=0;
						if (mapdata.getMsgcode().equals("0")) {

							handler_data.sendEmptyMessage(0);

						}else {
							handler_data.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_data.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * Same request flow as getdata1 against the area endpoint; fascd 1 sends the city id, while
	 * fascd 2 sends qid and sets flag to 2 from the worker thread.
	 */
	private void getdata(final int fascd,final String id) {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				String JsonUrl = HttpIp.NewMapList;
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					if(fascd==1){
					map.put("city_id", PreferencesUtils.getString(MapXinFangActivity.this, "cityid"));
					}
					if(fascd==2){
						flag=2;
						map.put("q_id", qid);
					}
					String jsonStr = NetUtils.sendByClientPost(JsonUrl, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_data.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();

						mapdata = gson.fromJson(jsonStr, MapQuM.class);
						num=0;
						if (mapdata.getMsgcode().equals("0")) {

							handler_data.sendEmptyMessage(0);

						}else {
							handler_data.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_data.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * The dialog and the clearing of data happen only for page 1, so a load-more appends without
	 * blocking the screen.
	 */
	public void getlist(){
		if(ye==1){
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
			data.clear();
		}
	new Thread(){
		public void run() {
			try {
				String JsonUrl = HttpIp.NewList;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("cityId", PreferencesUtils.getString(
						MapXinFangActivity.this, "cityid"));
				map.put("page", ye);
				if (!TextUtils.isEmpty(qid)) {
					map.put("qId", qid);
				}
				if(!TextUtils.isEmpty(sid)){
					map.put("sId", sid);
				}
				String jsonStr = NetUtils.sendByClientPost(JsonUrl, map);
                num=0;
				if (TextUtils.isEmpty(jsonStr)) {
					handler_list.sendEmptyMessage(1);
				} else {
					Gson gson = new Gson();
					datalist = gson.fromJson(jsonStr,
							XinFangListM.class);
					if (datalist.getMsgcode().equals("0")) {
						
						handler_list.sendEmptyMessage(0);
						
					}else {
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
	@Override
	public void onRefresh() {
		// Resetting ye to 1 makes getlist clear data, so the refreshed page replaces the list.
		ye = 1;
		getlist();
		
	}
	@Override
	public void onLoadMore() {
		// Uses the current ye; after pages 1 and 2 have loaded, ye is 3.
		getlist();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; any non-null result sets sid and the label and reloads page
		// 1, while a qid already set is still sent with it.
		if(data!=null){
			sid=data.getStringExtra("id");
			tv_add.setText(data.getStringExtra("name"));
			ye=1;
			getlist();
		}
		
	}
}
