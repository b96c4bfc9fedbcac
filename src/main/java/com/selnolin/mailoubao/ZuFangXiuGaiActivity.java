/*
 * Edits an existing rental listing. onCreate builds the form and starts getdata, which fetches the
 * listing named by the intent's "id" extra on a worker thread and hands it to handler_data to fill
 * the fields, radio buttons, checked config items and picture grid. The picture grid and the
 * community row start the image selector (request 2) and the community picker (request 5), whose
 * results return through onActivityResult. The submit button checks the form and calls puttijiao,
 * which posts everything on a worker thread; `handler` reports the outcome and, on success,
 * finishes with RESULT_OK. mSelectPath is shared by all of these: it holds image paths, with an
 * empty string as the "add" tile whenever fewer than 8 images are present.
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
import com.google.gson.Gson;
import com.selnolin.adapter.PeiZhiAdapter;
import com.selnolin.model.PeiZhiM;
import com.selnolin.model.ZuFangXiuM;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.ImageLoader2;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.Tools;
import com.selnolin.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multiimageselector.library.MultiImageSelectorActivity;

//修改租房信息
public class ZuFangXiuGaiActivity extends BaseActivity {
    /**
     * Parsed listing, assigned on the getdata worker thread and read only after handler_data
     * receives message 0.
     */
    ZuFangXiuM zuFangXiuM;
    ProgressDialog pg;
    RadioButton rb_zhengzu, rb_hezu, rb_xiansheng, rb_nvshi, rb_gbun, rb_gbuy;
    TextView tv_xiaoquname;
    EditText et_add, et_shi, et_ting, et_wei, et_mianji, et_zujin, et_title, et_miaoshu, et_call, et_lianxiren;
    /**
     * Config items shown in the peizhi grid; check == 1 marks a selected item, and getids joins
     * the ids of those items for submission.
     */
    ArrayList<PeiZhiM.PeiZhi> data = new ArrayList<>();
    PeiZhiAdapter<PeiZhiM.PeiZhi> peiZhiAdapter;
    CustomGridView gridview, peizhi;
    /**
     * Image entries in grid order: server paths containing "/data/upload/", local file paths from
     * the selector, and at most one "" add tile, which the grid draws as a plus image.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    PictureAdapter adapter;
    private ArrayList<String> base64 = new ArrayList<String>();
    /**
     * Coordinates and community id, taken from the loaded listing or from the community picker,
     * and sent unchanged on submit.
     */
    String lat, lng, xiaoquid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wo_yao_chu_zu);
        changeTitlelv("我要出租");
        AddActivity(this);
        // addAll copies references, so the elements are the same PeiZhi objects held in
        // Data.peidata; resetting check here clears any selection left on those shared objects.
        data.addAll(Data.peidata);
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setCheck(0);
        }
        // initview must run before getdata, because getdata shows the ProgressDialog that initview
        // creates.
        initview();
        getdata();
        peizhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // Tapping a config cell toggles it between 0 and 1, and the grid is redrawn so the
                // cell shows its new state.
                if (data.get(arg2).getCheck() == 1) {
                    data.get(arg2).setCheck(0);
                } else {
                    data.get(arg2).setCheck(1);
                }
                peiZhiAdapter.notifyDataSetChanged();
            }

        });

    }

    Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message, but only 0 fills the form; 1 (empty
            // response or exception) and 2 (server msgcode other than "0") leave the form at its
            // defaults with no message.
            pg.dismiss();
            switch (msg.what) {
                case 0:
                    showdata();
                    break;
            }
        }

        // 设置值
        private void showdata() {

            ZuFangXiuM.ZuFangXiu info = zuFangXiuM.getData();

            lng=info.getLng();
            lat=info.getLat();
            xiaoquid=info.getQ_id();
            tv_xiaoquname.setText(info.getX_name());
            et_add.setText(info.getX_site());
            et_shi.setText(info.getS());
            et_ting.setText(info.getT());
            et_wei.setText(info.getW());
            et_mianji.setText(info.getArea());
            et_zujin.setText(info.getRent());
            et_title.setText(info.getTitle());
            et_miaoshu.setText(info.getDesc());
            et_call.setText(info.getMobile());
            et_lianxiren.setText(info.getName());
            // These mappings are the reverse of the ones puttijiao sends: type "1" is whole rent
            // and anything else shared, sex "女士" selects the female button, and type_mobile "0"
            // selects rb_gbun. performClick is used so the RadioGroup unchecks the default chosen
            // in initview.
            if (info.getType().equals("1")) {
                rb_zhengzu.performClick();
            } else {
                rb_hezu.performClick();
            }
            if (info.getSex().equals("女士")) {
                rb_nvshi.performClick();
            } else {
                rb_xiansheng.performClick();
            }
            if (info.getType_mobile().equals("0")) {
                rb_gbun.performClick();
            } else {
                rb_gbuy.performClick();
            }

            // Each config id returned by the server is compared with every local item, and matches
            // are checked; ids with no local item are ignored.
            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < info.getConfig().size(); j++) {
                    if (info.getConfig().get(j).equals(data.get(i).getId())) {
                        data.get(i).setCheck(1);
                    }
                }
            }
            peiZhiAdapter.notifyDataSetChanged();

            if (info.getImage() != null && info.getImage().size() > 0) {
                for (int i = 0; i < info.getImage().size(); i++) {
                    mSelectPath.add(info.getImage().get(i).getImage());
                }
                // The add tile is appended only while there is room. For example, 3 server images
                // give [img1, img2, img3, ""], while 8 images give 8 entries and no tile.
                if (info.getImage().size() < 8) {
                    mSelectPath.add("");
                }
                adapter = new PictureAdapter(mSelectPath);
                gridview.setAdapter(adapter);

            } else {
                mSelectPath.add("");
                adapter = new PictureAdapter(mSelectPath);
                gridview.setAdapter(adapter);
            }


        }

    };

    // 获取过去的数据
    private void getdata() {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        // 开启线程
        new Thread() {

            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("id", getIntent().
                            getStringExtra("id"));

                    String result = NetUtils.sendByClientPost(HttpIp.RentEditInfo,
                            params);
                    if (TextUtils.isEmpty(result)) {
                        handler_data.sendEmptyMessage(1);
                    }
                    Gson gson = new Gson();
                    zuFangXiuM = gson.fromJson(result,
                            ZuFangXiuM.class);
                    if (zuFangXiuM.getMsgcode().equals("0")) {
                        handler_data.sendEmptyMessage(0);
                    } else {
                        handler_data.sendEmptyMessage(2);
                    }

                } catch (Exception e) {
                    handler_data.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    private void initview() {
        pg = new ProgressDialog(this);
        rb_zhengzu = (RadioButton) findViewById(R.id.rb_chuzu_zhengzu);
        // Defaults chosen before the listing loads: whole rent, male contact, and rb_gbun;
        // showdata overrides them once the data arrives.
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
        gridview = (CustomGridView) findViewById(R.id.griview_chuzuk); // 调用本地照片
        peizhi = (CustomGridView) findViewById(R.id.griview_chuzupeizhi);
        peiZhiAdapter = new PeiZhiAdapter<PeiZhiM.PeiZhi>(
                ZuFangXiuGaiActivity.this, data,
                R.layout.item_peizhi);
        peizhi.setAdapter(peiZhiAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selector allows up to 8 images in mode 1, and the current entries are passed
                // as default_list so it opens with them preselected.
                int selectedMode = 1;
                Intent intent = new Intent(ZuFangXiuGaiActivity.this, MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra("show_camera", true);
                // max select image amount
                intent.putExtra("max_select_count", 8);
                // select mode
                intent.putExtra("select_count_mode", selectedMode);

                if (mSelectPath != null && mSelectPath.size() > 0) {
                    intent.putExtra("default_list", mSelectPath);
                }
                // Drops the "" add tile, which is there only while fewer than 8 images are shown.
                // onActivityResult re-appends it if the selector is cancelled.
                mSelectPath.remove("");

                startActivityForResult(intent, 2);
            }
        });
    }

    public void doclick(View v) {
        switch (v.getId()) {
            case R.id.ll_xiaoqumingcheng:
                Intent intent=new Intent(this,XuanXiaoQuActivity.class);
                startActivityForResult(intent, 5);
                break;
            case R.id.bt_chuzu_ok:
                // All eleven text fields must be non-empty; if any is blank, only the shared
                // "incomplete" toast is shown.
                if (!TextUtils.isEmpty(tv_xiaoquname.getText().toString())
                        && !TextUtils.isEmpty(et_add.getText().toString())
                        && !TextUtils.isEmpty(et_call.getText().toString())
                        && !TextUtils.isEmpty(et_lianxiren.getText().toString())
                        && !TextUtils.isEmpty(et_mianji.getText().toString())
                        && !TextUtils.isEmpty(et_miaoshu.getText().toString())
                        && !TextUtils.isEmpty(et_shi.getText().toString())
                        && !TextUtils.isEmpty(et_ting.getText().toString())
                        && !TextUtils.isEmpty(et_title.getText().toString())
                        && !TextUtils.isEmpty(et_wei.getText().toString())
                        && !TextUtils.isEmpty(et_zujin.getText().toString())
                        ) {
                    // Strips the add tile so the size check below counts only real images; at
                    // least one image and at least one checked config item are required before
                    // puttijiao runs.
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        if (TextUtils.isEmpty(mSelectPath.get(i))) {
                            mSelectPath.remove(i);

                        }
                    }
                    if(mSelectPath.size()==0){
                        Toast.makeText(ZuFangXiuGaiActivity.this,
                                "请检查是否填写完整",
                                Toast.LENGTH_SHORT).show();
                    }else{

                        if(TextUtils.isEmpty(getids())){
                            Toast.makeText(ZuFangXiuGaiActivity.this,
                                    "请检查是否填写完整",
                                    Toast.LENGTH_SHORT).show();
                        }else{
                            puttijiao();
                        }
                    }
                } else {
                    Toast.makeText(ZuFangXiuGaiActivity.this,
                            "请检查是否填写完整",
                            Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // 获取返回的图片列表
            if (resultCode == RESULT_OK) {
                // The selector's result replaces the whole list, so server images the user
                // deselected are dropped, and a new adapter is built around the new list object.
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                }
                if (mSelectPath.size() < 8) {
                    mSelectPath.add("");
                }
                adapter = new PictureAdapter(mSelectPath);
                gridview.setAdapter(adapter);
            } else {
                // On cancel, the list keeps its images but lost its tile in the grid click
                // handler, so the tile is added back here; the existing adapter still holds this
                // same list.
                if (mSelectPath.size() < 8) {
                    mSelectPath.add("");
                }
            }
        }
        // Request 5 is the community picker; a null intent, for example after the user backs out,
        // leaves the current community unchanged.
        if (data != null && requestCode == 5) {
            lat=data.getStringExtra("lat");
            lng=data.getStringExtra("lng");
            xiaoquid=data.getStringExtra("id");

            tv_xiaoquname.setText(data.getStringExtra("name"));
            et_add.setText(data.getStringExtra("add"));

        }
    }

    private void puttijiao() {

        // The return value is discarded; getids is called again when the "config" parameter is
        // built.
        getids();
        pg.setMessage("提交中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        // 开启线程
        new Thread() {

            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The user id comes from stored preferences, and the listing id is the same
                    // intent extra that getdata used to load it.
                    params.put("u_id", PreferencesUtils.getString(ZuFangXiuGaiActivity.this, "id"));
                    params.put("id", getIntent().
                            getStringExtra("id"));
                    if (rb_zhengzu.isChecked()) {
                        params.put("type", "1");
                    } else {
                        params.put("type", "2");
                    }
                    params.put("q_id",xiaoquid);
                    params.put("x_name", tv_xiaoquname.getText().toString());
                    params.put("lng", lng);
                    params.put("lat", lat);
                    params.put("s", et_shi.getText().toString());
                    params.put("t", et_ting.getText().toString());
                    params.put("w", et_wei.getText().toString());
                    params.put("area", et_mianji.getText().toString());
                    params.put("rent", et_zujin.getText().toString());
                    params.put("title", et_title.getText().toString());
                    params.put("config", getids());
                    params.put("desc", et_miaoshu.getText().toString());
                    params.put("mobile", et_call.getText().toString());
                    params.put("name", et_lianxiren.getText().toString());


                    // Image keys are numbered by list position starting at 1, so an empty entry
                    // still uses up its number. Server images are re-read from HttpIp.Ip plus
                    // their path through Tools.readStream, while local files go through
                    // Tools.yasuo.
                    for (int i = 1; i <= mSelectPath.size(); i++) {

                        if (TextUtils.isEmpty(mSelectPath.get(i - 1))) {
                        } else {
                            String imgUrl = mSelectPath.get(i - 1);
                            if (imgUrl.contains("/data/upload/")) {

                                params.put("image" + i,
                                        Tools.readStream(HttpIp.Ip + imgUrl));
                            } else {
                                params.put("image" + i,
                                        Tools.yasuo(imgUrl));
                            }

                        }
                    }
                    // Restores the add tile that doclick removed, so the grid can still add images
                    // if the submit fails and the activity stays open.
                    mSelectPath.add("");

                    if (rb_nvshi.isChecked()) {
                        params.put("sex", "女士");
                    } else {
                        params.put("sex", "男士");
                    }
                    if (rb_gbun.isChecked()) {
                        params.put("type_mobile", "0");
                    } else {
                        params.put("type_mobile", "1");
                    }


                    // An empty response or any exception is reported as a timeout (message 1). A
                    // parsed response with msgcode "0" is success; any other code stores the
                    // server's "msg" text for the toast shown by message 2.
                    String result = NetUtils.sendByClientPost(
                            HttpIp.RentEdit, params);

                    if (TextUtils.isEmpty(result)) {
                        handler.sendEmptyMessage(1);
                        return;
                    }

                    JSONObject jsonObject = JSONObject
                            .parseObject(result);

                    if (jsonObject.getString("msgcode").equals("0")) {
                        handler.sendEmptyMessage(0);
                    } else {
                        errorMessage = jsonObject.getString("msg");
                        handler.sendEmptyMessage(2);
                    }

                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }

            ;
        }.start();

    }


    /**
     * Joins the ids of checked items with commas and removes the trailing comma. For example,
     * checked ids 3 and 7 give "3,7", and no checked items give "", which doclick treats as an
     * incomplete form.
     */
    private String getids() {
        StringBuffer str = new StringBuffer("");
        try {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getCheck() == 1) {

                    str.append(data.get(i).getId());
                    str.append(",");
                }

            }
            if (!TextUtils.isEmpty(str.toString())) {
                str.delete(str.length() - 1, str.length());

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return str.toString();
    }

    /**
     * Renders mSelectPath in the picture grid. It receives the list itself, so edits made through
     * mSelectPath appear after notifyDataSetChanged as long as the field still refers to that
     * list.
     */
    public class PictureAdapter extends BaseAdapter {
        private List<String> list;
        private ImageLoader2 imageloader;
        private ImageLoader imageloader2;

        /**
         * ImageLoader2 shows local files and ImageLoader shows server images; both are set up once
         * for each adapter instance.
         */
        public PictureAdapter(List<String> list) {
            this.list = list;
            imageloader = ImageLoader2.getInstance(3, ImageLoader2.Type.LIFO);
            imageloader2 = new ImageLoader(ZuFangXiuGaiActivity.this);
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
        public View getView(final int position, View v, ViewGroup arg2) {
            // A new row is inflated on every call, and the recycled view is ignored, so every row
            // is built from scratch.
            v = getLayoutInflater().inflate(R.layout.item_img, null);
            ImageView iv = (ImageView) v.findViewById(R.id.iv_pic_item_img);
            ImageView del = (ImageView) v.findViewById(R.id.iv_pic_item_del);

            if (list.get(position).equals("")) {
                iv.setBackgroundResource(R.drawable.tj);
                del.setVisibility(View.GONE);
            } else {
                String u = list.get(position);
                // Server images are loaded from HttpIp.Ip plus the stored path; only local images
                // set the delete icon to visible, so for server images it stays as the layout
                // defines it.
                if (u.contains("/data/upload/")) {
                    imageloader2.DisplayImage(HttpIp.Ip + u, iv, false);
                } else {
                    imageloader.loadImage(list.get(position), iv);
                    del.setVisibility(View.VISIBLE);
                }

            }
            del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Removes the tapped entry, strips every add tile, and then appends exactly
                    // one. For example, deleting position 0 from [a, b, ""] gives [b, ""]. After a
                    // delete at most 7 images remain, so the tile always has room.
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

            return v;
        }

    }

    /**
     * Set on the submit worker thread just before message 2 is sent, and shown by the handler
     * below.
     */
    String errorMessage = "";

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            pg.dismiss();
            switch (msg.what) {

                case 0: // 提交成功
                    Toast.makeText(ZuFangXiuGaiActivity.this, "提交成功",
                            Toast.LENGTH_SHORT).show();
                    // The "is" = "ok" extra together with RESULT_OK lets the caller know the edit
                    // was saved before this screen closes.
                    Intent data = new Intent();
                    data.putExtra("is", "ok");
                    setResult(RESULT_OK, data);
                    finish();

                    break;

                // Message 1 covers both an empty response and any exception during the upload,
                // including failures while reading images.
                case 1:

                    Toast.makeText(ZuFangXiuGaiActivity.this,
                            "提交超时，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ZuFangXiuGaiActivity.this,
                            errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
