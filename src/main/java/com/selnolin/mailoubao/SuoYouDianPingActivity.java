/*
 * Shows the paged reviews for the id passed in the intent, filtered by the checked radio button. A
 * filter change, a pull-down or a pull-up calls getdata. On page 1, getdata clears the list and
 * shows the progress dialog, then a worker thread posts id, type and page. The worker reports
 * through handler_data on the main thread, which drops stale replies, appends a page, advances ye
 * and builds or refreshes the adapter. ye, type, requests and data are shared by the listeners,
 * the worker and the handler.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.adapter.PingjiaAdapter;
import com.selnolin.model.PingJiaM;
import com.selnolin.model.XinFangInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 所有点评页面
 */
public class SuoYouDianPingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    PingJiaM pingjiam;
    PullToRefreshListView listview;
    PingjiaAdapter<XinFangInfoM.Eva> adapter;
    /**
     * Pages are appended to and cleared from this one list, which is the list showdata hands to
     * the adapter.
     */
    ArrayList<XinFangInfoM.Eva> data = new ArrayList<>();

    int type = 1;//1 全部 2 好评  3 差评
    /**
     * Next page to ask for, starting at 1. It goes up only after a reply is applied, so a failed
     * pull-up asks for the same page again.
     */
    int ye = 1;
    // Counts the requests. Only the reply to the latest one is applied, so a page asked for before
    // a filter switch or a reload is dropped.
    int requests;

    RadioButton rb_quanbu, rb_haoping, rb_chaping;
    TextView wu;
    ProgressDialog pg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_suo_you_dian_ping);
        changeTitle("所有点评");
        AddActivity(this);

        initview();
    }

    /**
     * Starts one request for page ye of filter type; the worker reads type and ye when it runs,
     * not when this is called. Its number is the new value of requests, carried back in arg1 so
     * handler_data can tell whether it is still the latest.
     */
    private void getdata() {
        final int request = ++requests;
        // Page 1 means a new list: the old rows are cleared and redrawn at once and the blocking
        // dialog is shown, while later pages load under the pull-up indicator only.
        if (ye == 1) {
            data.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pg.setMessage("加载中...");
            pg.setCanceledOnTouchOutside(false);
            pg.show();
        }
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> mHashMap = new HashMap<String, Object>();
                    mHashMap.put("id", getIntent().getStringExtra("id"));
                    mHashMap.put("type", type);
                    mHashMap.put("page", ye);
                    String string = NetUtils.sendByClientPost(HttpIp.NewEva, mHashMap);

                    // An empty reply and any exception both end as message 1, which shows the
                    // time-out toast.
                    if (TextUtils.isEmpty(string)) {
                        handler_data.sendEmptyMessage(1);
                        return;
                    }
                    Gson gson = new Gson();
                    // The reply goes to case 0 of handler_data with its message, so no later
                    // request overwrites it.
                    PingJiaM pingjiam = gson.fromJson(string, PingJiaM.class);
                    // A msgcode other than "0" ends as message 2, which only redraws the list,
                    // with no toast.
                    if (pingjiam.getMsgcode().equals("0")) {
                        handler_data.obtainMessage(0, request, 0, pingjiam).sendToTarget();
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
        // The dialog must exist before the performClick below, since that click leads to getdata,
        // which shows it.
        pg = new ProgressDialog(this);
        rb_quanbu = (RadioButton) findViewById(R.id.rb_pingjia_quanbu);
        rb_haoping = (RadioButton) findViewById(R.id.rb_pingjia_haoping);
        wu = (TextView) findViewById(R.id.xinfang_pingjiawu);
        rb_chaping = (RadioButton) findViewById(R.id.rb_pingjia_chaping);
        listview = (PullToRefreshListView) findViewById(R.id.lv_xinfang_pingjia_list);
        listview.setEmptyView(wu);

        rb_quanbu.setOnCheckedChangeListener(this);
        rb_haoping.setOnCheckedChangeListener(this);
        rb_chaping.setOnCheckedChangeListener(this);
        // The first load comes only through onCheckedChanged, so it relies on this click changing
        // the button's checked state; it sets type 1 and page 1.
        rb_quanbu.performClick();

        // BOTH lets a pull-down reload from page 1 and a pull-up load page ye, the page after the
        // last one applied.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Formatted once, when the listener is built, and shown as the last-updated label on
            // every pull.
            String label = DateUtils.formatDateTime(SuoYouDianPingActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLables = refreshView.getLoadingLayoutProxy();
                startLables.setLastUpdatedLabel(label);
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

    Handler handler_data = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog and the refresh indicator are closed for every message, stale ones
            // included.
            pg.dismiss();
            listview.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    // Example: "all" is loading page 1 as request 1 when the user checks good,
                    // making request 2. Reply 1 arrives with arg1 1, not 2, and is dropped with ye
                    // still 1; reply 2 then appends its rows and sets ye to 2.
                    if (msg.arg1 != requests) {
                        break;
                    }
                    pingjiam = (PingJiaM) msg.obj;
                    ye++;
                    data.addAll(pingjiam.getData());
                    showdata();
                    break;
                case 1:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(SuoYouDianPingActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        ;

        // Builds the adapter on the first page that arrives and attaches it to the list; later
        // pages only notify it of the change.
        private void showdata() {
            if (adapter == null) {
                adapter = new PingjiaAdapter<>(SuoYouDianPingActivity.this, data,
                        R.layout.item_pingjia);
                listview.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public void dianping(View v) {
        // A stored login value other than 1 sends the user to LoginActivity instead; otherwise the
        // review form opens for the same id.
        if (PreferencesUtils.getInt(this, "login") != 1) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FaBiaoDianPingActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            startActivity(intent);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls for a button being unchecked are ignored, so one filter switch causes one reload.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_pingjia_quanbu:
                    type = 1;
                    break;
                case R.id.rb_pingjia_haoping:
                    type = 2;
                    break;
                case R.id.rb_pingjia_chaping:
                    type = 3;
                    break;
            }
            // Any filter change restarts at page 1, and getdata then clears the rows of the old
            // filter.
            ye = 1;
            getdata();
        }
    }
}
