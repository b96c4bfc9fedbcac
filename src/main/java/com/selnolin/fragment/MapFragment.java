/*
 * Shows a map of property listings as counted markers for one of three listing types, chosen by
 * flag (1 new homes, 2 second-hand, 3 rentals), with a paged list below it. Each load runs on a
 * background thread, parses the JSON with Gson into a shared field, and posts a result code to a
 * Handler. handler_data redraws the markers from mapdata, and the three list handlers append rows
 * to their adapters. Zooming passes through the map status listener, which uses jibie and suofang
 * to fetch only when the zoom crosses into a new band. Marker taps store the selected ids used by
 * later list requests, and they either zoom in or load the list. intiview must run before any
 * load, because it creates pg and mBaiduMap.
 */
package com.selnolin.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.selnolin.adapter.ErshouFangFangAdapter;
import com.selnolin.adapter.XinFangAdapter;
import com.selnolin.adapter.ZuFangAdapter;
import com.selnolin.mailoubao.ErShouFangInfoActivity;
import com.selnolin.mailoubao.MapXinFangXuanXiaoQuActivity;
import com.selnolin.mailoubao.R;
import com.selnolin.mailoubao.XinFangInfoActivity;
import com.selnolin.mailoubao.XuanXiaoQuActivity;
import com.selnolin.mailoubao.ZuFangInfoActivity;
import com.selnolin.model.ErshouFangListM;
import com.selnolin.model.MapQuM;
import com.selnolin.model.XinFangListM;
import com.selnolin.model.ZuFangListM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.NXListView;

/**
 * Acts as the pull-to-refresh listener for its own list, so onRefresh and onLoadMore below drive
 * paging.
 */
public class MapFragment extends Fragment implements NXListView.IXListViewListener {

    /**
     * Anchor view: the type popup drops down beneath it.
     */
    View v;
    /**
     * tv_leixing shows the current type and opens the type popup, wu is the list's empty view, and
     * tv_add shows the name of the last tapped or picked area.
     */
    TextView tv_leixing, wu, tv_add;
    /**
     * Touching this field opens a picker activity instead of typing; its result comes back through
     * onActivityResult.
     */
    EditText et_mapss;
    NXListView listview;
    MapView mapview;
    /**
     * Container for the list: showdata hides it when markers are redrawn, and every list handler
     * message shows it again.
     */
    LinearLayout ll_xiamian;
    /**
     * Click latch. A marker tap sets it to 1 and ignores further taps until showdata, a failed map
     * load, a list handler or onResume sets it back to 0.
     */
    int num = 0;//判断点击标志
    /**
     * The three selected ids below are set by marker taps and picker results, and they are cleared
     * only when getqu succeeds. An empty string means the filter is left out of list requests.
     */
    String c_qid = "";//区域选中ID
    String c_sid = "";//商圈选中ID
    String c_xiaoquid = "";//小区选中ID
    /**
     * Taken from mapview in intiview; every marker, camera move and location dot goes through it.
     */
    BaiduMap mBaiduMap;
    BitmapDescriptor mCurrentMarker;
    private PopupWindow mPopWin;//弹框
    private LocationClientOption.LocationMode mCurrentMode;//设置获取定位模式
    LocationClient mLocClient;
    /**
     * Registered with mLocClient in intiview; it receives every periodic fix.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Depth of the drill-down, which decides what a marker tap does: 1 is the district level, 2
     * the next level, and 3 the estate level, which only flag 2 reaches.
     */
    int jibie = 1;//等级
    int flag = 1;//根据类型判断，1表示新房，2表示二手房，3表示出租房
    /**
     * Zoom band last loaded, so that panning inside a band never refetches. It is 1 right after a
     * type switch, which matches no band, then 2 for districts, 3 for the middle band and 4 for
     * flag 2's closest band.
     */
    int suofang = 1;//根据判断选择的地图缩放大小区域点等级判断
    private int mapzoom = 11;
    /**
     * One dialog is shared by all loads; it is shown before a request and dismissed by whichever
     * handler gets the result.
     */
    ProgressDialog pg;
    /**
     * Cleared whenever the zoom changes during a map gesture.
     */
    private boolean isclick = false;
    /**
     * Marker style used by showdata: 0 draws the two-line fugaiwu2 layout and 1 the single-line
     * "name | count" fugaiwu layout.
     */
    int biaojiyuan;

    /**
     * Plain factory: no arguments are set on the fragment.
     */
    public static MapFragment instantiation() {
        MapFragment fra = new MapFragment();
        return fra;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intiview(view);
        getqu();
        et_mapss.setOnTouchListener(new View.OnTouchListener() {
            // Acts on ACTION_UP only, so one tap opens one picker. Returning false lets the
            // EditText keep its normal touch handling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = null;
                    // flag only ever holds 1, 2 or 3 in this class, so one branch always sets
                    // intent. Flags 2 and 3 share the same picker.
                    if (flag == 1)
                        intent = new Intent(getActivity(), MapXinFangXuanXiaoQuActivity.class);

                    if (flag == 2)
                        intent = new Intent(getActivity(), XuanXiaoQuActivity.class);

                    if (flag == 3)
                        intent = new Intent(getActivity(), XuanXiaoQuActivity.class);

                    // onActivityResult does not check this request code 2, only that data came
                    // back.
                    startActivityForResult(intent, 2);
                }
                return false;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                if (flag == 1) {
                    intent = new Intent(getActivity(), XinFangInfoActivity.class);
                    intent.putExtra("id", data.get(position - 1).getId());
                }

                if (flag == 2) {
                    intent = new Intent(getActivity(), ErShouFangInfoActivity.class);
                    intent.putExtra("id", erdata.get(position - 1).getId());
                }

                if (flag == 3) {
                    intent = new Intent(getActivity(), ZuFangInfoActivity.class);
                    intent.putExtra("id", zudata.get(position - 1).getId());
                }

                startActivity(intent);
            }
        });
    }

    /**
     * Last map-level response, written by the worker threads and read on the main thread by
     * showdata and by marker taps. Marker titles are indices into its data list.
     */
    MapQuM mapdata;

    /**
     * Replaces all overlays with one marker per item, capped at 250, and re-registers the tap
     * listener. It then closes the dialog and reopens taps, since every successful map load
     * reaches it through handler_data code 0.
     */
    private void showdata() {
        ll_xiamian.setVisibility(View.GONE);
        mBaiduMap.clear();
        int len = mapdata.getData().size();
        // Cap on drawn markers: with 300 items, only indices 0 to 249 get markers.
        if (len > 250) {
            len = 250;
        }
        if (biaojiyuan == 0)
            for (int i = 0; i < len; i++) {
                // Any failure on an item, such as a latitude that is not a number, stops the loop.
                // Markers drawn before it stay, and the later items are skipped.
                try {
                    View view = getActivity().getLayoutInflater().inflate(R.layout.fugaiwu2, null);
                    TextView tv_s = view.findViewById(R.id.tv_sx1);
                    TextView tv_s2 = view.findViewById(R.id.tv_sx2);
                    tv_s.setText(mapdata.getData().get(i).getName());
                    tv_s2.setText(mapdata.getData().get(i).getCount());
                    // The inflated view is rendered into the marker bitmap, so the text is fixed
                    // at draw time.
                    BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
                    LatLng llText = new LatLng(Float.valueOf(mapdata.getData().get(i).getLat()), Float.valueOf(mapdata.getData().get(i)
                            .getLng()));
                    // The title carries the item's index as text; the tap handler parses it back
                    // to find the item in mapdata.
                    OverlayOptions option = new MarkerOptions().icon(bdA).title(i + "").position(llText);
                    Marker marker1 = (Marker) mBaiduMap.addOverlay(option);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }

        if (biaojiyuan == 1)
            for (int i = 0; i < len; i++) {
                try {
                    View view = getActivity().getLayoutInflater().inflate(R.layout.fugaiwu, null);
                    TextView tv_s = view.findViewById(R.id.tv_s);
                    tv_s.setText(mapdata.getData().get(i).getName() + " | " + mapdata.getData().get(i).getCount());
                    BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
                    LatLng llText = new LatLng(Float.valueOf(mapdata.getData().get(i).getLat()), Float.valueOf(mapdata.getData().get(i)
                            .getLng()));
                    OverlayOptions option = new MarkerOptions().icon(bdA).title(i + "").position(llText);
                    Marker marker1 = (Marker) mBaiduMap.addOverlay(option);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        // Set again on every draw. The callback reads mapdata at tap time, so the index in a title
        // refers to whatever response is current.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Latch: the first tap sets num to 1, and further taps are ignored until the next
                // showdata, a handler message or onResume.
                if (num == 0) {
                    num = 1;
                    if (flag == 1) {
                        // First new-home tap: stores the district, centers on it and zooms to 14.
                        // That zoom makes the status listener, with zoom above 13 and suofang not
                        // yet 3, call getxinfang(c_qid).
                        if (jibie == 1) {
                            c_qid = mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getId();
                            float la = Float.valueOf(mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getLat());
                            float ln = Float.valueOf(mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getLng());
                            LatLng ll = new LatLng(la, ln);
                            MapStatusUpdate u = MapStatusUpdateFactory
                                    .newLatLng(ll);
                            mBaiduMap.animateMapStatus(u);
                            biaojiyuan = 1;
                            jibie = 2;
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);
                            mBaiduMap.animateMapStatus(mapStatusUpdate);
                        } else if (jibie == 2) {
                            tv_add.setText(mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getName());

                            c_sid = mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getId();
                            Intent intent = new Intent(getActivity(), XinFangInfoActivity.class);
                            intent.putExtra("id", mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getId());
                            startActivity(intent);
                        }
                    }

                    if (flag == 2) {
                        // Zoom 13 lands in flag 2's middle band (above 12, below 14), so the
                        // status listener calls geterdian(c_qid) with jibie already 2.
                        if (jibie == 1) {
                            c_qid = mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getId();
                            float la = Float.valueOf(mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getLat());
                            float ln = Float.valueOf(mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getLng());
                            LatLng ll = new LatLng(la, ln);
                            MapStatusUpdate u = MapStatusUpdateFactory
                                    .newLatLng(ll);
                            mBaiduMap.animateMapStatus(u);
                            biaojiyuan = 1;
                            jibie = 2;
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(13);
                            mBaiduMap.animateMapStatus(mapStatusUpdate);
                        } else if (jibie == 2) {
                            c_sid = mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getId();
                            float la = Float.valueOf(mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getLat());
                            float ln = Float.valueOf(mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getLng());
                            LatLng ll = new LatLng(la, ln);
                            MapStatusUpdate u = MapStatusUpdateFactory
                                    .newLatLng(ll);
                            mBaiduMap.animateMapStatus(u);
                            biaojiyuan = 1;
                            jibie = 3;
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(15);
                            mBaiduMap.animateMapStatus(mapStatusUpdate);
                        } else if (jibie == 3) {
                            c_xiaoquid = mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getId();
                            tv_add.setText(mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getName());
                            ye = 1;
                            getershoufanglist();
                        }
                    }

                    if (flag == 3) {
                        // Zoom 14 is above flag 3's threshold of 13, so the listener calls
                        // getzu(c_qid) for this district.
                        if (jibie == 1) {
                            c_qid = mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getId();
                            float la = Float.valueOf(mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getLat());
                            float ln = Float.valueOf(mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getLng());
                            LatLng ll = new LatLng(la, ln);
                            MapStatusUpdate u = MapStatusUpdateFactory
                                    .newLatLng(ll);
                            mBaiduMap.animateMapStatus(u);
                            biaojiyuan = 1;
                            jibie = 2;
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);
                            mBaiduMap.animateMapStatus(mapStatusUpdate);
                            System.out.println("点击之后==" + mBaiduMap.getMapStatus().zoom);
                        } else if (jibie == 2) {
                            tv_add.setText(mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getName());
                            c_sid = mapdata.getData().get(Integer.parseInt
                                    (marker.getTitle())).getId();
                            ye = 1;
                            getzufanglist();
                        }
                    }
                }
                return false;
            }
        });
        // The dialog is closed and taps are reopened only after all markers and the listener are
        // in place.
        pg.dismiss();
        num = 0;
    }

    /**
     * Looks up the widgets, sets up the list, map and location client, and hooks up the type
     * selector. It must run before any load, because it creates pg.
     */
    private void intiview(View view) {
        v = view.findViewById(R.id.view_fragmap);
        tv_leixing = view.findViewById(R.id.tv_mapleixing);
        et_mapss = view.findViewById(R.id.et_mapss);
        listview = view.findViewById(R.id.ll_ershoufafangmashouye);
        // Both pull directions call back into this fragment: onRefresh reloads page 1 and
        // onLoadMore fetches the page in ye.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        tv_add = view.findViewById(R.id.tv_add_map_zufdangshouye);
        wu = view.findViewById(R.id.map_mapeshouyeg_wux);
        // The list shows wu whenever its adapter is empty, including after page 1 has cleared the
        // data and failed.
        listview.setEmptyView(wu);
        ll_xiamian = view.findViewById(R.id.ll_xiamianshoye);
        pg = new ProgressDialog(getActivity());
        mapview = view.findViewById(R.id.shouye_mapview_zhaofang);
        mBaiduMap = mapview.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // The listener is registered before the first zoom, so that zoom also passes through it.
        mBaiduMap.setOnMapStatusChangeListener(listener);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(11);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
        mapview.showScaleControl(false);
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests coordinates in bd09ll, the type the map's LatLng expects, so fixes can be drawn
        // without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 1000 ms. Each fix moves the location dot, but only the first one
        // moves the camera.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        tv_leixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpopuleixing();
            }
        });
        mapview.performClick();
    }

    /**
     * Top-level load for the current flag: zooms to 11, shows the dialog and fetches the city's
     * district markers with status 1.
     */
    private void getqu() {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(11);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    // The city id is read from preferences under "cityid" and is sent with every
                    // city-wide request.
                    map.put("city_id", PreferencesUtils.getString(getActivity(), "cityid"));
                    map.put("status", 1);
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.NewMapAllList, map);
                    // An empty reply is code 1 and an unsuccessful msgcode is code 2; handler_data
                    // treats both alike, keeping the old markers.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_data.sendEmptyMessage(1);
                    } else {
                        // Set on the worker thread before code 0 is posted, so the redrawn
                        // district markers start at drill level 1, in band 2. A later zoom below
                        // 12 then does not refetch.
                        suofang = 2;
                        jibie = 1;
                        Gson gson = new Gson();
                        mapdata = gson.fromJson(jsonStr, MapQuM.class);
                        if (mapdata.getMsgcode().equals("0")) {
                            // The drill-down restarts: any region, second-level or estate filter
                            // from earlier taps or picks is dropped.
                            c_qid = "";
                            c_sid = "";
                            c_xiaoquid = "";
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
     * Opens the type menu under v. Each choice sets flag, the marker style and the label, resets
     * suofang to 1 and reloads the districts with getqu.
     */
    private void showpopuleixing() {
        try {
            LinearLayout llLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.map_xuanxiang, null);
            TextView tv_ershoufang = llLayout.findViewById(R.id.tv_mapsaixuan_ershoufang);
            TextView tv_xinfang = llLayout.findViewById(R.id.tv_mapsaixuan_xinfang);
            TextView tv_zufang = llLayout.findViewById(R.id.tv_mapsaixuan_zufang);
            mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.
                    LayoutParams
                            .WRAP_CONTENT, true);
            mPopWin.setFocusable(true);
            mPopWin.setOutsideTouchable(true);
            // A background drawable is set, here from a null bitmap, so touches outside the window
            // can close it.
            mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopWin.update();
            mPopWin.showAsDropDown(v);
            tv_ershoufang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Second-hand and rental use the single-line marker; only new homes use the
                    // two-line one.
                    biaojiyuan = 1;
                    // Setting suofang to 1 matches no band, so until getqu succeeds, the next zoom
                    // finish loads whichever band it ends in.
                    suofang = 1;
                    mPopWin.dismiss();
                    flag = 2;
                    tv_leixing.setText("买二手房");
                    getqu();
                }
            });
            tv_xinfang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    biaojiyuan = 0;
                    suofang = 1;
                    mPopWin.dismiss();
                    flag = 1;
                    tv_leixing.setText("买新房");
                    getqu();
                }
            });
            tv_zufang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    biaojiyuan = 1;
                    suofang = 1;
                    mPopWin.dismiss();
                    flag = 3;
                    tv_leixing.setText("找租房");
                    getqu();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the zoom at the end of each camera change to a band for the current flag, and fetches
     * only when the band differs from suofang.
     */
    BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
        // Zoom at the start of the current change, kept so onMapStatusChange can tell a zoom from
        // a pan.
        private float zoommap;

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            this.zoommap = mapStatus.zoom;
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            if (mapStatus.zoom != zoommap) {
                isclick = false;
            }
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            System.out.println("======" + mBaiduMap.getMapStatus().zoom);
            switch (flag) {
                case 1:
                    // New homes: above 13 loads the second level, below 12 reloads the districts,
                    // and from 12 to 13 nothing is fetched. Example: ending at zoom 12.5 keeps the
                    // current markers.
                    if (mBaiduMap.getMapStatus().zoom > 13 && suofang != 3) {
                        jibie = 2;
                        suofang = 3;
                        biaojiyuan = 1;
                        // With a tapped district, only its second-level points load; with none,
                        // the city-wide second level loads.
                        if (!TextUtils.isEmpty(c_qid)) {
                            getxinfang(c_qid);
                        } else {
                            c_qid = "";
                            getxinfangall();
                        }
                    }

                    if (mBaiduMap.getMapStatus().zoom < 12 && suofang != 2) {
                        jibie = 1;
                        suofang = 2;
                        biaojiyuan = 0;
                        getqu();
                    }

                    break;
                case 2:
                    // Second-hand bands: 12 or below is the districts, above 12 and below 14 is
                    // the middle level, and 14 or above is the estates. Example: zoom 13.2 selects
                    // band 3.
                    if (mBaiduMap.getMapStatus().zoom <= 12) {
                        if (suofang != 2) {
                            jibie = 1;
                            suofang = 2;
                            biaojiyuan = 1;
                            c_qid = "";
                            getqu();
                        }
                    } else if (mBaiduMap.getMapStatus().zoom > 12 && mBaiduMap.getMapStatus().zoom < 14) {
                        if (suofang != 3) {
                            jibie = 2;
                            suofang = 3;
                            biaojiyuan = 1;
                            if (!TextUtils.isEmpty(c_qid)) {
                                // Leaving the closest band clears the second-level pick, so
                                // zooming back past 14 without a tap loads by location instead.
                                c_sid = "";
                                geterdian(c_qid);
                            } else {
                                // No district picked: city-wide middle level, sent with status 2.
                                getersuo(2);
                            }
                        }
                    } else if (mBaiduMap.getMapStatus().zoom >= 14) {
                        if (suofang != 4) {
                            jibie = 3;
                            suofang = 4;
                            biaojiyuan = 1;
                            if (!TextUtils.isEmpty(c_sid)) {
                                geterdian(c_sid);
                            } else {
                                // No second-level pick: city-wide estates, sent with status 3 and
                                // the stored device location.
                                getersuo(3);
                            }
                        }
                    }

                    break;
                case 3:
                    // Rentals: above 13 loads the middle level and 12 or below reloads the
                    // districts. Between them, nothing is fetched.
                    if (mBaiduMap.getMapStatus().zoom > 13 && suofang != 3) {
                        jibie = 2;
                        suofang = 3;
                        biaojiyuan = 1;
                        if (!TextUtils.isEmpty(c_qid)) {
                            getzu(c_qid);
                        } else {
                            c_qid = "";
                            getzudian();
                        }
                    }

                    if (mBaiduMap.getMapStatus().zoom <= 12 && suofang != 2) {
                        jibie = 1;
                        suofang = 2;
                        biaojiyuan = 1;
                        getqu();
                    }

                    break;
            }

        }
    };

    /**
     * City-wide second-level points for new homes (status 2). Unlike getqu, it leaves jibie,
     * suofang and the selected ids as they are.
     */
    private void getxinfangall() {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("city_id", PreferencesUtils.getString(getActivity(), "cityid"));
                    map.put("status", 2);
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.NewMapAllList, map);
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
     * Second-level points within one district, sent as q_id. On success it sets suofang to 3 on
     * the worker thread, matching the band the listener already stored.
     */
    private void getxinfang(final String id) {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("q_id", id);
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.NewMapList, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_data.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        mapdata = gson.fromJson(jsonStr, MapQuM.class);
                        if (mapdata.getMsgcode().equals("0")) {
                            suofang = 3;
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
     * bj is sent as status: 2 for the city-wide middle level and 3 for estates. Status 3 also
     * sends Params.lat and Params.lng, which hold the first location fix once one has arrived.
     */
    private void getersuo(final int bj) {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("city_id", PreferencesUtils.getString(getActivity(), "cityid"));
                    map.put("status", bj);
                    if (bj == 3) {
                        map.put("lng", Params.lng);
                        map.put("lat", Params.lat);
                    }
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.UserdMapAllList, map);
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
     * jibie is read on the worker thread when it runs, not when the call is made. It decides
     * whether id goes out as q_id (level 2, band 3) or f_id (level 3, band 4).
     */
    private void geterdian(final String id) {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    if (jibie == 2) {
                        suofang = 3;
                        map.put("q_id", id);
                    }

                    if (jibie == 3) {
                        suofang = 4;
                        map.put("f_id", id);
                    }

                    String jsonStr = NetUtils.sendByClientPost(HttpIp.UserdMapList, map);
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
     * Shows no dialog of its own. handler_data still dismisses pg and reopens taps when the result
     * arrives.
     */
    private void getzu(final String id) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    // With flag 3, as in the status listener that calls it, the request carries
                    // q_id; with flag 1 it carries the city id instead.
                    if (flag == 1) {
                        map.put("city_id", PreferencesUtils.getString(getActivity(), "cityid"));
                    } else map.put("q_id", id);

                    String jsonStr = NetUtils.sendByClientPost(HttpIp.RentMapList, map);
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
     * City-wide middle-level rental points (status 2), used when zooming in without a tapped
     * district.
     */
    private void getzudian() {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("city_id", PreferencesUtils.getString(getActivity(), "cityid"));
                    map.put("status", 2);
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.RentMapAllList, map);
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
     * Created as a field, so it runs on the thread that constructed the fragment. showdata relies
     * on that being the main thread. Code 0 redraws the markers; codes 1 and 2 keep them and only
     * close the dialog and reopen marker taps.
     */
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showdata();
                    break;
                default:
                    pg.dismiss();
                    num = 0;
                    break;
            }
        }
    };

    public class MyLocationListenner implements BDLocationListener {
        /**
         * Each fix moves the location dot using the fix's accuracy radius and a fixed direction of
         * 100.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapview == null) return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix is handled further. Its coordinates are stored as strings in
            // Params, for the location-based requests, and the camera is set to zoom 12 and then
            // moved to the fixed point below.
            if (isFirstLoc) {
                isFirstLoc = false;
                Params.lat = location.getLatitude() + "";
                Params.lng = location.getLongitude() + "";
                float lat = 34.80028f;
                float lng = 113.66057f;
                LatLng ll = new LatLng(lat, lng);
                // Zoom 12 lands in no new band: for flag 1 it is neither above 13 nor below 12,
                // and for flags 2 and 3, after getqu succeeds, suofang is already 2.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(12).build()));
                System.out.println();
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Next page to request. At 1 the list methods clear their data and show the dialog. Each
     * success adds one, so after the first page it is 2, which tells the handler to bind a new
     * adapter.
     */
    int ye = 1;

    /**
     * Rows for new homes. The adapter is built on this same list, so appending here and notifying
     * is enough.
     */
    ArrayList<XinFangListM.XinFangList> data = new ArrayList<>();
    XinFangListM datalist;
    XinFangAdapter<XinFangListM.XinFangList> xinfangadapter;
    /**
     * Every result closes the dialog, stops both pull indicators, shows the list area and reopens
     * marker taps. Only code 0 appends a page.
     */
    private Handler handler_xinfang = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ll_xiamian.setVisibility(View.VISIBLE);
            pg.dismiss();
            onLoad();
            num = 0;
            switch (msg.what) {
                case 0:
                    // Example: page 1 arrives with ye 1, so ye becomes 2 and showdata binds a new
                    // adapter. Page 2 arrives with ye 2, so ye becomes 3 and the adapter is only
                    // notified.
                    ye++;
                    data.addAll(datalist.getData().getList());
                    showdata();
                    break;
                case 1:
                    // Failure leaves ye unchanged, so the next load-more asks for the same page
                    // again. After a page-1 clear, the notify shows the now-empty list.
                    if (xinfangadapter != null) xinfangadapter.notifyDataSetChanged();
                    break;
                case 2:
                    if (xinfangadapter != null) xinfangadapter.notifyDataSetChanged();
                    break;
            }
        }

        // Shadows the fragment's onLoad of the same shape; it stops whichever of refresh or
        // load-more is showing.
        private void onLoad() {
            listview.stopRefresh();
            listview.stopLoadMore();
        }

        // The adapter is bound anew with each first page, so the list shows this type's rows after a
        // type switch; it holds the data list itself, so later pages only need a change notice.
        private void showdata() {
            if (ye == 2) {
                xinfangadapter = new XinFangAdapter<>(getActivity(), data, R
                        .layout.item_mailoubao_xinfang);
                listview.setAdapter(xinfangadapter);
            } else xinfangadapter.notifyDataSetChanged();
        }
    };

    /**
     * Second-hand rows and adapter, paged the same way as the new-home list through
     * handler_ershoufang.
     */
    ArrayList<ErshouFangListM.ErshouFangList> erdata = new ArrayList<>();
    ErshouFangListM erdatalist;
    ErshouFangFangAdapter<ErshouFangListM.ErshouFangList> eradapter;
    /**
     * Same steps as handler_xinfang, applied to erdata and eradapter.
     */
    private Handler handler_ershoufang = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ll_xiamian.setVisibility(View.VISIBLE);
            pg.dismiss();
            onLoad();
            num = 0;
            switch (msg.what) {
                case 0:
                    ye++;
                    erdata.addAll(erdatalist.getData().getList());
                    showdata();
                    break;
                case 1:
                    if (eradapter != null) eradapter.notifyDataSetChanged();
                    break;
                case 2:
                    if (eradapter != null) eradapter.notifyDataSetChanged();
                    break;
            }
        }


        private void showdata() {
            // ye is 2 only right after a first page has been added, which is when a fresh adapter
            // must replace whatever the list showed for another type.
            if (ye == 2) {
                eradapter = new ErshouFangFangAdapter<>(getActivity(), erdata, R
                        .layout.item_mailoubao_ershoufang);
                listview.setAdapter(eradapter);
            } else eradapter.notifyDataSetChanged();
        }
    };

    /**
     * Rental rows and adapter, paged the same way through handler_zufang.
     */
    ArrayList<ZuFangListM.ZuFangList> zudata = new ArrayList<>();
    ZuFangListM zudatalist;
    ZuFangAdapter<ZuFangListM.ZuFangList> zuadapter;
    /**
     * Same steps as handler_xinfang, applied to zudata and zuadapter.
     */
    private Handler handler_zufang = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ll_xiamian.setVisibility(View.VISIBLE);
            pg.dismiss();
            onLoad();
            num = 0;
            switch (msg.what) {
                case 0:
                    ye++;
                    zudata.addAll(zudatalist.getData().getList());
                    showdata();
                    break;
                case 1:
                    if (zuadapter != null) zuadapter.notifyDataSetChanged();
                    break;
                case 2:
                    if (zuadapter != null) zuadapter.notifyDataSetChanged();
                    break;
            }
        }


        private void showdata() {
            if (ye == 2) {
                zuadapter = new ZuFangAdapter<>(getActivity(), zudata, R
                        .layout.item_zufang);
                listview.setAdapter(zuadapter);
            } else zuadapter.notifyDataSetChanged();
        }
    };

    /**
     * Pull-down restarts at page 1, so the list method clears the old rows and shows the dialog.
     */
    @Override
    public void onRefresh() {
        ye = 1;
        if (flag == 1) getxinfanglist();
        if (flag == 2) getershoufanglist();
        if (flag == 3) getzufanglist();
    }

    /**
     * Fetches the page held in ye without a dialog. If nothing has loaded yet and ye is still 1,
     * it behaves like a refresh.
     */
    @Override
    public void onLoadMore() {
        if (flag == 1) getxinfanglist();
        if (flag == 2) getershoufanglist();
        if (flag == 3) getzufanglist();
    }

    /**
     * Cleared by the first location fix, so only that fix moves the camera.
     */
    boolean isFirstLoc = true;


    /**
     * The new-home list with the current region and second-level filters. On page 1 the rows are
     * cleared before the request, so a failed page 1 leaves the list empty.
     */
    public void getxinfanglist() {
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
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("cityId", PreferencesUtils.getString(getActivity(), "cityid"));
                    // ye is read again on the worker thread, after the caller's ye == 1 check.
                    // Example: a refresh sends page 1, and the next load-more sends page 2.
                    map.put("page", ye);
                    if (!TextUtils.isEmpty(c_qid)) {
                        map.put("qId", c_qid);
                    }
                    if (!TextUtils.isEmpty(c_sid)) {
                        map.put("sId", c_sid);
                    }

                    String jsonStr = NetUtils.sendByClientPost(HttpIp.NewList, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_xinfang.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        datalist = gson.fromJson(jsonStr, XinFangListM.class);
                        if (datalist.getMsgcode().equals("0")) {
                            handler_xinfang.sendEmptyMessage(0);
                        } else {
                            handler_xinfang.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler_xinfang.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The second-hand list, which can also carry the estate filter fId set by an estate tap or the
     * picker.
     */
    public void getershoufanglist() {
        if (ye == 1) {
            pg.setMessage("加载中...");
            pg.setCanceledOnTouchOutside(false);
            pg.show();
            erdata.clear();
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("cityId", PreferencesUtils.getString(getActivity(), "cityid"));
                    map.put("page", ye);
                    if (!TextUtils.isEmpty(c_qid)) {
                        map.put("qId", c_qid);
                    }
                    if (!TextUtils.isEmpty(c_sid)) {
                        map.put("sId", c_sid);
                    }
                    if (!TextUtils.isEmpty(c_xiaoquid)) {
                        map.put("fId", c_xiaoquid);
                    }

                    String jsonStr = NetUtils.sendByClientPost(HttpIp.UserdList, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_ershoufang.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        erdatalist = gson.fromJson(jsonStr, ErshouFangListM.class);
                        if (erdatalist.getMsgcode().equals("0")) {
                            handler_ershoufang.sendEmptyMessage(0);
                        } else {
                            handler_ershoufang.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler_ershoufang.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Stops both pull indicators. The handlers use their own copies of this method.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    /**
     * The rental list always sends the stored device location, adds s_id and x_id only when set,
     * and never sends the region id.
     */
    private void getzufanglist() {
        if (ye == 1) {
            pg.setMessage("加载中...");
            pg.setCanceledOnTouchOutside(false);
            pg.show();
            zudata.clear();
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("city_id", PreferencesUtils.getString(getActivity(), "cityid"));
                    map.put("page", ye);
                    map.put("lng", Params.lng);
                    map.put("lat", Params.lat);
                    if (!TextUtils.isEmpty(c_sid)) {
                        map.put("s_id", c_sid);
                    }
                    if (!TextUtils.isEmpty(c_xiaoquid)) {
                        map.put("x_id", c_xiaoquid);
                    }
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.RentList, map);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_zufang.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        zudatalist = gson.fromJson(jsonStr, ZuFangListM.class);
                        if (zudatalist.getMsgcode().equals("0")) {
                            handler_zufang.sendEmptyMessage(0);
                        } else {
                            handler_zufang.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler_zufang.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The picker returns "name" and "id". The id becomes the second-level filter for flag 1 and the
     * estate filter for flags 2 and 3, and the list reloads from page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying data is applied, whatever the request or result code. c_qid is kept,
        // so the region filter from an earlier tap still applies.
        if (data != null) {
            tv_add.setText(data.getStringExtra("name"));
            ye = 1;
            if (flag == 1) {
                c_sid = data.getStringExtra("id");
                getxinfanglist();
            }
            if (flag == 2) {
                c_xiaoquid = data.getStringExtra("id");
                getershoufanglist();
            }
            if (flag == 3) {
                c_xiaoquid = data.getStringExtra("id");
                getzufanglist();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        num = 0;
    }

    /**
     * Stops the location client started in intiview and releases the map view with the view.
     */
    @Override
    public void onDestroyView() {
        // Location updates stop before the map view is destroyed, so later fixes no longer reach
        // the map.
        mLocClient.stop();
        mapview.onDestroy();
        super.onDestroyView();
    }

}
