/*
 * Runs the form for offering a flat for rent: the user picks a community, fills in room counts,
 * area, rent, title, description and contact, ticks configuration items and attaches photos, then
 * submits. A tap on the community row opens a picker whose result fills lat, lng, xiaoquid, the
 * name and the address; photo picks come back through onActivityResult and are kept in
 * mSelectPath. Submit validates the fields, then puttijiao builds a parameter map on a worker
 * thread, posts it to HttpIp.RentAdd, and hands the outcome to the main-thread handler as message
 * code 0, 1 or 2. The photo list and the configuration list are shared by the grid adapters, the
 * listeners and the submit code.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.adapter.PeiZhiAdapter;
import com.selnolin.model.PeiZhiM;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.ImageLoader2;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.Tools;
import com.selnolin.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multiimageselector.library.MultiImageSelectorActivity;

public class WoYaoChuZuActivity extends BaseActivity {

    RadioButton rb_zhengzu, rb_hezu, rb_xiansheng, rb_nvshi, rb_gbun, rb_gbuy;
    TextView tv_xiaoquname;
    EditText et_add, et_shi, et_ting, et_wei, et_mianji, et_zujin, et_title,
            et_miaoshu, et_call, et_lianxiren;
    CustomGridView gridview, peizhi;
    /**
     * Holds the same item objects as Data.peidata, so the check flags set here also change those
     * shared items.
     */
    ArrayList<PeiZhiM.PeiZhi> data = new ArrayList<>();
    /**
     * Filled only by the community picker result (request 5); until then they stay null and are
     * sent as null in the map.
     */
    String lat, lng, xiaoquid;
    PeiZhiAdapter<PeiZhiM.PeiZhi> peiZhiAdapter;
    PictureAdapter adapter;

    /**
     * Selected photo paths, plus an empty-string entry that PictureAdapter draws as the add tile;
     * that entry sits at the end while fewer than 8 photos are held.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    private ArrayList<String> base64 = new ArrayList<String>();

    ProgressDialog progressDialog;
    /**
     * Written by the worker thread just before it sends message 2, and read by the handler when
     * that message arrives.
     */
    String errorMessage = "";

    /**
     * Every message first dismisses the progress dialog: code 0 opens OkActivity with flag "1" and
     * closes this screen, code 1 covers an empty reply or any exception, and code 2 shows the
     * server's msg text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            switch (msg.what) {
                case 0:
                    Toast.makeText(WoYaoChuZuActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(WoYaoChuZuActivity.this,OkActivity.class);
                    i.putExtra("flag", "1");
                    startActivity(i);
                    finish();
                    break;

                case 1:
                    Toast.makeText(WoYaoChuZuActivity.this, "提交超时，请重试", Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(WoYaoChuZuActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wo_yao_chu_zu);
        changeTitlelv("我要出租");
        AddActivity(WoYaoChuZuActivity.this);
        // Clears every item's check flag so the form starts with nothing ticked, even if an
        // earlier screen left flags set on the shared items.
        data.addAll(Data.peidata);
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setCheck(0);
        }

        initview();

        // Tapping a configuration cell flips its flag between 1 and 0; getids later collects the
        // ids whose flag is 1.
        peizhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                if (data.get(arg2).getCheck() == 1) {
                    data.get(arg2).setCheck(0);
                } else {
                    data.get(arg2).setCheck(1);
                }
                peiZhiAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initview() {
        progressDialog = new ProgressDialog(this);

        rb_zhengzu = (RadioButton) findViewById(R.id.rb_chuzu_zhengzu);
        // performClick selects the default option of each radio pair: whole rent, the male title,
        // and the gbun option.
        rb_zhengzu.performClick();

        rb_hezu = (RadioButton) findViewById(R.id.rb_chuzu_hezu);

        rb_xiansheng = (RadioButton) findViewById(R.id.rb_chuzu_xiansheng);
        rb_xiansheng.performClick();
        rb_nvshi = (RadioButton) findViewById(R.id.rb_chuzu_nvshi);

        rb_gbun = (RadioButton) findViewById(R.id.rb_chuzu_gbun);
        rb_gbun.performClick();
        rb_gbuy = (RadioButton) findViewById(R.id.rb_chuzu_gbuy);

        tv_xiaoquname = (TextView) findViewById(R.id.tv_chuzu_xiaoquname);

        et_add = (EditText) findViewById(R.id.et_chuzu_add);
        et_shi = (EditText) findViewById(R.id.et_shi_chuzu);
        et_ting = (EditText) findViewById(R.id.et_ting_chuzu);
        et_wei = (EditText) findViewById(R.id.et_wei_chuzu);
        et_mianji = (EditText) findViewById(R.id.et_mianji_chuzu);
        et_zujin = (EditText) findViewById(R.id.et_zujin_chuzu);
        et_title = (EditText) findViewById(R.id.et_title_chuzu);
        et_miaoshu = (EditText) findViewById(R.id.et_miaoshu_chuzu);
        et_call = (EditText) findViewById(R.id.et_call_chuzu);
        et_lianxiren = (EditText) findViewById(R.id.et_lianxiren_chzu);

        gridview = (CustomGridView) findViewById(R.id.griview_chuzuk);
        peizhi = (CustomGridView) findViewById(R.id.griview_chuzupeizhi);

        // Starts the photo list with only the add tile, so the grid shows one cell to tap.
        mSelectPath.add("");

        peiZhiAdapter = new PeiZhiAdapter<PeiZhiM.PeiZhi>(this, data,
                R.layout.item_peizhi);
        peizhi.setAdapter(peiZhiAdapter);

        // The adapter keeps a reference to mSelectPath itself, so in-place edits show after
        // notifyDataSetChanged, but replacing the list needs a new adapter.
        adapter = new PictureAdapter(mSelectPath);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Must match the request code checked in onActivityResult.
                final int REQUEST_IMAGE = 2;
                int selectedMode = 1;
                Intent intent = new Intent(WoYaoChuZuActivity.this, MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra("show_camera", true);
                // max select image amount
                intent.putExtra("max_select_count", 8);
                // select mode
                intent.putExtra("select_count_mode", selectedMode);
                // default select images (support array list)
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    intent.putExtra("default_list", mSelectPath);
                }

                // Drops the "" add-tile entry (8 paths have none) before the picker opens.
                // onActivityResult puts it back on both the OK and cancel paths, but only while
                // fewer than 8 paths are held.
                mSelectPath.remove("");
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });

    }

    /**
     * Handles the community row and the submit button by view id.
     */
    public void doclick(View v) {
        switch (v.getId()) {
            case R.id.ll_xiaoqumingcheng: //小区名称
                Intent i = new Intent(WoYaoChuZuActivity.this,
                        XuanXiaoQuActivity.class);
                // Request code 5 is the one onActivityResult reads the community fields from.
                startActivityForResult(i, 5);
                break;

            case R.id.bt_chuzu_ok: //提交
                // All eleven text fields must be non-empty; any gap shows the same incomplete-form
                // toast.
                if (TextUtils.isEmpty(tv_xiaoquname.getText().toString())
                        || TextUtils.isEmpty(et_add.getText().toString())
                        || TextUtils.isEmpty(et_call.getText().toString())
                        || TextUtils.isEmpty(et_lianxiren.getText().toString())
                        || TextUtils.isEmpty(et_mianji.getText().toString())
                        || TextUtils.isEmpty(et_miaoshu.getText().toString())
                        || TextUtils.isEmpty(et_shi.getText().toString())
                        || TextUtils.isEmpty(et_ting.getText().toString())
                        || TextUtils.isEmpty(et_title.getText().toString())
                        || TextUtils.isEmpty(et_wei.getText().toString())
                        || TextUtils.isEmpty(et_zujin.getText().toString())) {
                    Toast.makeText(WoYaoChuZuActivity.this, "请检查是否填写完整", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the length is checked: any 11-character entry passes, digits or not.
                    if (et_call.getText().toString().length() != 11) {
                        Toast.makeText(WoYaoChuZuActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        // At least one configuration item must be checked; getids() returns ""
                        // when none is. Checked before the photos, as the sale form does, so that
                        // the add tile is only stripped on the way to a submit.
                        if (TextUtils.isEmpty(getids())) {
                            Toast.makeText(WoYaoChuZuActivity.this, "请检查是否填写完整", Toast.LENGTH_SHORT).show();
                        } else {
                            // Strips the add-tile entry so that the following size check counts
                            // real photos only.
                            for (int j = 0; j < mSelectPath.size(); j++) {
                                if (TextUtils.isEmpty(mSelectPath.get(j))) {
                                    mSelectPath.remove(j);
                                }
                            }

                            // With no photos the add tile is restored and nothing is sent;
                            // otherwise the upload starts.
                            if (mSelectPath.size() == 0) {
                                Toast.makeText(WoYaoChuZuActivity.this, "请检查是否填写完整", Toast.LENGTH_SHORT).show();
                                mSelectPath.add("");
                            } else {
                                puttijiao();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo picker result; the picker was opened with the add tile already removed from
        // mSelectPath.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                }

                // The add tile is appended only while there is room: 3 picked paths give 4 cells,
                // 8 picked give 8 cells and no tile.
                if (mSelectPath.size() < 8) {
                    mSelectPath.add("");
                }
                adapter = new PictureAdapter(mSelectPath);
                gridview.setAdapter(adapter);
            } else {
                // On cancel the tile removed before the picker opened is put back, under the same
                // limit of 8.
                if (mSelectPath.size() < 8) {
                    mSelectPath.add("");
                }
            }
        }

        // Community picker result: coordinates and id go to fields for the upload, name and
        // address into the form.
        if (data != null && requestCode == 5) {
            lat = data.getStringExtra("lat");
            lng = data.getStringExtra("lng");
            xiaoquid = data.getStringExtra("id");
            tv_xiaoquname.setText(data.getStringExtra("name"));
            et_add.setText(data.getStringExtra("add"));
        }
    }

    private void puttijiao() {
        getids();
        progressDialog.setMessage("提交中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The network call runs off the main thread; results reach the UI only through handler
        // messages.
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("u_id", PreferencesUtils.getString(WoYaoChuZuActivity.this, "id"));
                    // type is "1" for whole rent and "2" for shared rent.
                    if (rb_zhengzu.isChecked()) {
                        map.put("type", "1");
                    } else {
                        map.put("type", "2");
                    }
                    map.put("q_id", xiaoquid);
                    map.put("x_name", tv_xiaoquname.getText().toString());
                    map.put("lng", lng);
                    map.put("lat", lat);
                    map.put("s", et_shi.getText().toString());
                    map.put("t", et_ting.getText().toString());
                    map.put("w", et_wei.getText().toString());
                    map.put("area", et_mianji.getText().toString());
                    map.put("rent", et_zujin.getText().toString());
                    if (!TextUtils.isEmpty(et_miaoshu.getText().toString())) {
                        map.put("desc", et_miaoshu.getText().toString());
                    }
                    if (!TextUtils.isEmpty(et_title.getText().toString())) {
                        map.put("title", et_title.getText().toString());
                    }
                    if (!TextUtils.isEmpty(getids())) {
                        map.put("config", getids());
                    }

                    if (!TextUtils.isEmpty(et_lianxiren.getText().toString())) {
                        map.put("name", et_lianxiren.getText().toString());
                    }
                    map.put("mobile", et_call.getText().toString());
                    // Image keys use the 1-based position in mSelectPath, so with paths a and b
                    // the map gets image1 and image2 holding Tools.yasuo of each path.
                    for (int i = 1; i <= mSelectPath.size(); i++) {
                        if (!TextUtils.isEmpty(mSelectPath.get(i-1))) {
                            String imgUrl = mSelectPath.get(i-1);
                            map.put("image" + i, Tools.yasuo(imgUrl));
                        }
                    }
                    // Puts the add tile back after the paths have been read, so the grid keeps a
                    // tile if the user stays on this screen after a failed submit.
                    mSelectPath.add("");

                    // sex is the female title only when that button is checked; otherwise the male
                    // title is sent.
                    if (rb_nvshi.isChecked()) {
                        map.put("sex", "女士");
                    } else {
                        map.put("sex", "男士");
                    }

                    // type_mobile is "0" when rb_gbun is checked and "1" otherwise.
                    if (rb_gbun.isChecked()) {
                        map.put("type_mobile", "0");
                    } else {
                        map.put("type_mobile", "1");
                    }

                    // An empty reply is reported with the same timeout message as a thrown
                    // exception.
                    String string = NetUtils.sendByClientPost(HttpIp.RentAdd, map);
                    if (TextUtils.isEmpty(string)) {
                        handler.sendEmptyMessage(1);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(string);
                        // msgcode "0" means success; any other code shows the server's msg text
                        // through message 2.
                        if (jsonObject.getString("msgcode").equals("0")) {
                            handler.sendEmptyMessage(0);
                        } else {
                            errorMessage = jsonObject.getString("msg");
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Joins the ids of checked items with commas and trims the final comma: checked ids 3 and 7
     * give "3,7", and no checked item gives "", which the submit check treats as incomplete.
     */
    private String getids() {
        StringBuffer sb = new StringBuffer("");
        try {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getCheck() == 1) {
                    sb.append(data.get(i).getId());
                    sb.append(",");
                }
            }
            String s = sb.toString();
            if (!TextUtils.isEmpty(s)) {
                sb.delete(sb.length() - 1, sb.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Draws each entry of the photo list: the empty entry as the add drawable with its delete icon
     * hidden, any other entry as an image loaded from its path with the delete icon shown.
     */
    public class PictureAdapter extends BaseAdapter {
        private List<String> list;
        private ImageLoader2 imageloader;

        public PictureAdapter(List<String> list) {
            this.list = list;
            imageloader = ImageLoader2.getInstance(3, ImageLoader2.Type.LIFO);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Inflates a fresh cell on every call and ignores convertView, so no recycled state
            // carries over between positions.
            View view = getLayoutInflater().inflate(R.layout.item_img, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_pic_item_img);
            ImageView del = (ImageView) view.findViewById(R.id.iv_pic_item_del);
            if (list.get(position).equals("")) {
                iv.setBackgroundResource(R.drawable.tj);
                del.setVisibility(View.GONE);
            } else {
                String s = list.get(position);
                imageloader.loadImage(list.get(position), iv);
                del.setVisibility(View.VISIBLE);
            }

            // Delete removes the tapped path, drops empty entries, then appends one add tile so
            // the tile stays at the end before the grid refreshes.
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectPath.remove(position);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        if (mSelectPath.get(i).equals("")) {
                            mSelectPath.remove(i);
                        }
                    }
                    mSelectPath.add("");
                    adapter.notifyDataSetChanged();
                }
            });
            return view;
        }

    }
}
