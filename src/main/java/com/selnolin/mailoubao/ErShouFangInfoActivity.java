/*
 * Loads one second-hand house by the "id" extra through post, which runs NetUtils off the main
 * thread and reports to handler by message code; showdata then fills the views from infoM. The
 * favourite request goes through the same post path with ok code 3, so the handler's codes are
 * shared: 0 loaded, 1 empty reply or exception, 2 server message, 3 favourite stored. doclick
 * reads infoM for the estate and agent entries, so those need the detail to have loaded first.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.model.ErShouFangInfoM;
import com.selnolin.model.ZuFangListM;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.HashMap;

import uk.co.senab.photoview.demo.ImagePagerActivity;

/**
 * Second-hand house detail for the "id" extra: photos, price, layout, facts, features, estate and agent.
 * The estate and the agent open their own screens; 收藏 adds the house to the user's favourites.
 */
public class ErShouFangInfoActivity extends BaseActivity {
	ProgressDialog pg;
	ImageLoader imageLoader;
	/**
	 * Set only by a successful detail reply (ok 0); the favourite reply never overwrites it.
	 */
	ErShouFangInfoM infoM;
	ViewPager viewpager;
	TextView title, price, st, tese, facts, xiaoqu, add, jjr;
	WebView miaoshu;
	ImageView jjrimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_er_shou_fang_info);
		AddActivity(this);
		// The agent and estate screens close this detail when they open another house.
		Data.erinfoactivity = this;
		changeTitle("房源详情");
		pg = new ProgressDialog(this);
		imageLoader = new ImageLoader(this);
		viewpager = (ViewPager) findViewById(R.id.vp_ershouinfo_pager);
		title = (TextView) findViewById(R.id.tv_ershouinfo_title);
		price = (TextView) findViewById(R.id.tv_ershouinfo_price);
		st = (TextView) findViewById(R.id.tv_ershouinfo_st);
		tese = (TextView) findViewById(R.id.tv_ershouinfo_tese);
		facts = (TextView) findViewById(R.id.tv_ershouinfo_facts);
		xiaoqu = (TextView) findViewById(R.id.tv_ershouinfo_xiaoqu);
		add = (TextView) findViewById(R.id.tv_ershouinfo_add);
		jjr = (TextView) findViewById(R.id.tv_ershouinfo_jjr);
		jjrimg = (ImageView) findViewById(R.id.iv_ershouinfo_jjr);
		miaoshu = (WebView) findViewById(R.id.wv_ershouinfo_miaoshu);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", getIntent().getStringExtra("id"));
		// Code 0 makes post keep the reply in infoM and have showdata display it.
		post(HttpIp.UserdInfo, map, 0);
	}

	/** Sends the request off the main thread; a reply with msgcode "0" gives message ok. */
	private void post(final String url, final HashMap<String, Object> map, final int ok) {
		// The dialog is shown on every call, the favourite request too, and the handler dismisses
		// it whatever message arrives.
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				try {
					String string = NetUtils.sendByClientPost(url, map);
					// An empty reply is not parsed and counts as a timeout, message 1.
					if (TextUtils.isEmpty(string)) {
						handler.sendEmptyMessage(1);
						return;
					}
					// The favourite reply is parsed with the same model; only its msgcode and msg
					// are read.
					ErShouFangInfoM reply = new Gson().fromJson(string, ErShouFangInfoM.class);
					if (reply.getMsgcode().equals("0")) {
						if (ok == 0) {
							infoM = reply;
						}
						handler.sendEmptyMessage(ok);
					} else {
						// msg.obj carries the server text that case 2 toasts.
						handler.obtainMessage(2, reply.getMsg()).sendToTarget();
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				showdata();
				break;
			case 1:
				Toast.makeText(ErShouFangInfoActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ErShouFangInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ErShouFangInfoActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void showdata() {
		ErShouFangInfoM.ErShouFangInfo info = infoM.getData();
		title.setText(info.getTitle());
		// The total price gets 万; the unit price in facts below gets 元/㎡.
		price.setText(info.getCount_price() + "万");
		st.setText(info.getSt() + "  " + info.getArea() + "㎡");
		// Each feature name is followed by two spaces, e.g. features A and B give "A  B  ",
		// trailing spaces included.
		StringBuilder tags = new StringBuilder();
		for (ZuFangListM.Test t : info.getTese()) {
			tags.append(t.getName()).append("  ");
		}
		tese.setText(tags);
		facts.setText("单价：" + info.getPrice() + "元/㎡\n楼层：" + info.getFloor() + "\n朝向：" + info.getDirection()
				+ "\n装修：" + info.getFitment() + "\n年代：" + info.getHouse_age() + "\n类型：" + info.getType());
		xiaoqu.setText("小区：" + info.getFloor_name());
		add.setText("地址：" + info.getHouse_address());
		// The description is server HTML, so it goes into a WebView and not a TextView.
		miaoshu.loadDataWithBaseURL(null, info.getContent(), "text/html", "UTF-8", null);
		jjr.setText(info.getUser_nicename() + "\n" + info.getMobile());
		imageLoader.DisplayImage(HttpIp.Ip + info.getAvatar(), jjrimg, false);
		// Photo paths are made absolute with HttpIp.Ip. The same array feeds the pager and the
		// full-screen viewer, so page i and viewer index i show the same photo.
		final String[] urls = new String[info.getImg().size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = HttpIp.Ip + info.getImg().get(i).getImg();
		}
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own ImageView, since instantiateItem returns the
				// view itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(ErShouFangInfoActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.DisplayImage(urls[position], iv, false);
				iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(ErShouFangInfoActivity.this, ImagePagerActivity.class);
						intent.putExtra("image_urls", urls);
						// The tapped page's position opens the viewer on that photo.
						intent.putExtra("image_index", position);
						startActivity(intent);
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages dropped by the pager are removed here and rebuilt through instantiateItem
				// when they come back, which loads the image again.
				container.removeView((View) object);
			}
		});
	}

	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.tv_ershouinfo_xiaoqu:
			Intent intent = new Intent(this, XiaoQuXiangQingActivity.class);
			intent.putExtra("id", infoM.getData().getF_id());
			startActivity(intent);
			break;
		case R.id.ll_ershouinfo_jjr:
			// An owner's own listing has no agent page.
			if (!TextUtils.isEmpty(infoM.getData().getUser_id_admin())) {
				Intent agent = new Intent(this, JingJiRenActivity.class);
				agent.putExtra("id", infoM.getData().getUser_id_admin());
				startActivity(agent);
			}
			break;
		case R.id.bt_ershouinfo_shoucang:
			// Logged-out users are sent to login. The favourite request needs the stored user "id"
			// as uId.
			if (PreferencesUtils.getInt(this, "login") != 1) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", getIntent().getStringExtra("id"));
				map.put("uId", PreferencesUtils.getString(this, "id"));
				// Code 3 leads to the 收藏成功 toast.
				post(HttpIp.UserdCollect, map, 3);
			}
			break;
		}
	}
}
