/*
 * Collects a review for the item whose id arrives in the launching intent, then posts it. Five
 * checkboxes set a 0–5 star value, a text box holds the review, and a grid shows up to three
 * chosen images plus an "add" placeholder, which is an empty string kept at the end of
 * mSelectPath. Tapping the placeholder opens the image picker with request code 2;
 * onActivityResult replaces the path list and rebuilds the grid adapter. tijiao sends the form on
 * a background thread, and handler_fabu handles the reply on the main thread, either finishing
 * with RESULT_OK or showing a toast.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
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

// 发表点评
public class FaBiaoDianPingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Created in initview, shown by tijiao before the upload thread starts, and dismissed by
     * handler_fabu whatever the outcome.
     */
    ProgressDialog pg;

    private CheckBox cb_pj1;
    private CheckBox cb_pj2;
    private CheckBox cb_pj3;
    private CheckBox cb_pj4;
    private CheckBox cb_pj5;
    EditText et_pingjia;
    CustomGridView gridview;
    /**
     * Star count from 0 to 5, written only by onCheckedChanged and sent as "star" by tijiao.
     */
    int star_fw;

    // 已选图片路径，末尾的空串是"添加图片"占位项
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Must always wrap the current mSelectPath object, so it is rebuilt whenever that field is
     * given a new list.
     */
    PictureAdapter adapter;
    private ArrayList<String> base64 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fa_biao_dian_ping);
        AddActivity(this);
        changeTitle("发表点评");

        initview();
    }

    private void initview() {
        pg = new ProgressDialog(this);

        cb_pj1 = (CheckBox) findViewById(R.id.cb_write_pingjia_checkl_1);
        cb_pj2 = (CheckBox) findViewById(R.id.cb_write_pingjia_checkl_2);
        cb_pj3 = (CheckBox) findViewById(R.id.cb_write_pingjia_checkl_3);
        cb_pj4 = (CheckBox) findViewById(R.id.cb_write_pingjia_checkl_4);
        cb_pj5 = (CheckBox) findViewById(R.id.cb_write_pingjia_checkl_5);

        cb_pj1.setOnCheckedChangeListener(this);
        cb_pj2.setOnCheckedChangeListener(this);
        cb_pj3.setOnCheckedChangeListener(this);
        cb_pj4.setOnCheckedChangeListener(this);
        cb_pj5.setOnCheckedChangeListener(this);
        // Each click toggles a box and so runs onCheckedChanged, which sets the box states and
        // star_fw before the user touches them.
        cb_pj1.performClick();
        cb_pj2.performClick();
        cb_pj3.performClick();
        cb_pj4.performClick();
        cb_pj5.performClick();

        et_pingjia = (EditText) findViewById(R.id.et_pingjia_loupan);
        gridview = (CustomGridView) findViewById(R.id.griview_loupanpingjia);

        // Starts with only the placeholder, so the grid first shows a single "add" cell.
        mSelectPath.add("");
        adapter = new PictureAdapter(mSelectPath);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the placeholder cell opens the picker; taps on real images do nothing here,
                // since they are removed with their own delete icon.
                if (mSelectPath.get(position).equals("")) {
                    int selectedMode = 1;
                    Intent intent = new Intent(FaBiaoDianPingActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    // At most three images; this limit matches the size checks that decide when to
                    // add the placeholder back.
                    intent.putExtra("max_select_count", 3);
                    intent.putExtra("select_count_mode", selectedMode);
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        intent.putExtra("default_list", mSelectPath);
                    }
                    // Drops the last entry, which is the placeholder because it is always appended
                    // at the end, so the list holds only real paths while the picker is open.
                    mSelectPath.remove(mSelectPath.size() - 1);
                    startActivityForResult(intent, 2);
                }
            }
        });

    }

    // 发表点评
    public void tijiao(View v) {
        // An empty review is refused before any network work or dialog starts.
        if (TextUtils.isEmpty(et_pingjia.getText().toString())) {
            Toast.makeText(this, "请填写评价", Toast.LENGTH_SHORT).show();
        } else {
            pg.setMessage("提交中...");
            pg.setCanceledOnTouchOutside(false);
            pg.show();

            new Thread() {
                public void run() {
                    try {
                        final HashMap<String, Object> paHashMap = new HashMap<String, Object>();
                        // The target id comes from the launching intent; the user name and avatar
                        // come from stored preferences.
                        paHashMap.put("hId", getIntent().getStringExtra("id"));
                        paHashMap.put("user_name", PreferencesUtils.getString(FaBiaoDianPingActivity.this, "user_name"));
                        paHashMap.put("star", star_fw);
                        paHashMap.put("content", et_pingjia.getText().toString());
                        paHashMap.put("user_avatar", PreferencesUtils.getString(FaBiaoDianPingActivity.this, "avatar"));

                        // Keys are numbered from list position plus one and the empty placeholder
                        // is skipped, e.g. ["a.jpg","b.jpg",""] sends image1 and image2, each
                        // converted by Tools.bitmapToBase64.
                        for (int i = 1; i <= mSelectPath.size(); i++) {
                            String imgUrl = mSelectPath.get(i - 1);
                            if (!TextUtils.isEmpty(imgUrl)) {
                                paHashMap.put("image" + i, Tools.bitmapToBase64(imgUrl));
                            }
                        }

                        String string = NetUtils.sendByClientPost(HttpIp.NewAddEva, paHashMap);

                        // An empty body sends what 1 (retry toast), msgcode "0" sends what 0
                        // (success), and any other code stores the server's msg in ms and sends
                        // what 2.
                        if (TextUtils.isEmpty(string)) {
                            handler_fabu.sendEmptyMessage(1);
                        } else {
                            JSONObject jsonObject = JSONObject.parseObject(string);

                            if (jsonObject.getString("msgcode").equals("0")) {
                                handler_fabu.sendEmptyMessage(0);
                            } else {
                                ms = jsonObject.getString("msg");
                                handler_fabu.sendEmptyMessage(2);
                            }
                        }
                    } catch (Exception e) {
                        // Parse or network errors also go to case 2, which shows whatever ms
                        // already holds, "" unless an earlier reply set it.
                        handler_fabu.sendEmptyMessage(2);
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }

    /**
     * Created as a field initializer while the activity is built, so messages sent from the upload
     * thread are handled on the main thread, where touching the dialog and views is allowed.
     */
    Handler handler_fabu = new Handler() {

        public void handleMessage(Message msg) {

            // Dismissed first, so the dialog closes for every message, including unknown codes.
            pg.dismiss();

            switch (msg.what) {
                case 0:
                    if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
                        Toast.makeText(FaBiaoDianPingActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FaBiaoDianPingActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    }
                    // Returns "is"="ok" with RESULT_OK so the caller can tell a posted review from
                    // a back press.
                    Intent intent = new Intent();
                    intent.putExtra("is", "ok");
                    FaBiaoDianPingActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 1:
                    Toast.makeText(FaBiaoDianPingActivity.this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(FaBiaoDianPingActivity.this, ms, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Written by the upload thread and read by handler_fabu case 2 to show the server's message.
     */
    String ms = "";

    // 添加图片相关调用方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2:
                // Strips the empty placeholder before the list is rebuilt, so at most one is added
                // back below.
                for (int i = 0; i < mSelectPath.size(); i++) {
                    if (TextUtils.isEmpty(mSelectPath.get(i))) {
                        mSelectPath.remove(i);
                    }
                }

                if (resultCode == RESULT_OK) {
                    // The picker's result list replaces mSelectPath as a new object, which is why
                    // a new adapter is built below instead of calling notifyDataSetChanged.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    StringBuilder sb = new StringBuilder();
                    for (String p : mSelectPath) {
                        sb.append(p);
                        sb.append("\n");
                    }

                    // The "add" cell comes back only while fewer than three images are chosen,
                    // e.g. two picks give ["x","y",""] and three give no placeholder.
                    if (mSelectPath.size() < 3) {
                        mSelectPath.add("");
                    }

                    adapter = new PictureAdapter(mSelectPath);
                    gridview.setAdapter(adapter);
                } else {
                    // On cancel, data is not read; the paths kept from before the picker opened
                    // stay, and the placeholder is added back if there is room.
                    if (mSelectPath.size() < 3) {
                        mSelectPath.add("");
                    }
                    adapter = new PictureAdapter(mSelectPath);
                    gridview.setAdapter(adapter);
                }
                break;
        }
    }

    /**
     * Grid adapter over a list of paths in which "" means the "add" cell; it reads the same list
     * object it was given, so changes to mSelectPath show after notifyDataSetChanged.
     */
    public class PictureAdapter extends BaseAdapter {
        private List<String> list;
        private ImageLoader2 imageloader;

        public PictureAdapter(List<String> list) {
            this.list = list;
            // The loader is created with these arguments for each adapter and used only to fill
            // the image views.
            imageloader = ImageLoader2.getInstance(3, ImageLoader2.Type.LIFO);
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call and ignores the recycled view, so each cell gets fresh
         * listeners bound to its current position.
         */
        public View getView(final int position, View v, ViewGroup parent) {
            View view = null;
            view = getLayoutInflater().inflate(R.layout.item_img, null);

            ImageView iv = (ImageView) view.findViewById(R.id.iv_pic_item_img);
            ImageView del = (ImageView) view.findViewById(R.id.iv_pic_item_del);

            // The placeholder shows the add drawable with no delete icon; a real path loads the
            // image and shows the delete icon.
            if (list.get(position).equals("")) {
                iv.setBackgroundResource(R.drawable.shang_jia);
                del.setVisibility(View.GONE);
            } else {
                String s = list.get(position);
                imageloader.loadImage(list.get(position), iv);
                del.setVisibility(View.VISIBLE);
            }
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes from the activity's list, which is the same object this adapter
                    // reads, then strips placeholders and appends one, e.g. deleting position 1 of
                    // ["a","b","c"] gives ["a","c",""].
                    FaBiaoDianPingActivity.this.mSelectPath.remove(position);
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // For box n, checking it leaves boxes 1 to n checked and star_fw = n, while unchecking it
        // leaves boxes 1 to n-1 checked and star_fw = n-1. For example, tapping an unchecked box 3
        // gives 3 stars, and tapping it again gives 2.
        int id = buttonView.getId();

        if (id == R.id.cb_write_pingjia_checkl_1) {
            cb_pj1.setChecked(false);
            cb_pj2.setChecked(false);
            cb_pj3.setChecked(false);
            cb_pj4.setChecked(false);
            cb_pj5.setChecked(false);

            if (isChecked) {
                cb_pj1.setChecked(true);
                cb_pj2.setChecked(false);
                cb_pj3.setChecked(false);
                cb_pj4.setChecked(false);
                cb_pj5.setChecked(false);
                // setChecked on other boxes can run this listener again for those boxes, but each
                // branch assigns star_fw after all its setChecked calls, so the value for the box
                // that fired the event is the one kept.
                star_fw = 1;
            } else {
                cb_pj1.setChecked(false);
                cb_pj2.setChecked(false);
                cb_pj3.setChecked(false);
                cb_pj4.setChecked(false);
                cb_pj5.setChecked(false);
                star_fw = 0;
            }
        }

        if (id == R.id.cb_write_pingjia_checkl_2) {
            cb_pj1.setChecked(false);
            cb_pj2.setChecked(false);
            cb_pj3.setChecked(false);
            cb_pj4.setChecked(false);
            cb_pj5.setChecked(false);

            if (isChecked) {
                cb_pj1.setChecked(true);
                cb_pj2.setChecked(true);
                cb_pj3.setChecked(false);
                cb_pj4.setChecked(false);
                cb_pj5.setChecked(false);
                star_fw = 2;
            } else {
                cb_pj1.setChecked(true);
                cb_pj2.setChecked(false);
                cb_pj3.setChecked(false);
                cb_pj4.setChecked(false);
                cb_pj5.setChecked(false);
                star_fw = 1;
            }
        }

        if (id == R.id.cb_write_pingjia_checkl_3) {
            cb_pj1.setChecked(false);
            cb_pj2.setChecked(false);
            cb_pj3.setChecked(false);
            cb_pj4.setChecked(false);
            cb_pj5.setChecked(false);

            if (isChecked) {
                cb_pj1.setChecked(true);
                cb_pj2.setChecked(true);
                cb_pj3.setChecked(true);
                cb_pj4.setChecked(false);
                cb_pj5.setChecked(false);
                star_fw = 3;
            } else {
                cb_pj1.setChecked(true);
                cb_pj2.setChecked(true);
                cb_pj3.setChecked(false);
                cb_pj4.setChecked(false);
                cb_pj5.setChecked(false);
                star_fw = 2;
            }
        }

        if (id == R.id.cb_write_pingjia_checkl_4) {
            cb_pj1.setChecked(false);
            cb_pj2.setChecked(false);
            cb_pj3.setChecked(false);
            cb_pj4.setChecked(false);
            cb_pj5.setChecked(false);

            if (isChecked) {
                cb_pj1.setChecked(true);
                cb_pj2.setChecked(true);
                cb_pj3.setChecked(true);
                cb_pj4.setChecked(true);
                cb_pj5.setChecked(false);
                star_fw = 4;
            } else {
                cb_pj1.setChecked(true);
                cb_pj2.setChecked(true);
                cb_pj3.setChecked(true);
                cb_pj4.setChecked(false);
                cb_pj5.setChecked(false);
                star_fw = 3;
            }
        }

        // Same pattern for the top box: unchecking it falls back to four stars, not zero.
        if (id == R.id.cb_write_pingjia_checkl_5) {
            cb_pj1.setChecked(false);
            cb_pj2.setChecked(false);
            cb_pj3.setChecked(false);
            cb_pj4.setChecked(false);
            cb_pj5.setChecked(false);

            if (isChecked) {
                cb_pj1.setChecked(true);
                cb_pj2.setChecked(true);
                cb_pj3.setChecked(true);
                cb_pj4.setChecked(true);
                cb_pj5.setChecked(true);
                star_fw = 5;
            } else {
                cb_pj1.setChecked(true);
                cb_pj2.setChecked(true);
                cb_pj3.setChecked(true);
                cb_pj4.setChecked(true);
                cb_pj5.setChecked(false);
                star_fw = 4;
            }
        }

    }
}
