/*
 * Shows a paged, pull-to-refresh list of announcements and opens the detail screen for a tapped
 * row. getdata posts the current page number on a background thread, parses the reply with Gson
 * into gaoListM and sends a result code to handler_img, which runs on the main thread. On success
 * the handler appends the page to data, advances ye and creates or refreshes the adapter. Pulling
 * down resets ye to 1, so getdata clears the list and reloads from the first page; pulling up
 * requests the next page. The worker thread writes ye's request, gaoListM and the message, and the
 * handler reads them, so the handler is the only place data and ye change after a load.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.GongGaoListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XiaoXiActivity extends BaseActivity
{
    PullToRefreshListView listview;
    TextView wu;
    ProgressDialog pg;
    /**
     * Next page to request, starting at 1. It is advanced only after a page has been appended, so
     * a failed load leaves it unchanged and the next pull-up asks for the same page again.
     */
    int ye=1;
    /**
     * Backing list shared with the adapter. Pages accumulate here in request order, and it is
     * cleared only when a load starts with ye equal to 1.
     */
    ArrayList<GongGaoListM.GongGaoList> data= new ArrayList<GongGaoListM.GongGaoList>();
    XiaoXiAdapter adapter;
    /**
     * Most recent parsed response. It is written on the worker thread and read by the handler in
     * case 0.
     */
    GongGaoListM gaoListM;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wo_shou_cang_fang_yuan);
        changeTitle("公告消息");
        AddActivity(this);
        // initview must run before getdata, because getdata shows pg and the handler uses
        // listview.
        initview();
        getdata();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(XiaoXiActivity.this,
                        XiaoXiInfoActivity.class);
                // The position is shifted by one against data because the pull-to-refresh list
                // carries a header row. A tap reported at position 1 reads data.get(0).
                intent.putExtra("id", data.get(arg2 - 1).getId());
                startActivity(intent);
            }
        });
    }

    private void getdata() {
        // A first-page load shows the dialog, then empties data and notifies the adapter at once,
        // so old rows vanish before the reply arrives.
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
                    // Sends the value ye holds when the thread runs. Only the handler changes it
                    // afterwards.
                    mHashMap.put("page", ye);
                    String string = NetUtils.sendByClientPost(HttpIp.GongGaoList, mHashMap);
                    if (TextUtils.isEmpty(string)) {
                        // An empty reply is reported as message 1, which the handler shows as a
                        // timeout toast.
                        handler_img.sendEmptyMessage(1);
                    }
                    Gson gson = new Gson();
                    gaoListM= gson.fromJson(string, GongGaoListM.class);
                    // A msgcode of "0" means success. Any other code becomes message 2, which
                    // falls to the handler's default branch and shows nothing.
                    if (gaoListM.getMsgcode().equals("0")) {
                        handler_img.sendEmptyMessage(0);
                    } else {
                        handler_img.sendEmptyMessage(2);
                    }

                } catch (Exception e) {
                    // Any exception, including a parse failure, also becomes message 2. It only
                    // dismisses the dialog and ends the refresh animation.
                    handler_img.sendEmptyMessage(2);
                    e.printStackTrace();
                }

            };
        }.start();
    }

    /**
     * Every message first dismisses the dialog and stops the refresh indicator, whatever the
     * outcome, so both pull directions always finish.
     */
    Handler handler_img = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pg.dismiss();
            listview.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    // Advances the page only on success. After page 1 loads, ye becomes 2, so the
                    // next pull-up requests page 2.
                    ye++;
                    data.addAll(gaoListM.getData());
                    sowdata();

                    break;
                case 1:
                    Toast.makeText(XiaoXiActivity.this, "请求超时",
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

        // The adapter is built once over data. Later pages mutate that same list, so notifying the
        // existing adapter is enough.
        private void sowdata() {
            if (adapter == null) {
                adapter = new XiaoXiAdapter<GongGaoListM.GongGaoList>(
                        XiaoXiActivity.this, data, R.layout.item_mailoubao_ershoufang);
                listview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    };
    private void initview() {
        pg = new ProgressDialog(this);
        listview = (PullToRefreshListView) findViewById(R.id.lv_shoucang_list);
        wu = (TextView) findViewById(R.id.tv_ershoufangshou_wu);
        ArrayList<String> data = new ArrayList<String>();
        for (int i = 0; i < 10; i++)
        {
            data.add("");
        }

        // BOTH enables pull-down to reload and pull-up to load more.
        listview.setMode(Mode.BOTH);
        listview
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {
                    // This field is evaluated once when the listener is constructed. Both loading
                    // layouts therefore show the time the screen was set up, not the time of the
                    // last refresh.
                    String label = DateUtils.formatDateTime(XiaoXiActivity.this,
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
                        // Resetting to page 1 makes getdata clear data and reload from the start.
                        ye=1;
                        getdata();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        ILoadingLayout endLables = refreshView
                                .getLoadingLayoutProxy();
                        endLables.setLastUpdatedLabel(label);
                        // Pull-up keeps ye as the handler left it, so it fetches the following
                        // page.
                        getdata();

                    }
                });
    }

    /**
     * The adapter ignores its generic items and reads rows from the enclosing activity's data list
     * by position. This works because sowdata passes that same list as mDatas. convert is left
     * empty because getView is fully overridden.
     */
    public class XiaoXiAdapter<T> extends CommonAdapter<T>
    {

        public XiaoXiAdapter(Context context, List<T> mDatas,
                                      int itemLayoutId)
        {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // getView passes R.layout.itemgonggao directly rather than the layout id given to the
            // constructor.
            ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
                    parent, R.layout.itemgonggao, position);

            TextView content=viewHolder.getView(R.id.tv_gonggao_neirong);
            TextView time=viewHolder.getView(R.id.tv_gonggao_time);
            content.setText(data.get(position).getTitle());
            time.setText(data.get(position).getCreate_time());
            return viewHolder.getConvertView();
        }

        @Override
        public void convert(ViewHolder helper, T item) {

        }

    }
}
