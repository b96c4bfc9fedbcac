/*
 * Shows a paged list of rental listings and lets the user narrow it with location, room-type, rent
 * and feature filters and a keyword search. Each filter or search sets one of the c_* ids or
 * keyword, resets ye to 1 and calls getdata. getdata posts city, page, position and every
 * non-empty filter from a background thread. handler_data then appends the parsed rows to data on
 * the main thread and advances ye. Pulling down reloads page 1 and pulling up asks for page ye.
 * The filter popups share mPopWin, and their option lists are fetched on a background thread the
 * first time, then reopened from cache through a handler.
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
import com.selnolin.adapter.CityListAdapter;
import com.selnolin.adapter.DanListAdapter;
import com.selnolin.adapter.ZuFangAdapter;
import com.selnolin.adapter.ZuFangGengDuoAdapter;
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
import com.selnolin.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives clicks for the map icon and the four filter buttons wired in initview; the other
 * clickable ids of this screen are handled in doclick.
 */
public class ZuFangActivity extends Activity implements OnClickListener {

    RadioButton rb_gengduo, rb_quyu, rb_huxing, rb_shoujia;
    private PopupWindow mPopWin;
    PullToRefreshListView listview;
    ProgressDialog pg;
    ZuFangListM zufangdata;
    ZuFangAdapter<ZuFangListM.ZuFangList> adapter;
    /**
     * Ids of the ticked feature tiles, in tap order; doclick turns the list into the
     * comma-separated text sent as tese.
     */
    ArrayList<String> gengduoids = new ArrayList<>();
    TextView wu;
    /**
     * keyword is sent as keyword when non-empty. huxing and shoujia hold the names of the chosen
     * room type and rent, passed to the list adapters when those popups reopen.
     */
    String keyword = "", huxing = "不限", shoujia = "不限";
    /**
     * Next page to request, starting at 1. It rises only after an applied reply that has a list.
     * Every filter change and every pull-down sets it back to 1, which makes getdata clear the
     * rows.
     */
    int ye = 1;
    // Counts the requests. Only the reply to the latest one is applied, so a page asked for before
    // a filter or a reload is dropped.
    int requests;
    /**
     * Rows shown by the list. The adapter is built on this same list object, so it is only cleared
     * and appended, never replaced.
     */
    ArrayList<ZuFangListM.ZuFangList> data = new ArrayList<ZuFangListM.ZuFangList>();
    Handler handler_data = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog and the pull animation are ended for every message, including dropped
            // ones, so no spinner is left running.
            pg.dismiss();
            listview.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    // With requests at 3, a late reply tagged 2 returns here and adds nothing.
                    if (msg.arg1 != requests) {
                        break;
                    }
                    zufangdata = (ZuFangListM) msg.obj;
                    // A null list leaves ye unchanged, so the next pull-up asks for the same page
                    // again.
                    if (zufangdata.getData().getList() != null) {
                        ye++;
                        data.addAll(zufangdata.getData().getList());
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new ZuFangAdapter<>(ZuFangActivity.this,
                                data, R.layout.item_zufang);
                        listview.setAdapter(adapter);
                    }
                    break;
                // Sent for an empty reply or any exception in the request thread.
                case 1:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(ZuFangActivity.this, "没有数据",
                            Toast.LENGTH_SHORT).show();
                    break;
                // Sent when msgcode is not "0": the list is redrawn but nothing is added and no
                // message is shown.
                case 2:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    ImageView img_map;
    /**
     * Runs showpopuquyu on the main thread once the district list is ready, whether it was just
     * fetched or already held in GetData.qudata2.
     */
    Handler handler_quyu = new Handler() {
        public void handleMessage(android.os.Message msg) {
            pg.dismiss();
            showpopuquyu();
        }

        ;
    };
    /**
     * Feature options for the grid, filled once from GetData.tesedata. Each item's check flag
     * keeps its tick across openings of the popup.
     */
    public ArrayList<Data.sai> tesedata = new ArrayList<Data.sai>();
    EditText et_etzu2;
    ListView list2;
    /**
     * Signalled after the fetch thread has replaced ShangQuandata; fills list2 of the open
     * district popup with the business-area names.
     */
    Handler handler_shangquan = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // From now on the second list shows the district's business areas.
                    c_quyuff = c_quyu;
                    list2.setAdapter(new CommonAdapter<ShangQuanM.ShangQuan>(
                            ZuFangActivity.this, ShangQuandata, R.layout.item_danlist) {

                        @Override
                        public void convert(ViewHolder helper, ShangQuanM.ShangQuan item) {
                            TextView textView2 = (TextView) helper.getView(R.id.textView2);
                            textView2.setText(item.getAddress_name());
                        }
                    });
                    break;
            }
        }

        ;
    };
    /**
     * Business areas of the last tapped district. The fetch thread reassigns it, and the second
     * list's tap handler reads it by position.
     */
    ArrayList<ShangQuanM.ShangQuan> ShangQuandata = new ArrayList<>();
    /**
     * Opens the feature popup on the main thread after tesedata has been filled.
     */
    Handler handler_gengduo = new Handler() {
        public void handleMessage(Message msg) {
            pg.dismiss();
            switch (msg.what) {
                case 0:
                    if (tesedata != null) {
                        showpopugengduo();
                    }
                    break;
            }
        }

        ;
    };
    CustomGridView gridView;
    ZuFangGengDuoAdapter<Data.sai> gengduoadapter;
    /**
     * Filter ids read by getdata; a null or empty one is left out of the request. c_quyuff is
     * never sent; it only marks which data list2 shows.
     */
    String c_quyu, c_shangquan, c_hx, c_zj, c_gengduo, c_fujin, c_fid, c_quyuff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zu_fang);
        BaseActivity.AddActivity(this);
        Data.zufang = this;
        // initview runs first so the ids and keyword from the launching intent are already set
        // when getdata sends the first page.
        initview();
        getdata();

        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(ZuFangActivity.this,
                        ZuFangInfoActivity.class);
                // arg2 counts the header row the pull-to-refresh list puts before the items, so
                // one is subtracted to index into data.
                intent.putExtra("id", data.get(arg2 - 1).getId());
                startActivity(intent);
            }
        });
        et_etzu2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only lifting the finger opens the search screen, and returning false lets the
                // field handle the touch as usual. The result comes back to onActivityResult under
                // request code 2.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(ZuFangActivity.this,
                            SSActivity.class);
                    intent.putExtra("sta", "1");
                    startActivityForResult(intent, 2);
                }
                return false;
            }
        });
    }

    private void getdata() {
        // The number is kept in a final local so the thread can tag its reply with it.
        final int request = ++requests;
        // Page 1 starts a new list: the blocking dialog is shown and the old rows are emptied at
        // once rather than when the reply arrives.
        if (ye == 1) {
            pg.setMessage("加载中...");
            pg.setCanceledOnTouchOutside(false);
            pg.show();
            data.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // The request runs off the main thread. The parsed reply goes with the message and is put
        // in zufangdata by handler_data after it arrives on the main thread.
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> mHashMap = new HashMap<String, Object>();
                    // city_id, page, lng and lat are always sent; each filter below is added only
                    // when non-empty.
                    mHashMap.put("city_id",
                            PreferencesUtils
                                    .getString(ZuFangActivity.this, "cityid"));
                    mHashMap.put("page", ye);
                    mHashMap.put("lng", Params.lng);
                    mHashMap.put("lat", Params.lat);

                    if (!TextUtils.isEmpty(c_gengduo)) {
                        mHashMap.put("tese", c_gengduo);
                    }
                    if (!TextUtils.isEmpty(c_hx)) {
                        mHashMap.put("hx", c_hx);
                    }

                    if (!TextUtils.isEmpty(c_fid)) {
                        mHashMap.put("x_id", c_fid);
                    }
                    if (!TextUtils.isEmpty(c_quyu)) {
                        mHashMap.put("q_id", c_quyu);
                    }
                    if (!TextUtils.isEmpty(c_shangquan)) {
                        mHashMap.put("s_id", c_shangquan);
                    }

                    if (!TextUtils.isEmpty(c_zj)) {
                        mHashMap.put("money", c_zj);
                    }

                    if (!TextUtils.isEmpty(c_fujin)) {
                        mHashMap.put("fujin", c_fujin);
                    }
                    if (!TextUtils.isEmpty(keyword)) {
                        mHashMap.put("keyword", keyword);
                    }
                    String string = NetUtils.sendByClientPost(
                            HttpIp.RentList, mHashMap);
                    // An empty reply is handled like a failure: the user is told there is no data.
                    if (TextUtils.isEmpty(string)) {
                        handler_data.sendEmptyMessage(1);
                        return;
                    }
                    Gson gson = new Gson();
                    ZuFangListM zufangdata = gson.fromJson(string, ZuFangListM.class);
                    // A msgcode of "0" is the only reply whose list gets appended. The reply goes
                    // with its message, so no later request overwrites it.
                    if (zufangdata.getMsgcode().equals("0")) {
                        handler_data.obtainMessage(0, request, 0, zufangdata).sendToTarget();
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
     * Takes the search screen's result. A non-empty type means a place was picked: type "1" puts
     * its id in c_shangquan, any other type puts it in c_fid, each clearing the other, and the
     * search text is emptied. Either way page 1 is reloaded.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && requestCode == 2) {
            String type = data.getStringExtra("type");
            if (!TextUtils.isEmpty(type)) {
                rb_quyu.setText(data.getStringExtra("name"));
                if (type.equals("1")) {
                    c_fid = "";
                    c_shangquan = data.getStringExtra("id");
                } else {
                    c_shangquan = "";
                    c_fid = data.getStringExtra("id");
                }
                et_etzu2.setText("");
            }
            // keyword is overwritten even when key is absent, which leaves it null, so picking a
            // place drops an earlier keyword from the request. A non-empty key clears both place
            // ids and sets the button back to 区域.
            keyword = data.getStringExtra("key");
            if (!TextUtils.isEmpty(keyword)) {
                et_etzu2.setText(data.getStringExtra("key"));
                rb_quyu.setText("区域");
                c_fid = "";
                c_shangquan = "";
            }
            ye = 1;
            getdata();
        }
    }

    private void initview() {
        rb_gengduo = (RadioButton) findViewById(R.id.rb_zufang_gengduo);
        rb_quyu = (RadioButton) findViewById(R.id.rb_zufang_quyu);
        rb_huxing = (RadioButton) findViewById(R.id.rb_zufang_huxing);
        rb_shoujia = (RadioButton) findViewById(R.id.rb_zufang_shoujia);
        et_etzu2 = (EditText) findViewById(R.id.et_etzu2);
        img_map = (ImageView) findViewById(R.id.img_mapzufangng);
        img_map.setOnClickListener(this);
        rb_gengduo.setOnClickListener(this);
        rb_quyu.setOnClickListener(this);
        rb_huxing.setOnClickListener(this);
        rb_shoujia.setOnClickListener(this);
        listview = (PullToRefreshListView) findViewById(R.id.lv_zu_fangfang_list);
        wu = (TextView) findViewById(R.id.tv_zushoufang_wu);

        listview.setEmptyView(wu);
        pg = new ProgressDialog(this);
        // Pulls at both ends are enabled: down reloads page 1, up fetches page ye.
        listview.setMode(Mode.BOTH);
        listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            // Formatted once, when this listener is built, so both pulls show that same time for
            // the whole life of the screen.
            String label = DateUtils.formatDateTime(ZuFangActivity.this,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLables = refreshView
                        .getLoadingLayoutProxy();
                startLables.setLastUpdatedLabel(label);
                ye = 1;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout endLables = refreshView.getLoadingLayoutProxy();
                endLables.setLastUpdatedLabel(label);
                // ye is not reset here; after an applied reply it already names the page after the
                // last one shown.
                getdata();
            }
        });

        // A launch with canshuid starts filtered: type "1" makes the id a business-area id, any
        // other type an x_id, and canshuname labels the location button.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("canshuid"))) {
            if (getIntent().getStringExtra("type").equals("1")) {
                c_shangquan = getIntent().getStringExtra("canshuid");
            } else {
                c_fid = getIntent().getStringExtra("canshuid");
            }

            rb_quyu.setText(getIntent().getStringExtra("canshuname"));
        }

        // A launch keyword is shown in the search field and sent with the first request.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
            keyword = getIntent().getStringExtra("key");
            et_etzu2.setText(getIntent().getStringExtra("key"));
        }

    }

    /**
     * Handles the clickable ids that initview does not wire: the bottom tabs and the two buttons
     * of the feature popup.
     */
    public void doclick(View view) {
        switch (view.getId()) {
            case R.id.rb_zufang_fujin:
                Intent intent = new Intent(ZuFangActivity.this,
                        FuJinZuFangActivity.class);
                startActivity(intent);
                break;
            case R.id.rb_zufang_chuzu:

                // A stored login flag other than 1 sends the user to LoginActivity instead of
                // WoYaoChuZuActivity.
                if (PreferencesUtils.getInt(ZuFangActivity.this, "login") != 1) {
                    Intent intent2 = new Intent(ZuFangActivity.this,
                            LoginActivity.class);
                    startActivity(intent2);
                } else {
                    Intent intent3 = new Intent(ZuFangActivity.this,
                            WoYaoChuZuActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.rb_zufang_wode:
                // Finishes the screen held in Data.qujuss, if there is one, sets Params.SHOU to 2
                // and closes this screen.
                if (Data.qujuss != null) {
                    Data.qujuss.finish();
                }
                Params.SHOU = 2;
                finish();
                break;
            case R.id.bt_gengduo_queding:
                mPopWin.dismiss();

                // ArrayList.toString gives "[3, 7]" for ids 3 and 7; cutting the first and last
                // characters leaves "3, 7" for tese. With no ticks "[]" becomes "", and getdata
                // then leaves tese out.
                StringBuffer buffer = new StringBuffer(gengduoids.toString());
                if (buffer.length() > 0) {
                    buffer.delete(0, 1);
                    buffer.delete(buffer.length() - 1, buffer.length());
                }
                c_gengduo = buffer.toString();
                ye = 1;
                getdata();
                break;
            // Clears every tick and the id list but leaves the popup open; c_gengduo keeps its old
            // value until confirm is pressed.
            case R.id.bt_gengduo_quxiao:
                for (int i = 0; i < tesedata.size(); i++) {
                    tesedata.get(i).setCheck(0);
                }
                gengduoids.clear();

                System.out.println(tesedata.toString());
                for (int i = 0; i < tesedata.size(); i++) {
                    tesedata.get(i).setCheck(0);
                }
                gengduoadapter.notifyDataSetChanged();

                break;
        }

    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_mapzufangng:
                Intent intent = new Intent(ZuFangActivity.this,
                        MapZuFangActivity.class);
                startActivity(intent);
                break;
            case R.id.rb_zufang_quyu:
                // The district list is fetched off the main thread only when GetData.qudata2 is
                // null or empty; in both branches the popup is built by handler_quyu.
                if (GetData.qudata2 == null || GetData.qudata2.size() == 0) {
                    pg.setMessage("加载中...");
                    pg.setCanceledOnTouchOutside(false);
                    pg.show();
                    new Thread() {
                        public void run() {
                            GetData.getqu2(PreferencesUtils.getString(
                                    ZuFangActivity.this, "cityid"));
                            handler_quyu.sendEmptyMessage(0);
                        }
                    }.start();
                } else {
                    handler_quyu.sendEmptyMessage(0);
                }
                break;
            case R.id.rb_zufang_huxing:
                showpopuhuxing(1);
                break;
            case R.id.rb_zufang_shoujia:
                showpopuhuxing(2);
                break;
            case R.id.rb_zufang_gengduo:
                // Features are loaded once: GetData.tesedata is cleared, filled by getse(0) and
                // copied into tesedata, which later openings reuse with their ticks.
                if (tesedata == null || tesedata.size() == 0) {
                    pg.setMessage("加载中...");
                    pg.setCanceledOnTouchOutside(false);
                    pg.show();

                    new Thread() {
                        public void run() {
                            GetData.tesedata.clear();
                            GetData.getse(0);
                            tesedata.addAll(GetData.tesedata);
                            handler_gengduo.sendEmptyMessage(0);
                        }
                    }.start();
                } else {
                    handler_gengduo.sendEmptyMessage(0);
                }
                break;
        }

    }

    /**
     * Builds the two-column location popup under the location button: districts on the left, and
     * on the right first the distance options, then a tapped district's business areas.
     */
    private void showpopuquyu() {
        // An empty c_quyuff means the second list shows the distances: no district's business
        // areas have come since the popup opened or "附近" was tapped. In that state, a tap in
        // the second list is read from Data.fujindata instead of from ShangQuandata.
        c_quyuff = "";
        try {
            LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.popu_list3, null);
            final ListView list = (ListView) llLayout.findViewById(R.id.list3_1);
            list2 = (ListView) llLayout.findViewById(R.id.list3_2);
            mPopWin = new PopupWindow(llLayout, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, true);
            mPopWin.setFocusable(true);
            mPopWin.setOutsideTouchable(true);
            // The background drawable together with outside-touchable lets a touch outside the
            // popup dismiss it.
            mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopWin.update();
            mPopWin.showAsDropDown(rb_quyu);
            final CityListAdapter<String> adapter = new CityListAdapter<>(ZuFangActivity.this,
                    GetData.qudata2, R.layout.item_danlist, "不限");
            list.setAdapter(adapter);

            final CityListAdapter<String> quyu2adapter = new CityListAdapter<>(ZuFangActivity.this,
                    Data.fujindata, R.layout.item_danlist, "22");
            list2.setAdapter(quyu2adapter);

            list.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        final int arg2, long arg3) {
                    // c_quyu is set on this tap, before any pick in the second list, so it goes
                    // into the next request even if the popup is closed without one.
                    c_quyu = GetData.qudata2.get(arg2).getId();
                    if (GetData.qudata2.get(arg2).getName().equals("附近")) {
                        // 如果是附近，显示距离数据
                        c_quyuff = "";
                        final CityListAdapter<String> adapter = new CityListAdapter<>(ZuFangActivity.this,
                                Data.fujindata, R.layout.item_danlist, "22");
                        list2.setAdapter(adapter);
                    } else {
                        // The left list is rebuilt with the tapped district's name passed to its
                        // adapter.
                        final CityListAdapter<String> adapter = new CityListAdapter<>(ZuFangActivity.this,
                                GetData.qudata2, R.layout.item_danlist, GetData.qudata2.get(arg2).getName());
                        list.setAdapter(adapter);

                        // 选择区之后马上获取商圈
                        new Thread() {
                            public void run() {
                                // The fetch replaces ShangQuandata and handler_shangquan then
                                // redraws list2. Until that message arrives, list2 still shows the
                                // distances and c_quyuff is still empty, so a tap there is read as
                                // a distance pick.
                                ShangQuandata = GetData.getshangquan(
                                        GetData.qudata2.get(arg2).getId(), "0");
                                handler_shangquan.sendEmptyMessage(0);
                            }
                        }.start();

                    }

                }
            });

            list2.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {

                    // Nearby picks and business-area picks exclude each other. Choosing one clears
                    // the other's id. A business-area pick keeps the district id in c_quyu.
                    // Either drops the estate picked in the search.
                    if (TextUtils.isEmpty(c_quyuff)) {
                        c_fujin = Data.fujindata.get(arg2).getId();
                        c_quyu = "";
                        c_shangquan = "";

                        rb_quyu.setText(Data.fujindata.get(arg2).getName());
                    } else {
                        c_fujin = "";
                        c_shangquan = ShangQuandata.get(arg2).getId();
                        rb_quyu.setText(ShangQuandata.get(arg2).getAddress_name());
                    }
                    // Any pick here clears c_fid, closes the popup and reloads from page 1.
                    c_fid = "";
                    mPopWin.dismiss();
                    ye = 1;
                    getdata();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the feature grid under the more button. Taps only toggle ticks and gengduoids; nothing
     * is sent until the confirm id reaches doclick.
     */
    private void showpopugengduo() {
        try {
            LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.popugengduo, null);
            gridView = (CustomGridView) llLayout
                    .findViewById(R.id.gv_zhengzugengduo);
            gengduoadapter = new ZuFangGengDuoAdapter<>(ZuFangActivity.this,
                    tesedata, R.layout.gengduoitem);
            gridView.setAdapter(gengduoadapter);
            mPopWin = new PopupWindow(llLayout, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, true);
            mPopWin.setFocusable(true);
            mPopWin.setOutsideTouchable(true);
            mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopWin.update();
            mPopWin.showAsDropDown(rb_gengduo);
            gridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Check 0 means unticked. Ticking appends the id and unticking removes its
                    // first equal entry, so gengduoids follows the flags.
                    if (tesedata.get(position).getCheck() == 0) {
                        tesedata.get(position).setCheck(1);
                        gengduoids.add(tesedata.get(position).getId());
                    } else {
                        tesedata.get(position).setCheck(0);
                        gengduoids.remove(tesedata.get(position).getId());
                    }
                    System.out.println(gengduoids.toString());
                    gengduoadapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flag 1 fills the list with room types from Data.huxingdata, flag 2 with rents from
     * Data.shoujiadata3; any other flag leaves it empty. Both popups hang under the location
     * button.
     */
    private void showpopuhuxing(int flag) {
        try {
            LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.popu_list, null);
            ListView list = (ListView) llLayout.findViewById(R.id.popu_yigelist);
            mPopWin = new PopupWindow(llLayout, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, true);
            mPopWin.setFocusable(true);
            mPopWin.setOutsideTouchable(true);
            mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopWin.update();
            mPopWin.showAsDropDown(rb_quyu);
            if (flag == 1) {
                DanListAdapter<String> adapter = new DanListAdapter<>(ZuFangActivity.this, Data.huxingdata,
                        R.layout.item_danlist, huxing);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // The name is kept for the adapter on the next opening and shown on the
                        // button; the id goes to c_hx, sent as hx.
                        huxing = Data.huxingdata.get(arg2).getName();
                        rb_huxing.setText(Data.huxingdata.get(arg2).getName());
                        mPopWin.dismiss();
                        c_hx = Data.huxingdata.get(arg2).getId();
                        ye = 1;
                        getdata();
                    }
                });
            }
            if (flag == 2) {
                DanListAdapter<String> adapter = new DanListAdapter<>(ZuFangActivity.this, Data.shoujiadata3,
                        R.layout.item_danlist, shoujia);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // Same for rent: the name is kept in shoujia, and the id goes to c_zj,
                        // sent as money.
                        shoujia = Data.shoujiadata3.get(arg2).getName();
                        rb_shoujia.setText(Data.shoujiadata3.get(arg2).getName());
                        mPopWin.dismiss();
                        c_zj = Data.shoujiadata3.get(arg2).getId();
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
