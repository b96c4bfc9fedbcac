/*
 * Shows second-hand housing on a Baidu map as labelled count markers in three tiers, and lists the
 * listings of a chosen area in a panel below the map. Map loads run on worker threads and post
 * code 0 (success), 1 (empty reply or exception) or 2 (msgcode other than "0") to handler_data,
 * which redraws the markers for the tier held in fla. List loads post the same codes to
 * handler_list, which pages results into data and the adapter. Zoom changes call getdata1 for the
 * new zoom band, marker taps call getdata for the next tier down, and a third-tier tap, the
 * community picker result or a room-count choice calls getlist. The ids and room value set along
 * these paths stay in fields and become filters for later list requests, while fla and the three
 * is_ flags record which tier is loaded.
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
import com.selnolin.adapter.ErshouFangFangAdapter;
import com.selnolin.model.ErshouFangListM;
import com.selnolin.model.MapQuM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.NXListView;

/**
 * Implements the NXListView pull callbacks, so pulling down reloads page 1 and pulling up fetches
 * the next page, both through getlist.
 */
public class MapErShouFangActivity extends Activity implements NXListView.IXListViewListener {

    TextView ll;
    MapView mapview;
    TextView tv_add;
    NXListView listview;
    TextView wu;
    LinearLayout ll_xia;
    EditText et_ss;

    ProgressDialog pg;

    BaiduMap mBaiduMap;
    /**
     * Marker-tap gate: a tap only acts while num is 0, and every tap increments it. It is set back
     * to 0 as map and list replies come in, so a burst of taps during one request starts a single
     * load.
     */
    private int num = 0;
    /**
     * District id from the last first-tier marker tap; sent as q_id for the second tier and, once
     * non-empty, as qId in every later list request.
     */
    String id = "";
    /**
     * Id from the last second-tier marker tap; getdata reads this field rather than its parameter
     * for f_id, and getlist sends it as sId.
     */
    String sid = "";
    /**
     * Room-count filter "1" to "4" chosen in the popup; while empty, no room parameter is sent.
     */
    String hx = "";
    /**
     * Latest map reply, written on a worker thread and read by handler_data and the marker
     * listener; each marker title is an index into its data list.
     */
    MapQuM mapdata;
    ErshouFangListM datalist;
    ErshouFangFangAdapter<ErshouFangListM.ErshouFangList> adapter;
    BitmapDescriptor mCurrentMarker;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    int flag = 1;
    boolean isFirstLoc = true;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private PopupWindow mPopWin;
    RadioGroup.OnCheckedChangeListener radioButtonListener;
    Button requestLocButton;
    /**
     * Tier of the markers on screen (1, 2 or 3); it picks the zoom in showdata and what a marker
     * tap does. The zoom listener sets it before calling getdata1, and getdata sets it only on a
     * successful reply.
     */
    int fla = 1;
    /**
     * Next list page to request: page 1 clears data first, and each successful page increments it.
     */
    int ye = 1;
    /**
     * Community id from a third-tier marker or from the picker; sent as fId.
     */
    String c_xiaoquid;
    /**
     * Backing list shared with the adapter, so the adapter only needs notifying when it changes.
     */
    ArrayList<ErshouFangListM.ErshouFangList> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map_er_shou_fang);

        initview();
        // Loads the first tier for the city id stored in preferences under "cityid".
        getdata(1, "");
        et_ss.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the community picker with request code 2 when the finger lifts; returning
                // false lets the EditText still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(MapErShouFangActivity.this, XuanXiaoQuActivity.class);
                    startActivityForResult(intent, 2);
                }
                return false;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(MapErShouFangActivity.this, ErShouFangInfoActivity.class);
                // List positions are offset by one against data, so position 1 maps to data index
                // 0.
                intent.putExtra("id", data.get(arg2 - 1).getId());
                startActivity(intent);
            }
        });

    }

    /**
     * Binds the views, wires the pull list and the zoom listener, sets the starting zoom to 12 and
     * starts location polling. It must run before getdata, which uses pg and the map.
     */
    private void initview() {
        pg = new ProgressDialog(this);

        listview = (NXListView) findViewById(R.id.ll_ershoufafangmaplist);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        ll_xia = (LinearLayout) findViewById(R.id.ll_xiamian);
        mapview = (MapView) findViewById(R.id.er_mapview_zhaofang);
        tv_add = (TextView) findViewById(R.id.tv_add_map_zufdang);
        ll = (TextView) findViewById(R.id.ll_erwerganmap);
        wu = (TextView) findViewById(R.id.map_maperfang_wu);
        et_ss = (EditText) findViewById(R.id.et_maperhsoufang);
        // wu is shown in place of the list whenever the adapter has no rows.
        listview.setEmptyView(wu);

        mBaiduMap = mapview.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapStatusChangeListener(listener);
        mapview.showScaleControl(false);
        // 地图初始化
        MapStatus mMapStatus = new MapStatus.Builder().zoom(12).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        //定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 1000 ms; each fix is delivered to MyLocationListenner.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Fetches markers for one drill-down tier: flag 1 sends city_id, flag 2 sends q_id from the
     * argument, and flag 3 sends f_id from the sid field. Only a reply with msgcode "0" updates
     * fla, so after a failed drill-down marker taps keep the previous tier's meaning.
     */
    private void getdata(final int flag, final String id) {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        // handler_data closes this dialog on both success and failure.
        pg.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    if (flag == 1) {
                        map.put("city_id", PreferencesUtils.getString(MapErShouFangActivity.this, "cityid"));
                    }
                    if (flag == 2) {
                        map.put("q_id", id);
                    }
                    if (flag == 3) {
                        map.put("f_id", sid);
                    }
                    String jsonStr = NetUtils.sendByClientPost(
                            HttpIp.UserdMapList, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_data.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        mapdata = gson.fromJson(jsonStr, MapQuM.class);
                        num = 0;
                        if (mapdata.getMsgcode().equals("0")) {
                            // fla is written on the worker thread before the message is posted, so
                            // showdata already sees the new tier.
                            fla = flag;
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
        }).start();
    }

    /**
     * Fetches the all-areas markers for a zoom band: status carries the band 1 to 3, and band 3
     * also sends the lng/lat strings saved on the first location fix. Unlike getdata it never
     * writes fla; the zoom listener sets it before calling.
     */
    private void getdata1(final int flag) {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("city_id", PreferencesUtils.getString(MapErShouFangActivity.this, "cityid"));
                    map.put("status", flag);
                    if (flag == 3) {
                        map.put("lng", Params.lng);
                        map.put("lat", Params.lat);
                    }
                    String jsonStr = NetUtils.sendByClientPost(
                            HttpIp.UserdMapAllList, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_data.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        mapdata = gson.fromJson(jsonStr, MapQuM.class);
                        num = 0;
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
        }).start();
    }

    /**
     * Created while the Activity is constructed, so it handles messages on the main thread; every
     * map reply hides the list panel ll_xia.
     */
    private Handler handler_data = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ll_xia.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    showdata();
                    break;
                default:
                    // A failed load keeps the markers; the dialog closes and marker taps reopen.
                    pg.dismiss();
                    num = 0;
                    break;
            }
        }

        // Replaces all overlays with one marker per area, labelled "name | count", after zooming
        // to 11, 13 or 16 for tier 1, 2 or 3.
        private void showdata() {
            mBaiduMap.clear();
            if (fla == 1) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(11).build()));
            }
            if (fla == 2) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(13).build()));
            }
            if (fla == 3) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16).build()));
            }
            int len = mapdata.getData().size();
            // Caps the markers: with 300 areas, only indices 0 to 249 are drawn.
            if (len > 250) {
                len = 250;
            }
            for (int i = 0; i < len; i++) {
                View inflate = getLayoutInflater().inflate(R.layout.fugaiwu, null);
                TextView tv_s = (TextView) inflate.findViewById(R.id.tv_s);
                tv_s.setText(mapdata.getData().get(i).getName() + " | " + mapdata.getData().get(i).getCount());
                BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(inflate);
                // Coordinates arrive as strings and pass through Float, so they keep only float
                // precision.
                LatLng llText = new LatLng(Float.valueOf(mapdata.getData().get(i).getLat()), Float.valueOf(mapdata.getData().get(i).getLng()));
                OverlayOptions option = new MarkerOptions()
                        .icon(bdA).title(i + "")
                        .position(llText);
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
            }
            // Replaced on every redraw; it reads mapdata and fla at tap time, not at the time it
            // was set.
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (num == 0) {
                        try {

                            // Each tier branch toggles its own band flag and clears the other two,
                            // so a flag set by an earlier zoom load is flipped back to false by a
                            // tap.
                            if (fla == 1) {
                                is_1_11 = !is_1_11;
                                if (is_11_15) {
                                    is_11_15 = !is_11_15;
                                }
                                if (is_16) {
                                    is_16 = !is_16;
                                }

                                // A first-tier tap loads the second tier for that district.
                                id = mapdata.getData().get(Integer.parseInt(marker.getTitle())).getId();
                                getdata(2, id);
                            }
                            if (fla == 2) {
                                is_11_15 = !is_11_15;
                                if (is_1_11) {
                                    is_1_11 = !is_1_11;
                                }
                                if (is_16) {
                                    is_16 = !is_16;
                                }
                                // A second-tier tap loads third-tier markers under this id.
                                sid = mapdata.getData().get(Integer.parseInt(marker.getTitle())).getId();
                                getdata(3, sid);
                            }
                            if (fla == 3) {
                                is_16 = !is_16;
                                if (is_1_11) {
                                    is_1_11 = !is_1_11;
                                }
                                if (is_11_15) {
                                    is_11_15 = !is_11_15;
                                }
                                // A third-tier tap shows the community name in tv_add and restarts
                                // the list at page 1 with this id as the fId filter.
                                c_xiaoquid = mapdata.getData().get(Integer.parseInt(marker.getTitle())).getId();
                                tv_add.setText(mapdata.getData().get(Integer.parseInt(marker.getTitle())).getName());
                                ye = 1;
                                getlist();
                            }
                        } catch (Exception e) {
                            // A bad title or index only logs; num is still incremented, so taps
                            // stay blocked until the next reply resets it.
                            e.printStackTrace();
                        }
                    }
                    num++;
                    return false;
                }
            });
            pg.dismiss();
        }
    };
    /**
     * Maps the finished zoom to a band: up to 12 is band 1, above 12 up to 14 is band 2, and above
     * 14 is band 3; for example, zoom 13.5 falls in band 2.
     */
    BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus status) {

        }

        @Override
        public void onMapStatusChange(MapStatus status) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // Reapplies the finished zoom level as a new map status before choosing a band.
            MapStatus mMapStatus = new MapStatus.Builder().zoom(status.zoom).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);

            if (status.zoom <= 12) {
                // Band 1 reloads only while is_1_11 is false; it does not check fla. Either way,
                // it then leaves only is_1_11 true.
                if (!is_1_11) {
                    fla = 1;
                    getdata1(1);
                    is_1_11 = !is_1_11;
                }
                if (is_11_15) {
                    is_11_15 = !is_11_15;
                }
                if (is_16) {
                    is_16 = !is_16;
                }
            } else if (status.zoom > 12 && status.zoom <= 14) {
                if (!is_11_15) {
                    // If fla is already 2, as after a first-tier tap that zoomed to 13, the
                    // listener returns before requesting anything or touching any flag.
                    if (fla == 2) {
                        return;
                    } else {
                        fla = 2;
                        getdata1(2);
                        is_11_15 = !is_11_15;
                    }
                }
                if (is_1_11) {
                    is_1_11 = !is_1_11;
                }
                if (is_16) {
                    is_16 = !is_16;
                }
            } else if (status.zoom > 14) {
                LatLng mCenterLatLng = status.target;
                double latitude = mCenterLatLng.latitude;
                double longitude = mCenterLatLng.longitude;
                if (!is_16) {
                    // Band 3 likewise skips when tier 3 is already shown; otherwise it loads band
                    // 3, which also sends the saved location.
                    if (fla == 3) {
                        return;
                    } else {
                        fla = 3;
                        getdata1(3);
                        is_16 = !is_16;
                    }
                }
                if (is_1_11) {
                    is_1_11 = !is_1_11;
                }
                if (is_11_15) {
                    is_11_15 = !is_11_15;
                }
            }
        }
    };

    /**
     * One flag per zoom band; after a zoom change that is not skipped, only the flag of the
     * current band is true.
     */
    private boolean is_1_11 = false;
    private boolean is_11_15 = false;
    private boolean is_16 = false;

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

    @Override
    public void onRefresh() {
        // Pull-down restarts at page 1, which makes getlist clear data first.
        ye = 1;
        getlist();
    }

    @Override
    public void onLoadMore() {
        // Pull-up requests page ye, the page after the last one that loaded.
        getlist();
    }

    /**
     * Ends both pull indicators; handler_list calls this for every reply.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    /**
     * Builds a paged list request from the city id, page ye and whichever of id, sid, c_xiaoquid
     * and hx are non-empty, so filters from earlier taps, picker results and popup choices
     * combine.
     */
    public void getlist() {
        if (ye == 1) {
            pg.setMessage("加载中...");
            pg.setCanceledOnTouchOutside(false);
            pg.show();
            // data is cleared on the main thread before the request, so page 1 replaces the rows
            // rather than appending to them.
            data.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("cityId", PreferencesUtils.getString(MapErShouFangActivity.this, "cityid"));
                    map.put("page", ye);

                    if (!TextUtils.isEmpty(id)) {
                        map.put("qId", id);
                    }
                    if (!TextUtils.isEmpty(sid)) {
                        map.put("sId", sid);
                    }
                    if (!TextUtils.isEmpty(c_xiaoquid)) {
                        map.put("fId", c_xiaoquid);
                    }
                    if (!TextUtils.isEmpty(hx)) {
                        map.put("room", hx);
                    }
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.UserdList, map);
                    // Reopens marker taps as soon as the server answers, before the reply is
                    // parsed.
                    num = 0;
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_list.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        datalist = gson.fromJson(jsonStr, ErshouFangListM.class);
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
        }).start();
    }

    /**
     * For every reply it shows the list panel and closes the dialog and pull indicators. On code 0
     * it appends the page and advances ye; failures leave ye as it was, so the next pull asks for
     * the same page again.
     */
    private Handler handler_list = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ll_xia.setVisibility(View.VISIBLE);
            pg.dismiss();
            onLoad();
            switch (msg.what) {
                case 0:
                    // After page 1 loads, ye becomes 2, so the next pull-up requests page 2.
                    ye++;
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
            // The adapter is created once over data and afterwards only notified, since it keeps
            // the same list.
            if (adapter == null) {
                adapter = new ErshouFangFangAdapter<ErshouFangListM.ErshouFangList>(MapErShouFangActivity.this, data, R.layout.item_mailoubao_ershoufang);
                listview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 百度地图的定位监听
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapview == null) {
                return;
            }

            // Accuracy comes from the fix radius, while direction is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);

            // 第一次定位时，保存坐标并将地图移动到固定位置
            if (isFirstLoc) {
                // Later fixes still move the location dot, but no longer change Params or the map
                // view.
                isFirstLoc = false;
                // Saved as strings for getdata1, which sends them when zoom band 3 loads.
                Params.lat = location.getLatitude() + "";
                Params.lng = location.getLongitude() + "";
                float lat = 34.80028f;
                float lng = 113.66057f;

                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(11).build()));
                LatLng ll = new LatLng(lat, lng);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Layout click handler: the ll label opens the room-count popup below itself, and tv_1 to tv_4
     * inside that popup set hx and reload page 1. The tv_ cases use the mPopWin created by the
     * most recent open.
     */
    public void doclick(View v) {
        switch (v.getId()) {
            case R.id.ll_erwerganmap:
                LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.maphuxing, null);
                mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true); // 需要指定宽高
                mPopWin.setFocusable(true); // 设置PopupWindow可获得焦点
                mPopWin.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
                // An empty background drawable together with outside-touchable lets a touch
                // outside the popup close it.
                mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                mPopWin.update();
                mPopWin.showAsDropDown(ll);
                break;
            case R.id.tv_1:
                // Stored in hx; getlist sends it as "room" until another choice replaces it.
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            c_xiaoquid = data.getStringExtra("id");

            tv_add.setText(data.getStringExtra("name"));
            ye = 1;
            getlist();
        }
    }
}
