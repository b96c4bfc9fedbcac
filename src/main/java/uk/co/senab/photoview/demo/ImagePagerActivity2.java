/*
 * Fetches a project's picture album on a worker thread and pages through it. The thread posts the
 * id extra to HttpIp.NewImage, parses the reply with Gson into imgM and sends a message code to
 * handler_data, which runs on the main thread. Code 0 flattens the five picture groups into the
 * parallel urls and names lists, then sets up the pager over them and opens at image_index. Code
 * 1, sent for an empty reply or any exception, shows a timeout toast. The label under the pager
 * joins the picture's group name with its 1-based position and the total.
 */
package uk.co.senab.photoview.demo;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.mailoubao.R;
import com.selnolin.model.XinFangImgM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A project's whole album (NewImage for the "id" extra), the five groups one after another in the order
 * QuanBuPicActivity counts them, one picture a page, starting at "image_index"; below, the group and n/total.
 */
public class ImagePagerActivity2 extends Activity {
	XinFangImgM imgM;
	/**
	 * urls and names are parallel lists, where entry i of names is the group of picture i. They
	 * must grow together, as add does.
	 */
	ArrayList<String> urls = new ArrayList<String>();
	ArrayList<String> names = new ArrayList<String>();
	ViewPager pager;
	TextView num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_pager2);
		pager = (ViewPager) findViewById(R.id.vp_imagepager2);
		num = (TextView) findViewById(R.id.tv_imagepager2_num);
		// The listener exists before the adapter does; it reads names and urls, which are filled
		// before the adapter is set.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				num.setText(names.get(position) + "  " + (position + 1) + "/" + urls.size());
			}
		});
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("id", getIntent().getStringExtra("id"));
					String string = NetUtils.sendByClientPost(HttpIp.NewImage, mHashMap);
					// An empty reply is treated like an exception.
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
						return;
					}
					imgM = new Gson().fromJson(string, XinFangImgM.class);
					// A msgcode of "0" means success, and any other code sends 2.
					handler_data.sendEmptyMessage(imgM.getMsgcode().equals("0") ? 0 : 2);
				} catch (Exception e) {
					handler_data.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void add(String name, ArrayList<XinFangImgM.Image> images) {
		for (XinFangImgM.Image image : images) {
			// Image paths from the server are relative, so each is prefixed with HttpIp.Ip.
			urls.add(HttpIp.Ip + image.getImage());
			names.add(name);
		}
	}

	Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// This order fixes the page numbers. With 3 pictures in the first group and 2 in
				// the second, the second group starts at index 3, shown as 4/5.
				add("规划图", imgM.getData().getGht());
				add("户型图", imgM.getData().getHxt());
				add("位置图", imgM.getData().getWz());
				add("配套图", imgM.getData().getPtt());
				add("实景图", imgM.getData().getSjt());
				// The handler is created with the activity on the main thread, so the pager is
				// built there and not on the worker thread.
				final ImageLoader imageLoader = new ImageLoader(ImagePagerActivity2.this);
				pager.setAdapter(new PagerAdapter() {
					@Override
					public int getCount() {
						return urls.size();
					}

					@Override
					public boolean isViewFromObject(View view, Object object) {
						return view == object;
					}

					@Override
					public Object instantiateItem(ViewGroup container, int position) {
						ImageView iv = new ImageView(ImagePagerActivity2.this);
						imageLoader.DisplayImage(urls.get(position), iv, false);
						container.addView(iv);
						return iv;
					}

					@Override
					public void destroyItem(ViewGroup container, int position, Object object) {
						container.removeView((View) object);
					}
				});
				int index = getIntent().getIntExtra("image_index", 0);
				pager.setCurrentItem(index);
				// The label is set directly for the starting page. For example, index 3 in the
				// two-group case above shows the second group's name and "4/5".
				num.setText(names.get(index) + "  " + (index + 1) + "/" + urls.size());
				break;
			case 1:
				Toast.makeText(ImagePagerActivity2.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
