/*
 * Lets the user search for a residential community by keyword and returns the chosen one to the
 * caller. On start and after every edit of the search field, getData shows a progress dialog and
 * posts a request on a worker thread. The reply is parsed with Gson and handed to handler_list on
 * the main thread. The handler appends rows only when the reply belongs to the newest request, and
 * xiaoquadapter draws them straight from dataArrayList. Tapping a row sets the community's name,
 * id, coordinates and address as the activity result and closes the screen.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.XiaoQuNameM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MapXinFangXuanXiaoQuActivity extends BaseActivity {
    ProgressDialog pg;
    ListView listview;
    xiaoquadapter adapter;
    EditText id_etsearch;
    TextView wu;
    /**
     * Shared by the handler, the adapter and the click listener, and touched only on the main
     * thread; the text watcher empties it and case 0 refills it, so list positions always match
     * adapter rows.
     */
    ArrayList<XiaoQuNameM.XiaoQuName> dataArrayList = new ArrayList<>();
    /**
     * Number of the latest request; a reply of an earlier one is dropped.
     */
    int asked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xuan_xiao_qu);
        changeTitlelv("新房搜索");
        // initview must run before getData, because getData shows pg and reads the search field,
        // and initview creates both.
        initview();
        getData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // The position indexes dataArrayList directly, since the adapter draws that same
                // list; the caller gets these five extras together with RESULT_OK.
                intent.putExtra("name", dataArrayList.get(position).getName());
                intent.putExtra("id", dataArrayList.get(position).getId());
                intent.putExtra("lat", dataArrayList.get(position).getLat());
                intent.putExtra("lng", dataArrayList.get(position).getLng());
                intent.putExtra("add", dataArrayList.get(position).getAddress());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        id_etsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each edit, including deleting back to empty text, clears the old rows and
                // redraws at once, then sends a new request with the current text.
                dataArrayList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                getData();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initview() {
        pg = new ProgressDialog(this);
        listview = (ListView) findViewById(R.id.lv_xiaoqu_sousuo);
        id_etsearch = (EditText) findViewById(R.id.et_xiaoqu_s);
        wu = (TextView) findViewById(R.id.map_xiaoqu_wu);
        listview.setEmptyView(wu);
    }

    private void getData() {
        pg.setMessage("获取小区...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        // The number is taken on the main thread before the worker starts, so each request keeps
        // its own value; typing a then b sends requests 1 and 2, and if reply 1 arrives last its
        // rows are dropped because asked is already 2.
        final int n = ++asked;
        new Thread() {

            public void run() {
                try {
                    // The body carries the city id saved in preferences, a fixed status of 3 and
                    // the search text as the keyword.
                    HashMap<String, Object> paHashMap = new HashMap<String, Object>();
                    paHashMap.put("city_id",
                            PreferencesUtils.getString(
                                    MapXinFangXuanXiaoQuActivity.this, "cityid"));
                    paHashMap.put("status", 3);
                    paHashMap.put("keyword", id_etsearch.getText().toString());
                    String string = NetUtils.sendByClientPost(
                            HttpIp.CheckAlert, paHashMap);
                    // An empty body and any thrown exception both lead to message 1, while a
                    // parsed reply whose msgcode is not "0" leads to message 2.
                    if (TextUtils.isEmpty(string)) {
                        handler_list.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        // Handed to handler case 0 on the main thread with its request number.
                        XiaoQuNameM dataM = gson.fromJson(string, XiaoQuNameM.class);
                        if (dataM.getMsgcode().equals("0")) {

                            handler_list.obtainMessage(0, n, 0, dataM).sendToTarget();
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

    Handler handler_list = new Handler() {
        public void handleMessage(Message msg) {
            try {

                // The dialog closes on every message, whichever request it answers.
                pg.dismiss();
                switch (msg.what) {
                    case 0:

                        // Rows of an earlier text than the latest request are dropped.
                        if (msg.arg1 == asked) dataArrayList.addAll(((XiaoQuNameM) msg.obj).getData());
                        reflushAdapter();
                        break;
                    // Cases 1 and 2 add no rows and only redraw, so the list stays as the watcher
                    // left it and the empty view wu shows when nothing is there.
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

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Builds and attaches the adapter on the first successful reply; later replies only notify
        // it, because it reads dataArrayList live.
        private void reflushAdapter() {
            if (adapter == null) {
                adapter = new xiaoquadapter();
                listview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public class xiaoquadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh selcityitem row on every call and fills in only the community name.
            View view = getLayoutInflater().inflate(R.layout.selcityitem, null);
            TextView textName = (TextView) view.findViewById(R.id.textView1);
            textName.setText(dataArrayList.get(position).getName());
            return view;

        }

    }


}
