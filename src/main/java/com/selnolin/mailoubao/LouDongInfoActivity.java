/*
 * Shows building details for the id passed in the starting Intent. onCreate builds the views and
 * calls getdata, which posts that id to the building-info endpoint on a worker thread and keeps
 * the parsed reply in longDongM. On the main thread, handler_img then loads the reply's image into
 * the top ImageView. It also turns each entry of the reply's building list into a page in
 * listpage, which MyPageAdapter serves to the ViewPager. Failures show a timeout toast or the
 * server's message.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.model.LongDongM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LouDongInfoActivity extends BaseActivity {
    ProgressDialog pg;
    LongDongM longDongM;
    ImageView img;
    private AsyncImageLoader asyncImageLoader;
    ViewPager vpager;
    /**
     * Pages built by showloubo, one per building entry, kept for the activity's lifetime so the
     * adapter can add the same views again.
     */
    ArrayList<View> listpage = new ArrayList<>();
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lou_dong_info);
        changeTitle("楼栋信息");
        AddActivity(this);
        initview();
        getdata();

    }

    private void getdata() {
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> mHashMap = new HashMap<>();
                    // getStringExtra returns null when the extra is missing, and that null goes
                    // into the request map.
                    mHashMap.put("id", getIntent().getStringExtra("id"));
                    String string = NetUtils.sendByClientPost(HttpIp.LdInfo, mHashMap);
                    if (TextUtils.isEmpty(string)) {
                        // Codes match the other screens: 0 success, 1 empty reply or exception, 2
                        // server-side failure.
                        handler_img.sendEmptyMessage(1);
                        return;
                    }
                    Gson gson = new Gson();
                    longDongM = gson.fromJson(string, LongDongM.class);
                    if (longDongM.getMsgcode().equals("0")) {
                        handler_img.sendEmptyMessage(0);
                    } else {
                        handler_img.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    handler_img.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void initview() {
        asyncImageLoader = AsyncImageLoader.getInstance(this);
        pg = new ProgressDialog(this);
        imageLoader = new ImageLoader(this);
        img = (ImageView) findViewById(R.id.img_loudong_ifo);
        vpager = (ViewPager) findViewById(R.id.vp_loudong_viewpger);
    }

    Handler handler_img = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pg.dismiss();
            switch (msg.what) {
                case 0:
                    // The image URL is HttpIp.Ip followed by the reply's image path.
                    asyncImageLoader.downloadImage(HttpIp.Ip + longDongM.getData().getImage(), true, new AsyncImageLoader.ImageCallback() {

                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            try {
                                // A null bitmap, or any exception while setting it, falls back to
                                // the no_pic3 drawable.
                                if (bitmap != null) {
                                    BitmapDrawable bd = new BitmapDrawable(getResources(),bitmap);
                                    img.setImageDrawable(bd);
                                } else {
                                    img.setImageResource(R.drawable.no_pic3);
                                }
                            } catch (Exception e) {
                                img.setImageResource(R.drawable.no_pic3);
                            }
                        }
                    });
                    // Pages are built right after the image download is requested, without waiting
                    // for it to finish.
                    showloubo();
                    break;
                case 1:
                    Toast.makeText(LouDongInfoActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LouDongInfoActivity.this, longDongM.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void showloubo() {
        // Any exception, such as a missing building list, is caught and printed; pages already
        // added stay in listpage, but the adapter is then never set.
        try{
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One page per entry, in list order; e.g. a list of three buildings gives three pages.
        for (int i = 0; i < longDongM.getData().getLd().size(); i++) {
            LongDongM.LongDong info = longDongM.getData().getLd().get(i);
            // Inflated with no parent, so the MATCH_PARENT/WRAP_CONTENT params are set explicitly.
            LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.loudonginfo, null);
            ll.setLayoutParams(layoutParams);
            TextView name = (TextView) ll.findViewById(R.id.tv_loudonginfo_name);
            TextView zuixinkaipan = (TextView) ll.findViewById(R.id.tv_loudonginfo_zuixinkaipan);
            TextView zuijinruzhu = (TextView) ll.findViewById(R.id.tv_loudonginfo_zuijinruzhu);
            TextView danyuan = (TextView) ll.findViewById(R.id.tv_loudonginfo_danyuan);
            TextView louti = (TextView) ll.findViewById(R.id.tv_loudonginfo_louti);
            TextView cengshu = (TextView) ll.findViewById(R.id.tv_loudonginfo_cengshu);
            TextView zaishoufangyuan = (TextView) ll.findViewById(R.id.tv_loudonginfo_zaishoufdangyuan);
            name.setText(info.getLd());
            // The opening and move-in lines are fixed text, not taken from the reply.
            zuixinkaipan.setText("最新开盘：更新中");
            zuijinruzhu.setText("最近入住：更新中");
            danyuan.setText("单元：" + info.getDy() + "个单元");
            louti.setText("梯户比：" + info.getThb());
            cengshu.setText("楼层：" + info.getFloor_num() + "层");
            zaishoufangyuan.setText("在售房源：" + info.getHouse() + "套");
            listpage.add(ll);
        }
        MyPageAdapter adapter = new MyPageAdapter();
        vpager.setAdapter(adapter);
    }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Serves the prebuilt views in listpage; each view is also its own key object.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listpage.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the page from the container but keeps it in listpage, so instantiateItem can
            // add it back later.
            container.removeView(listpage.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Adds the prebuilt view and returns it, so isViewFromObject matches it by identity.
            container.addView(listpage.get(position));

            return listpage.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

}
