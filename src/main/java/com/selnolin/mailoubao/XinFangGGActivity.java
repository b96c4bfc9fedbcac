/*
 * Lists the new-house listings for the id passed in by the caller and opens the detail screen for
 * a tapped row. getdata sends one POST on a background thread and parses the reply with Gson into
 * ershouFangListM. handler_data then builds an XinFangAdapter over the response's list. The click
 * listener reads ids from that same parsed response, so rows and ids always come from one reply.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.adapter.XinFangAdapter;
import com.selnolin.model.XinFangListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

public class XinFangGGActivity extends BaseActivity
{
    PullToRefreshListView listview;
    ProgressDialog pg;
    /**
     * Latest parsed response. Both the handler and the click listener read it; the listener
     * indexes its list by row position.
     */
    XinFangListM ershouFangListM;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xin_fang_gg);
        // initview must run before getdata, which shows pg and whose handler uses listview.
        initview();
        changeTitle("新房");
        getdata();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(XinFangGGActivity.this,XinFangInfoActivity.class);
                // The position is shifted by one because of the pull-to-refresh header row. A tap
                // at position 1 reads the first listing of the response that backs the adapter.
                intent.putExtra("id",ershouFangListM.getData().getList().get(position-1).getId());
                startActivity(intent);
            }
        });
    }

    private void getdata() {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> mHashMap = new HashMap<String, Object>();
                    // The caller's "id" extra selects which listings the server returns.
                    mHashMap.put("id", getIntent().getStringExtra("id"));

                    String string = NetUtils
                            .sendByClientPost(HttpIp.GuangHouse, mHashMap);
                    if (TextUtils.isEmpty(string)) {
                        handler_data.sendEmptyMessage(1);
                        // An empty reply returns after message 1, so no parsing is attempted.
                        return;
                    }
                    Gson gson = new Gson();
                    ershouFangListM = gson.fromJson(string, XinFangListM.class);
                    if (ershouFangListM.getMsgcode().equals("0")) {
                        handler_data.sendEmptyMessage(0);
                    } else {
                        // A non-"0" msgcode becomes message 2. It falls to the default branch,
                        // which only dismisses the dialog and ends the refresh indicator.
                        handler_data.sendEmptyMessage(2);
                    }

                } catch (Exception e) {
                    // Exceptions are reported as message 1, so a parse failure also shows the
                    // timeout toast.
                    handler_data.sendEmptyMessage(1);
                    e.printStackTrace();
                }

            }

            ;
        }.start();

    }
    Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pg.dismiss();
            listview.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    // Each success builds a new adapter over the response's own list, replacing
                    // any earlier adapter rather than appending to it.
                    XinFangAdapter<XinFangListM.XinFangList> adapter=new XinFangAdapter<XinFangListM.XinFangList>(
                            XinFangGGActivity.this ,ershouFangListM.getData().getList(), R.layout.item_zufang);
                    listview.setAdapter(adapter);

                    break;
                case 1:
                    Toast.makeText(XinFangGGActivity.this, "请求超时",
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

    };
    private void initview() {
        pg=new ProgressDialog(this);
        listview=(PullToRefreshListView) findViewById(R.id.lv_xinfanggg_list);
    }
}
