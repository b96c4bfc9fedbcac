/*
 * Shows a paged list of rentals near the stored coordinates, with pull-down to reload and pull-up
 * to load more. getdata posts the city id, page number ye, lng/lat and an optional fujin filter
 * from a background thread, then reports to handler_data on the main thread. Success messages
 * carry a request number, and only the reply to the latest getdata call is added to data. The "筛选"
 * popup sets the filter and reloads from page 1, and tapping a row opens ZuFangInfoActivity with
 * that rental's id.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.adapter.ZuFangAdapter;
import com.selnolin.model.ZuFangListM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

// 附近租房
public class FuJinZuFangActivity extends BaseActivity {

    PullToRefreshListView listview;
    ZuFangAdapter<ZuFangListM.ZuFangList> adapter;
    ProgressDialog pg;

    /**
     * Anchor view under which the filter popup drops down.
     */
    View ll_viewview;

    String c_fujin = "";
    /**
     * Next page to request; it resets to 1 on reload or filter change and goes up only when a
     * reply brings a list.
     */
    int ye = 1;
    /**
     * Counts the requests. Only the reply to the latest one is applied, so a page asked for before
     * a filter or a reload is dropped.
     */
    int requests;

    /**
     * Holds the last reply that was applied; it is set only by handler_data, while the worker
     * thread parses into its own local variable.
     */
    ZuFangListM zufangdata;
    ArrayList<ZuFangListM.ZuFangList> data = new ArrayList<ZuFangListM.ZuFangList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fu_jin_zu_fang);
        AddActivity(this);
        changeTitle("附近租房");

        initview();
        getdata();

        ((TextView) findViewById(R.id.tv_base_right)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_base_right)).setText("筛选");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(FuJinZuFangActivity.this, ZuFangInfoActivity.class);
                // Subtracts one from the list position before indexing data, treating row 0 as a
                // row that is not in data.
                intent.putExtra("id", data.get(arg2 - 1).getId());
                startActivity(intent);
            }
        });


    }

    private void getdata() {
        // Runs on the main thread, so the counter and the latest value that handler_data compares
        // against stay in step.
        final int request = ++requests;

        // A first-page load shows the dialog and clears the rows at once, so old results are gone
        // before the new page arrives.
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
            public void run() {
                try {
                    HashMap<String, Object> mHashMap = new HashMap<String, Object>();

                    mHashMap.put("city_id", PreferencesUtils.getString(FuJinZuFangActivity.this, "cityid"));
                    // ye and c_fujin are read when the thread runs, not when getdata was called.
                    mHashMap.put("page", ye);
                    mHashMap.put("lng", Params.lng);
                    mHashMap.put("lat", Params.lat);
                    if (!TextUtils.isEmpty(c_fujin)) {
                        mHashMap.put("fujin", c_fujin);
                    }

                    String string = NetUtils.sendByClientPost(HttpIp.RentList, mHashMap);

                    if (TextUtils.isEmpty(string)) {
                        handler_data.sendEmptyMessage(1);
                        return;
                    }

                    Gson gson = new Gson();
                    ZuFangListM zufangdata = gson.fromJson(string, ZuFangListM.class);

                    // Any msgcode other than "0" goes to case 2, which refreshes the list without
                    // a toast. The reply goes with its message, so no later request overwrites it.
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

    Handler handler_data = new Handler() {
        public void handleMessage(Message msg) {

            // Dialog and pull indicator are closed for every reply, stale or failed, whether or
            // not this request showed the dialog.
            pg.dismiss();
            listview.onRefreshComplete();

            switch (msg.what) {
                case 0:
                    // A reply whose number is not the newest is dropped before it can append rows
                    // or advance ye.
                    if (msg.arg1 != requests) {
                        break;
                    }
                    zufangdata = (ZuFangListM) msg.obj;
                    // When the list is null, ye stays the same, so the next pull-up asks for the
                    // same page again.
                    if (zufangdata.getData().getList() != null) {
                        ye++;
                        data.addAll(zufangdata.getData().getList());
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // The adapter is created on the first successful reply and wraps data
                        // itself; later pages only notify it.
                        adapter = new ZuFangAdapter<ZuFangListM.ZuFangList>(FuJinZuFangActivity.this, data, R.layout.item_zufang);
                        listview.setAdapter(adapter);
                    }
                    break;
                // Reached for an empty body or any exception; data stays as it was.
                case 1:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(FuJinZuFangActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    break;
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

    private void initview() {
        pg = new ProgressDialog(this);
        listview = (PullToRefreshListView) findViewById(R.id.lv_ershoufang_fujin_list);
        ll_viewview = findViewById(R.id.ll_viewview);

        new ArrayList<String>();

        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Formatted once when the listener is created, so every pull shows the time initview
            // ran, not the time of the pull.
            String label = DateUtils.formatDateTime(
                    FuJinZuFangActivity.this,
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLables = refreshView
                        .getLoadingLayoutProxy();
                startLables.setLastUpdatedLabel(label);

                // Pull-down restarts at page 1, which makes getdata clear the list; pull-up keeps
                // ye and appends the next page.
                ye = 1;
                getdata();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout endLables = refreshView.getLoadingLayoutProxy();
                endLables.setLastUpdatedLabel(label);

                getdata();

            }
        });
    }

    private PopupWindow mPopWin;

    public void tvright(View v) {

        final LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dia_fujin, null);
        TextView fujin1 = (TextView) llLayout.findViewById(R.id.fujin_1);
        TextView fujin2 = (TextView) llLayout.findViewById(R.id.fujin_2);
        TextView fujin3 = (TextView) llLayout.findViewById(R.id.fujin_3);

        // A full-screen focusable popup; tapping outside it can close it without choosing an
        // option.
        mPopWin = new PopupWindow(llLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        mPopWin.setFocusable(true);
        mPopWin.setOutsideTouchable(true);
        // An empty bitmap drawable is set because PopupWindow on older Android versions needs a
        // background before outside touches will dismiss it.
        mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopWin.update();
        mPopWin.showAsDropDown(ll_viewview);


        fujin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // c_fujin is assigned only in these three listeners, so once a filter is chosen
                // every later request carries one, and it can be changed but not cleared.
                c_fujin = "1";
                mPopWin.dismiss();

                ye = 1;
                getdata();
            }
        });
        fujin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_fujin = "2";
                mPopWin.dismiss();

                ye = 1;
                getdata();
            }
        });
        fujin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_fujin = "3";
                mPopWin.dismiss();

                ye = 1;
                getdata();
            }
        });
    }
}
