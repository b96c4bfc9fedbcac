/*
 * Shows every picture of one property in five grids, all filled by a single request keyed by the
 * "id" extra. getdata fetches and parses the reply on a worker thread into the shared field
 * xinFangImgM, then signals handler_data. On the main thread the handler closes the dialog and, on
 * success, binds each grid to one image list. A tap opens the full-screen pager at a global index:
 * the sum of the counts of the grids before it plus the tapped position. The pager therefore sees
 * the five groups laid end to end in grid order.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.model.XinFangImgM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.ViewHolder;
import com.selnolin.view.CustomGridView;

import java.util.HashMap;

import uk.co.senab.photoview.demo.ImagePagerActivity2;

public class QuanBuPicActivity extends BaseActivity {
    /**
     * g1 to g5 show the Ght, Hxt, Wz, Ptt and Sjt lists of the reply, in that order; the click
     * offsets below assume exactly this order.
     */
    CustomGridView g1, g2, g3, g4, g5;
    ProgressDialog pg;
    ImageLoader imageLoader;
    /**
     * Written by the worker thread before it sends message 0, then read by the handler and by the
     * click listeners on the main thread.
     */
    XinFangImgM xinFangImgM;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quan_bu_pic);
        changeTitle("全部图片");
        AddActivity(this);

        initview();

        // The dialog is shown before the request starts and is closed by handler_data when any
        // outcome arrives.
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        getdata();
        // The first group starts the pager sequence, so its positions pass through unchanged.
        g1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2,
                                    long arg3) {
                Intent intent = new Intent(QuanBuPicActivity.this, ImagePagerActivity2.class);
                // The pager gets an empty url string and the property id, so it is left to find
                // the pictures from the id and the index.
                intent.putExtra("image_urls", "");
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("image_index", arg2);
                startActivity(intent);
                finish();
            }
        });
        g2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2,
                                    long arg3) {
                Intent intent = new Intent(QuanBuPicActivity.this, ImagePagerActivity2.class);
                intent.putExtra("image_urls", "");
                intent.putExtra("id", getIntent().getStringExtra("id"));
                // Offset by the first group's size: with ght_count "4", position 1 here becomes
                // index 5.
                intent.putExtra("image_index", Integer.parseInt(xinFangImgM.getData().getGht_count()) + arg2);
                startActivity(intent);
                finish();
            }
        });
        g3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2,
                                    long arg3) {
                Intent intent = new Intent(QuanBuPicActivity.this, ImagePagerActivity2.class);
                intent.putExtra("image_urls", "");
                intent.putExtra("id", getIntent().getStringExtra("id"));
                // Offset by the first two groups: with ght_count "4" and hxt_count "3", position 2
                // here becomes 4 + 3 + 2 = 9.
                intent.putExtra("image_index", Integer.parseInt(xinFangImgM.getData().getGht_count()) + Integer.parseInt(xinFangImgM.getData().getHxt_count()) + arg2);
                startActivity(intent);
                finish();
            }
        });

        g4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2,
                                    long arg3) {
                Intent intent = new Intent(QuanBuPicActivity.this, ImagePagerActivity2.class);
                intent.putExtra("image_urls", "");
                intent.putExtra("id", getIntent().getStringExtra("id"));
                // The counts come as strings and are parsed again on every click; this grid skips
                // the Ght, Hxt and Wz groups.
                intent.putExtra("image_index", Integer.parseInt(xinFangImgM.getData().getGht_count()) + Integer.parseInt(xinFangImgM.getData().getHxt_count()) + Integer.parseInt(xinFangImgM.getData().getWz_count()) + arg2);
                startActivity(intent);
                finish();
            }
        });
        g5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2,
                                    long arg3) {
                Intent intent = new Intent(QuanBuPicActivity.this, ImagePagerActivity2.class);
                intent.putExtra("image_urls", "");
                intent.putExtra("id", getIntent().getStringExtra("id"));
                // The last grid skips all four earlier groups, so its first picture follows the
                // final picture of g4.
                intent.putExtra("image_index", Integer.parseInt(xinFangImgM.getData().getGht_count()) + Integer.parseInt(xinFangImgM.getData().getHxt_count()) + Integer.parseInt(xinFangImgM.getData().getWz_count()) + Integer.parseInt(xinFangImgM.getData().getPtt_count()) + arg2);
                startActivity(intent);
                finish();
            }
        });
    }

    private void getdata() {
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> mHashMap = new HashMap<String, Object>();
                    // The only parameter is the property id passed in by the launching screen.
                    mHashMap.put("id", getIntent().getStringExtra("id"));
                    String string = NetUtils.sendByClientPost(
                            HttpIp.NewImage, mHashMap);
                    if (TextUtils.isEmpty(string)) {
                        handler_data.sendEmptyMessage(1);
                        // nothing to parse; avoid reporting the failure twice
                        return;
                    }
                    Gson gson = new Gson();
                    xinFangImgM = gson.fromJson(string, XinFangImgM.class);

                    // A reply is treated as success only when msgcode is exactly "0"; any other
                    // code sends message 2.
                    if (xinFangImgM.getMsgcode().equals("0")) {
                        handler_data.sendEmptyMessage(0);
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
            // The dialog closes before the switch, so it goes away on success, failure and
            // non-zero msgcode alike.
            pg.dismiss();

            switch (msg.what) {
                case 0:
                    // Every grid uses the same itemm_pic cell; each image path from the reply is
                    // prefixed with HttpIp.Ip before it is handed to imageLoader.
                    g1.setAdapter(new CommonAdapter<XinFangImgM.Image>(QuanBuPicActivity.this, xinFangImgM
                            .getData().getGht(), R.layout.itemm_pic) {

                        @Override
                        public void convert(ViewHolder helper, XinFangImgM.Image item) {

                            ImageView img = helper.getView(R.id.img_quanbupic_iptem);
                            imageLoader
                                    .DisplayImage(HttpIp.Ip + item.getImage(),
                                            img, false);
                        }
                    });
                    g2.setAdapter(new CommonAdapter<XinFangImgM.Image>(QuanBuPicActivity.this, xinFangImgM
                            .getData().getHxt(), R.layout.itemm_pic) {

                        @Override
                        public void convert(ViewHolder helper, XinFangImgM.Image item) {

                            ImageView img = helper.getView(R.id.img_quanbupic_iptem);
                            imageLoader
                                    .DisplayImage(HttpIp.Ip + item.getImage(),
                                            img, false);
                        }
                    });
                    g3.setAdapter(new CommonAdapter<XinFangImgM.Image>(QuanBuPicActivity.this, xinFangImgM
                            .getData().getWz(), R.layout.itemm_pic) {

                        @Override
                        public void convert(ViewHolder helper, XinFangImgM.Image item) {

                            ImageView img = helper.getView(R.id.img_quanbupic_iptem);
                            imageLoader
                                    .DisplayImage(HttpIp.Ip + item.getImage(),
                                            img, false);
                        }
                    });
                    g4.setAdapter(new CommonAdapter<XinFangImgM.Image>(QuanBuPicActivity.this, xinFangImgM
                            .getData().getPtt(), R.layout.itemm_pic) {

                        @Override
                        public void convert(ViewHolder helper, XinFangImgM.Image item) {

                            ImageView img = helper.getView(R.id.img_quanbupic_iptem);
                            imageLoader
                                    .DisplayImage(HttpIp.Ip + item.getImage(),
                                            img, false);
                        }
                    });
                    g5.setAdapter(new CommonAdapter<XinFangImgM.Image>(QuanBuPicActivity.this, xinFangImgM
                            .getData().getSjt(), R.layout.itemm_pic) {

                        @Override
                        public void convert(ViewHolder helper, XinFangImgM.Image item) {

                            ImageView img = helper.getView(R.id.img_quanbupic_iptem);
                            imageLoader
                                    .DisplayImage(HttpIp.Ip + item.getImage(),
                                            img, false);
                        }
                    });
                    break;
                case 1:
                    // Reached on an empty body or any exception in the worker, and shows only a
                    // short toast.
                    Toast.makeText(QuanBuPicActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    break;
                // A non-zero msgcode leaves every grid empty, with the dialog already closed.
                case 2:
                    break;
            }
        }

    };

    /**
     * Must run before onCreate shows pg, and before message 0 can arrive, because the handler uses
     * imageLoader and all five grids.
     */
    private void initview() {
        pg = new ProgressDialog(this);
        imageLoader = new ImageLoader(this);
        g1 = (CustomGridView) findViewById(R.id.griview_quanpic_1);
        g2 = (CustomGridView) findViewById(R.id.griview_quanpic_2);
        g3 = (CustomGridView) findViewById(R.id.griview_quanpic_3);
        g4 = (CustomGridView) findViewById(R.id.griview_quanpic_4);
        g5 = (CustomGridView) findViewById(R.id.griview_quanpic_5);
    }


}
