/*
 * Shows a paged, filterable list of second-hand homes and opens a detail screen for the row
 * tapped. getdata sends the current filters and the page number ye to the server on a worker
 * thread, and handler_data applies the parsed reply on the main thread by appending rows to data.
 * Four dropdowns set the filter strings c_*, buffef, keyword and the label texts: the
 * region/subway/school popup, the room-type and price popups, and the "more" popup. Each dropdown
 * then resets ye to 1 and calls getdata. Lookup lists for the popups load lazily on threads, and
 * small handlers draw them. The search screen's result and the starting intent extras also set
 * filters.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.adapter.CityAdapter2;
import com.selnolin.adapter.CityAdapter3;
import com.selnolin.adapter.CityListAdapter;
import com.selnolin.adapter.DanList2Adapter;
import com.selnolin.adapter.DanListAdapter;
import com.selnolin.adapter.ErshouFangFangAdapter;
import com.selnolin.model.DiTieM;
import com.selnolin.model.ErshouFangListM;
import com.selnolin.model.ShangQuanM;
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

//二手房列表
public class ErShouFangListActivity extends Activity implements View.OnClickListener {
    ImageView img_map;
    EditText et_et2;
    RadioButton rb_gengduo, rb_quyu, rb_huxing, rb_shoujia;
    CityAdapter3 gengduo1adapter;
    DanList2Adapter gengduo2adapter;
    ListView gengduolist2;
    /**
     * Holds whichever popup was shown last. Each show method replaces it, and the item handlers
     * and the confirm button dismiss through it, so they always close the latest popup.
     */
    private PopupWindow mPopWin;
    PullToRefreshListView listview;
    /**
     * One shared progress dialog. Loads show it, and each handler dismisses it when its reply
     * arrives.
     */
    ProgressDialog pg;
    /**
     * Id of the category picked in the left column of the "more" popup. For 1 the right column
     * works as a multi-select toggle; for every other value it is single-select.
     */
    int tag = 0;
    CityAdapter2 quyu1adapter;
    ListView quyu2, quyu3;
    /**
     * Business circles of the district picked in the region popup. A worker thread replaces the
     * whole list, then handler_shangquan shows it and clicks in the third column index into it.
     */
    ArrayList<ShangQuanM.ShangQuan> ShangQuandata = new ArrayList<ShangQuanM.ShangQuan>();
    /**
     * Filter values for the request. Null or empty means getdata leaves that parameter out.
     * c_quyuf only stages the district picked in the second column; a click in the third column
     * copies it into c_quyu.
     */
    String c_quyuf, c_quyu, c_shangquan, c_fid,
            c_ditie, c_xuequ, c_jiage, c_hx, c_mianji, c_tese,
            c_chaoxiang, c_fangling, c_leixing, c_paixu, url = "";
    /**
     * huxing and shoujia hold the names of the current room-type and price choices, which are
     * handed to the list adapters when the popup reopens. squyu1 is the mode picked in the region
     * popup's left column ("区域" or "地铁"), and squyu2 is the district name used as a label
     * fallback.
     */
    String huxing="不限",squyu2 = "",
            keyword = "", shoujia="不限",squyu1 = "区域";
    /**
     * Name of the selected category in the "more" popup's left column, handed to its adapter.
     */
    String  gengduo1 = "面积";
    /**
     * Next page to request. 1 means a fresh query: getdata clears the rows and shows the dialog.
     * It rises only when a reply with a non-null list is applied. Example: the first load sends
     * page 1 and success sets ye to 2, so a pull-up asks for page 2.
     */
    int ye = 1;
    // Counts the requests. Only the reply to the latest one is applied, so a page asked for before
    // a filter or a reload is dropped.
    int requests;
    /**
     * Rows in the right column of the "more" popup, refilled from one of the Data option lists. It
     * holds the same row objects, so setCheck on a row here marks the shared list that the confirm
     * button reads later.
     */
    ArrayList<Data.sai> chongzhidatatiuao = new ArrayList<>();
    ErshouFangFangAdapter<ErshouFangListM.ErshouFangList> adapter;
    ErshouFangListM ershouFangListM;
    TextView wu;
    /**
     * Backs the list adapter. Rows are appended page by page and cleared when a query starts at
     * page 1.
     */
    ArrayList<ErshouFangListM.ErshouFangList> data = new ArrayList<>();
    /**
     * Created on the main thread, so messages from the worker thread are handled there. what 0
     * carries a parsed reply with the request number in arg1; 1 means an empty reply or an
     * exception; 2 means the server's msgcode was not "0". Every message ends the dialog and the
     * refresh animation.
     */
    Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pg.dismiss();
			listview.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    if (msg.arg1 != requests) {
                        break;
                    }
                    ershouFangListM = (ErshouFangListM) msg.obj;
                    // A null list leaves ye unchanged, so the next pull-up asks for the same page
                    // again.
                    if (ershouFangListM.getData().getList() != null) {
                        ye++;
                        data.addAll(ershouFangListM.getData().getList());
                    }
                    // The adapter is built on the first applied reply and reused after that, since
                    // it wraps the same data list that later pages append to.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new ErshouFangFangAdapter<ErshouFangListM.ErshouFangList>(ErShouFangListActivity.this, data, R.layout.item_zufang);
                        listview.setAdapter(adapter);
                    }
                    break;
                case 1:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(ErShouFangListActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    /**
     * Comma-separated ids of the checked feature rows, built by the confirm button and sent as
     * "tese" when not empty. Example: checked ids 3 and 7 give "3,7".
     */
    StringBuffer buffef = new StringBuffer("");
    /**
     * Opens the region popup on the main thread once the districts are loaded, or at once when
     * they were already cached.
     */
    Handler handler_quyu = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pg.dismiss();
            showpopuquyu();
        }
    };
    /**
     * Fills the right column with the feature rows once tesedata is ready. It adds them to
     * chongzhidatatiuao, which the left-column click has already cleared.
     */
    Handler handler_gengduo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pg.dismiss();
            switch (msg.what) {
                case 0:
                    if (tesedata != null) {
                        chongzhidatatiuao.addAll(tesedata);
                        gengduo2adapter = new DanList2Adapter(ErShouFangListActivity.this, chongzhidatatiuao, R.layout.item_danlist);
                        gengduolist2.setAdapter(gengduo2adapter);
                    }
                    break;
            }
        }
    };
    /**
     * Feature rows, loaded once per screen from GetData.tesedata. Their check flags stay on these
     * objects across popup openings until reset.
     */
    public ArrayList<Data.sai> tesedata = new ArrayList<Data.sai>();
    /**
     * Shows the business circles of the chosen district in the third column, using the list the
     * worker thread just stored in ShangQuandata.
     */
    Handler handler_shangquan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    quyu3.setAdapter(new CommonAdapter<ShangQuanM.ShangQuan>(ErShouFangListActivity.this, ShangQuandata, R.layout.item_danlist) {
                        @Override
                        public void convert(ViewHolder helper, ShangQuanM.ShangQuan item) {
                            TextView textView2 = (TextView) helper.getView(R.id.textView2);
                            textView2.setText(item.getAddress_name());
                        }
                    });
                    break;
            }
        }
    };
    /**
     * Shows the subway lines in the second column after getditie. Only what 0 builds the list; 1
     * and 2 just close the dialog.
     */
    Handler handler_ditie = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(pg.isShowing()){
                pg.dismiss();
            }
            switch (msg.what) {
                case 0:
                    quyu2.setAdapter(new CommonAdapter<DiTieM.DiTie>(ErShouFangListActivity.this,
                            Params.diTie.getData(), R.layout.item_danlist) {
                        @Override
                        public void convert(ViewHolder helper, DiTieM.DiTie list) {
                            TextView name = (TextView) helper.getView(R.id.textView2);
                            name.setText(list.getName());
                            // The "不限" row gets the white background and every other line gets
                            // R.color.hui.
                            if("不限".equals(list.getName())){
                                name.setBackgroundColor(getResources().getColor(R.color.white));
                            }else{
                                name.setBackgroundColor(getResources().getColor(R.color.hui));
                            }
                        }
                    });
                    quyu3.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * The Data.get* calls fill the shared option lists that the "more" popup and its confirm
     * button read. initview must run before getdata, because getdata uses pg and the list view it
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_er_shou_fang_list);
        Data.ershoufang = this;
        BaseActivity.AddActivity(this);
        Data.getchongzhi();
        Data.getpaixu();
        Data.getfangling();
        Data.getmianji();
        Data.getercaixiang();
        Data.geterleixing();
        initview();
        getdata();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ErShouFangListActivity.this, ErShouFangInfoActivity.class);
                // Positions reported by the pull-to-refresh list are one ahead of the data index,
                // hence i - 1.
                intent.putExtra("id", data.get(i - 1).getId());
                startActivity(intent);
            }
        });

        // Lifting the finger on the search box opens the search screen with request code 2, whose
        // result onActivityResult applies. Returning false lets the EditText still handle the
        // touch.
        et_et2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent=new Intent(ErShouFangListActivity.this, SSActivity.class);
                    intent.putExtra("sta","2");
                    startActivityForResult(intent,2);
                }
                return false;
            }
        });
    }

    private void getdata() {
        // The number is taken on the calling thread before the worker starts, so each reply
        // carries the number of the request that asked for it.
        final int request = ++requests;
        // A fresh query empties the rows and redraws at once, so the old results do not stay on
        // screen while the new ones load.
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
            @Override

            public void run() {
                try {
                    HashMap<String, Object> mHashMap = new HashMap<String, Object>();
                    // The city comes from preferences under "cityid" and the page from ye, read
                    // when the thread runs.
                    mHashMap.put("cityId", PreferencesUtils.getString(ErShouFangListActivity.this, "cityid"));
                    mHashMap.put("page", ye);
                    // Each filter is sent only when non-empty, so setting a field to "" clears
                    // that filter just as null does.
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
                    String string = NetUtils.sendByClientPost(HttpIp.UserdList, mHashMap);
                    // An empty reply is reported like a timeout, with what 1.
                    if (TextUtils.isEmpty(string)) {
                        handler_data.sendEmptyMessage(1);
                        return;
                    }
                    Gson gson = new Gson();
                    ErshouFangListM ershouFangListM = gson.fromJson(string, ErshouFangListM.class);
                    // Only msgcode "0" adds rows. Any other code just refreshes the current rows
                    // without a message. The reply goes with its message, so no later request
                    // overwrites it.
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
        // The dialog is created first because getdata and every popup loader use it.
        pg = new ProgressDialog(this);
        img_map = (ImageView) findViewById(R.id.img_mapershoufang);
        et_et2 = (EditText) findViewById(R.id.et_et2);
        img_map.setOnClickListener(this);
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
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for page ye
        // and appends.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// The label is computed once, when the listener is built, so both pulls show the time
			// the screen was set up.
			String label = DateUtils.formatDateTime( ErShouFangListActivity.this, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLables = refreshView
                        .getLoadingLayoutProxy();
                startLables.setLastUpdatedLabel(label);
                ye=1;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout endLables = refreshView.getLoadingLayoutProxy();
                endLables.setLastUpdatedLabel(label);
                getdata();
            }
        });
        // A starting "canshuid" becomes the business-circle filter when "type" is "1" and the
        // sId-less fId filter otherwise, with "canshuname" as the region button's label.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("canshuid"))){
            if(getIntent().getStringExtra("type").equals("1")){
                c_shangquan=getIntent().getStringExtra("canshuid");
            }else{
                c_fid=getIntent().getStringExtra("canshuid");
            }
            rb_quyu.setText(getIntent().getStringExtra("canshuname"));
        }
        // A starting "key" becomes the keyword filter and is shown in the search box.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("key"))){
            keyword=getIntent().getStringExtra("key");
            et_et2.setText(getIntent().getStringExtra("key"));
        }
    }

    /**
     * Handles the reset and confirm buttons of the "more" popup and three bottom-bar buttons, all
     * by view id.
     */
    public void doclick(View view) {
        switch (view.getId()) {
            // Reset clears every check flag in the five option lists and the feature rows, then
            // redraws the right column. The filters in c_* stay unchanged until confirm is
            // pressed.
            case R.id.bt_chongzhi_echongzhi:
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

                new StringBuffer("");
                for (int i = 0; i < tesedata.size(); i++) {
                    tesedata.get(i).setCheck(0);
                }
                gengduo2adapter.notifyDataSetChanged();
                break;

            case R.id.bt_chongzhi_qeueding:
                // If several rows are checked, the last one wins. If none is checked (after 重置),
                // the filter is cleared. The same applies to the loops below.
                c_mianji = c_chaoxiang = c_fangling = c_leixing = c_paixu = "";
                for (int i = 0; i < Data.mianjidata.size(); i++) {
                    if (Data.mianjidata.get(i).getCheck() == 1) {
                        c_mianji = Data.mianjidata.get(i).getId();
                    }
                }
                for (int i = 0; i < Data.erchaoxiangdata.size(); i++) {
                    if (Data.erchaoxiangdata.get(i).getCheck() == 1) {
                        c_chaoxiang = Data.erchaoxiangdata.get(i).getId();
                    }
                }
                for (int i = 0; i < Data.fanglingdata.size(); i++) {
                    if (Data.fanglingdata.get(i).getCheck() == 1) {
                        c_fangling = Data.fanglingdata.get(i).getId();
                    }
                }
                for (int i = 0; i < Data.erleixing.size(); i++) {
                    if (Data.erleixing.get(i).getCheck() == 1) {
                        // Type is sent by the row's name, while the other options send their id.
                        c_leixing = Data.erleixing.get(i).getName();
                    }
                }
                for (int i = 0; i < Data.paixudata.size(); i++) {
                    if (Data.paixudata.get(i).getCheck() == 1) {
                        c_paixu = Data.paixudata.get(i).getId();
                    }
                }
                buffef = new StringBuffer("");
                for (int i = 0; i < tesedata.size(); i++) {
                    if (tesedata.get(i).getCheck() == 1) {
                        buffef.append(tesedata.get(i).getId());
                        buffef.append(",");
                    }
                }
                // Drops the trailing comma, e.g. "3,7," becomes "3,7". Skipped when nothing was
                // checked.
                if (!TextUtils.isEmpty(buffef.toString())) {
                    buffef.delete(buffef.length() - 1, buffef.length());
                }
                // Resetting ye before getdata makes it clear the current rows and load page 1 with
                // the new filters.
                ye = 1;
                mPopWin.dismiss();
                getdata();
                break;
            case R.id.rb_ershoufang_bangninzhaofang:
                // A stored "login" value of 1 opens the target screen; any other value sends the
                // user to the login screen first.
                if (PreferencesUtils.getInt(this, "login") != 1) {
                    Intent intent = new Intent(ErShouFangListActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ErShouFangListActivity.this, BangNinZhaoFangActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rb_ershoufang_woyaomaifang:
                if (PreferencesUtils.getInt(this, "login") != 1) {
                    Intent intent = new Intent(ErShouFangListActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ErShouFangListActivity.this, WoYaoMiaFangActivity.class);
                    startActivity(intent);
                }
                break;
            // Finishes Data.qujuss if it is set, sets Params.SHOU to 2 and closes this screen.
            case R.id.rb_ershoufang_wode:
                if (Data.qujuss != null) {
                    Data.qujuss.finish();
                }
                Params.SHOU = 2;
                finish();
                break;
        }

    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 2 that carry data are used; resultCode is not checked.
        if(data!=null&&requestCode==2){
            String type=data.getStringExtra("type");
            if(!TextUtils.isEmpty(type)){
                rb_quyu.setText(data.getStringExtra("name"));
                // Type "1" fills the business-circle filter and clears the estate id; any other
                // type does the reverse. The search box is emptied because a place was chosen.
                if(type.equals("1")){
                    c_shangquan=data.getStringExtra("id");
                    c_fid="";
                }else{
                    c_shangquan="";
                    c_fid=data.getStringExtra("id");
                }
                et_et2.setText("");
            }
            // A non-empty "key" overrides any place: the region label goes back to "区域" and both
            // ids are cleared. Example: key "abc" with type "1" ends with keyword "abc",
            // c_shangquan "" and c_fid "".
            keyword=data.getStringExtra("key");
            if(!TextUtils.isEmpty(keyword)){
                et_et2.setText(data.getStringExtra("key"));
                rb_quyu.setText("区域");
                c_fid="";
                c_shangquan="";
            }
            // Every handled result reloads from page 1, even when only the keyword changed.
            ye=1;
            getdata();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_mapershoufang:
                Intent intent=new Intent(ErShouFangListActivity.this,MapErShouFangActivity.class);
                startActivity(intent);
                break;
            case R.id.rb_ershoufang_quyu:
                // Districts load once into GetData.qudata. Both paths go through handler_quyu, so
                // the popup is always built on the main thread.
                if(GetData.qudata==null||GetData.qudata.size()==0){
                    pg.setMessage("加载中...");
                    pg.setCanceledOnTouchOutside(false);
                    pg.show();
                    new Thread(){
                        @Override
                        public void run() {
                            GetData.getqu(PreferencesUtils.getString(ErShouFangListActivity.this, "cityid"));
                            handler_quyu.sendEmptyMessage(0);
                        }
                    }.start();

                }else{
                    handler_quyu.sendEmptyMessage(0);
                }
                break;
            case R.id.rb_ershoufang_shoujiaa:
                // The price button opens the single-list popup with flag 2 and the room-type
                // button with flag 1.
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

    //    区域搜索
    private void showpopuquyu() {
        // Each opening starts in "区域" mode, matching the district list set in the second column
        // below.
        squyu1 = "区域";
        try {
            LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popu_list3, null);
            ListView quyu1 = (ListView) llLayout.findViewById(R.id.list3_1);
            quyu2 = (ListView) llLayout.findViewById(R.id.list3_2);
            quyu3 = (ListView) llLayout.findViewById(R.id.list3_3);
            mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopWin.setFocusable(true);
            mPopWin.setOutsideTouchable(true);
            mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));//点击屏幕消失
            mPopWin.update();
            // All popups on this screen anchor below the region button.
            mPopWin.showAsDropDown(rb_quyu);
            quyu1adapter = new CityAdapter2(ErShouFangListActivity.this, Data.quyudata, R.layout.selcityitem, squyu1);
            quyu1.setAdapter(quyu1adapter);
            CityListAdapter adapter = new CityListAdapter(ErShouFangListActivity.this, GetData.qudata, R.layout.item_danlist, "不限");
            quyu2.setAdapter(adapter);
            quyu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The left column is redrawn with the new selection. Position 0 shows the
                    // districts again, 1 the subway lines, and 2 applies the school filter at
                    // once.
                    squyu1 = Data.quyudata.get(i);
                    quyu1adapter = new CityAdapter2(ErShouFangListActivity.this, Data.quyudata, R.layout.selcityitem, squyu1);
                    quyu1.setAdapter(quyu1adapter);
                    if (i == 0) {
                        CityListAdapter adapter = new CityListAdapter(ErShouFangListActivity.this, GetData.qudata, R.layout.item_danlist, "不限");
                        quyu2.setAdapter(adapter);
                    }
                    if (i == 1) {
                        // Subway lines are kept in Params.diTie after the first successful load,
                        // so later openings skip the network.
                        if(Params.diTie!=null){
                            quyu2.setAdapter(new CommonAdapter<DiTieM.DiTie>(ErShouFangListActivity.this,
                                    Params.diTie.getData(), R.layout.item_danlist) {
                                @Override
                                public void convert(ViewHolder helper, DiTieM.DiTie list) {
                                    TextView name = (TextView) helper.getView(R.id.textView2);
                                    name.setText(list.getName());
                                    if("不限".equals(list.getName())){
                                        name.setBackgroundColor(getResources().getColor(R.color.white));
                                    }else{
                                        name.setBackgroundColor(getResources().getColor(R.color.hui));
                                    }
                                }
                            });
                            quyu3.setVisibility(View.GONE);
                        }else{
                            getditie();
                        }

                    }
                    // School district applies at once. It sets c_xuequ to "1" and clears the
                    // subway, district and business-circle filters and the search's estate.
                    if (i == 2) {
                        mPopWin.dismiss();
                        rb_quyu.setText("学区");
                        ye = 1;
                        c_xuequ = "1";
                        c_ditie = "";
                        c_quyu = "";
                        c_quyuf = "";
                        c_shangquan = "";
                        c_fid = "";
                        getdata();

                    }

                }
            });
            quyu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // What the second column holds depends on squyu1: districts in "区域" mode,
                    // subway lines in "地铁" mode.
                    if (squyu1.equals("区域")) {
                        squyu2=GetData.qudata.get(i).getName();
                        // The column is redrawn with the picked name so it shows as selected, and
                        // the third column appears for its business circles.
                        CityListAdapter adapter = new CityListAdapter(ErShouFangListActivity.this, GetData.qudata, R.layout.item_danlist, GetData.qudata.get(i).getName());
                        quyu2.setAdapter(adapter);
                        quyu3.setVisibility(View.VISIBLE);
                        c_quyuf = GetData.qudata.get(i).getId();
                        // The "不限" district clears every location filter and reloads at once
                        // instead of listing business circles.
                        if (GetData.qudata.get(i).getName().equals("不限")) {
                            rb_quyu.setText(GetData.qudata.get(i).getName());
                            mPopWin.dismiss();
                            ye = 1;
                            c_xuequ = "";
                            c_ditie = "";
                            c_shangquan = "";
                            c_quyu = "";
                            c_fid = "";
                            getdata();
                        } else {
                            new Thread() {
                                @Override
                                public void run() {
                                    // The worker reads the district id for position i and replaces
                                    // ShangQuandata before the handler draws it.
                                    ShangQuandata = GetData.getshangquan(GetData.qudata.get(i).getId(), "0");
                                    handler_shangquan.sendEmptyMessage(0);
                                }
                            }.start();
                        }
                    }

                    // A subway line applies at once: it sets c_ditie and clears the school,
                    // district, business-circle and estate filters.
                    if (squyu1.equals("地铁")) {
                        quyu3.setVisibility(View.GONE);
                        mPopWin.dismiss();
                        rb_quyu.setText(Params.diTie.getData().get(i).getName());
                        ye = 1;
                        c_xuequ = "";
                        c_ditie = Params.diTie.getData().get(i).getId();
                        c_quyu = "";
                        c_shangquan = "";
                        c_fid = "";
                        getdata();
                    }
                }
            });
            quyu3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A row with an empty id labels the button with the district name instead.
                    // c_shangquan then stays empty and is left out, so only the district filter
                    // qId applies.
                    if(!TextUtils.isEmpty(ShangQuandata.get(i).getId())){
                        rb_quyu.setText(ShangQuandata.get(i).getAddress_name());
                    }else{
                        rb_quyu.setText(squyu2);
                    }
                    mPopWin.dismiss();
                    ye = 1;
                    c_xuequ = "";
                    c_ditie = "";
                    c_shangquan = ShangQuandata.get(i).getId();
                    // Commits the district staged when the second column was clicked.
                    c_quyu=c_quyuf;
                    c_fid = "";
                    getdata();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the subway lines with no parameters into the shared Params.diTie. On msgcode "0" it
     * puts a "不限" row with id "0" at the front, so position 0 in the list means no subway filter.
     */
    private void getditie() {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();


        new Thread() {
            @Override
            public void run() {
                try {
                    String string = NetUtils.sendByClientPost(HttpIp.Subline, null);
                    if (TextUtils.isEmpty(string)) {
                        handler_ditie.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        Params.diTie = gson.fromJson(string, DiTieM.class);
                        if (Params.diTie.getMsgcode().equals("0")) {
                            DiTieM.DiTie diTie=new DiTieM.DiTie();
                            diTie.setId("0");
                            diTie.setName("不限");
                            Params.diTie.getData().add(0,diTie);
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

    //    更多
    private void showpopugengduo() {
        // Each opening starts on the "面积" category with the area rows, so the right column matches
        // the highlighted left one.
        gengduo1 = "面积";
        chongzhidatatiuao.clear();
        chongzhidatatiuao.addAll(Data.mianjidata);
        try {
            LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popuquyuchongzhi, null);
            ListView gengduolist1 = (ListView) llLayout.findViewById(R.id.lv_chongzhi1);
            gengduolist2 = (ListView) llLayout.findViewById(R.id.lv_chongzhi2);
            mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopWin.setFocusable(true);
            mPopWin.setOutsideTouchable(true);
            mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));//点击屏幕消失
            mPopWin.update();
            mPopWin.showAsDropDown(rb_quyu);
            // Left-column categories come from Data.chongzhidata; their ids are parsed as ints
            // into tag to choose which option list the right column shows.
            gengduo1adapter = new CityAdapter3(ErShouFangListActivity.this, Data.chongzhidata, R.layout.selcityitem, gengduo1);
            gengduolist1.setAdapter(gengduo1adapter);
            gengduo2adapter = new DanList2Adapter(ErShouFangListActivity.this, chongzhidatatiuao, R.layout.item_danlist);
            gengduolist2.setAdapter(gengduo2adapter);
            gengduolist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    gengduo1 = Data.chongzhidata.get(i).getName();
                    gengduo1adapter = new CityAdapter3(ErShouFangListActivity.this, Data.chongzhidata, R.layout.selcityitem, gengduo1);
                    gengduolist1.setAdapter(gengduo1adapter);
                    tag = Integer.parseInt(Data.chongzhidata.get(i).getId());
                    chongzhidatatiuao.clear();
                    switch (tag) {
                        case 0:
                            chongzhidatatiuao.addAll(Data.mianjidata);
                            break;
                        case 1:
                            // Features load once. GetData.tesedata is cleared before
                            // GetData.getse(1) so repeated loads do not pile up rows, then the
                            // result is copied into tesedata.
                            if (tesedata == null || tesedata.size() == 0) {
                                pg.setMessage("加载中...");
                                pg.setCanceledOnTouchOutside(false);
                                pg.show();
                                new Thread() {
                                    public void run() {
                                        GetData.tesedata.clear();
                                        GetData.getse(1);
                                        tesedata.addAll(GetData.tesedata);
                                        handler_gengduo.sendEmptyMessage(0);
                                    }
                                }.start();
                            } else {
                                // Even the cached path goes through the handler, which runs after
                                // this click returns and after the adapter below is set to the
                                // emptied list.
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
                    }
                    gengduo2adapter = new DanList2Adapter(ErShouFangListActivity.this, chongzhidatatiuao, R.layout.item_danlist);
                    gengduolist2.setAdapter(gengduo2adapter);

                }
            });
            gengduolist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Single-select categories check the tapped row and uncheck all the others;
                    // the feature category only toggles the tapped row.
                    if (tag != 1) {
                        for (int j = 0; j < chongzhidatatiuao.size(); j++) {
                            if (j == i) {
                                chongzhidatatiuao.get(j).setCheck(1);
                            } else {
                                chongzhidatatiuao.get(j).setCheck(0);
                            }
                        }
                    } else {
                        if (chongzhidatatiuao.get(i).getCheck() == 0) {
                            chongzhidatatiuao.get(i).setCheck(1);
                        } else {
                            chongzhidatatiuao.get(i).setCheck(0);
                        }
                    }
                    gengduo2adapter.notifyDataSetChanged();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    户型或价格搜索
    private void showpopuhuxing(int flag) {
        // flag 1 lists room types and flag 2 lists prices; any other value shows an empty popup.
        try {
            LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popu_list, null);
            ListView list = (ListView) llLayout.findViewById(R.id.popu_yigelist);
            mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopWin.setFocusable(true);
            mPopWin.setOutsideTouchable(true);
            mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));//点击屏幕消失
            mPopWin.update();
            mPopWin.showAsDropDown(rb_quyu);
            if (flag == 1) {
                DanListAdapter adapter = new DanListAdapter(ErShouFangListActivity.this, Data.huxingdata, R.layout.item_danlist, huxing);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The picked name is kept to mark it on the next opening and shown on the
                        // button. Its id becomes c_hx, and the list reloads from page 1.
                        huxing = Data.huxingdata.get(i).getName();
                        rb_huxing.setText(Data.huxingdata.get(i).getName());
                        mPopWin.dismiss();
                        c_hx = Data.huxingdata.get(i).getId();
                        ye = 1;
                        getdata();
                    }
                });
            }
            if (flag == 2) {
                DanListAdapter adapter = new DanListAdapter(ErShouFangListActivity.this, Data.shoujiadata, R.layout.item_danlist, shoujia);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Same as room type, for price: the name labels the button, and the id
                        // becomes c_jiage before a reload from page 1.
                        shoujia = Data.shoujiadata.get(i).getName();
                        rb_shoujia.setText(Data.shoujiadata.get(i).getName());
                        mPopWin.dismiss();
                        c_jiage = Data.shoujiadata.get(i).getId();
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
