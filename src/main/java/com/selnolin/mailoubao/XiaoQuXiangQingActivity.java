/*
 * Shows a residential-compound detail screen. onCreate binds views, then getdata posts the id from
 * the launching intent on a worker thread, parses the JSON with Gson into xiaoQuDM, and signals
 * handler_data with a result code. On success handler_data copies the house list into data, builds
 * the image carousel with showlunbo, and fills the text, HTML and static-map views with showdata.
 * If a price-trend value exists, getweb fetches chart HTML into con on another thread, and
 * handler_web loads it into a WebView. xiaoQuDM and con are set on worker threads and read on the
 * main thread only after the matching message arrives, and the one ProgressDialog pg is shown
 * before each fetch and dismissed by that fetch's handler.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.google.gson.Gson;
import com.selnolin.model.ErshouFangListM;
import com.selnolin.model.XiaoQuXaingQingM;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.demo.ImagePagerActivity;

public class XiaoQuXiangQingActivity extends BaseActivity {
	
	ProgressDialog pg;//加载等待
	ImageLoader mImageLoader;//图片缓存
	private Map<String, Object> params;
	private AsyncImageLoader asyncImageLoader;
	
	TextView jiage,dizhi,leixing;//均价、地址、类型
	WebView zhexian,jieshao;
	
	ViewPager viewpager;
	/**
	 * Carousel pages, index-aligned with imageViews so page i pairs with dot i.
	 */
	ArrayList<View> listpage = new ArrayList<View>();//轮播加载显示图片
	ImageView[] imageViews; // 广告的小圆点图片集合
	ViewGroup viewgroup;//轮播点
	
	MyListView listview;
	/**
	 * 0 makes ErhouAdapter.getCount show at most two rows; click sets it to 1 to show every row.
	 */
	int flag = 0;
	/**
	 * Filled from xiaoQuDM's house list on a successful load; backs every ErhouAdapter row.
	 */
	ArrayList<ErshouFangListM.ErshouFangList> data = new ArrayList<ErshouFangListM.ErshouFangList>();
	Button btgengduo;
	BaiduMap mBaiduMap;//百度地图
	ImageView image;//地图加载图片
	TextView tv_xiaoqu_add,wuyegongsi;
	TextView kaifashang;
	TextView wuyefei;
	TextView zonghu;
	TextView tingchewei;
	TextView lvhuadai;
	/**
	 * Relative image paths, one per carousel page, prefixed with HttpIp.Ip when downloaded.
	 */
	private String[] imgurls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiao_qu_xiang_qing);
		AddActivity(this);
		initview();
		getdata();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent = new Intent(XiaoQuXiangQingActivity.this,ErShouFangInfoActivity.class);
					// The row position indexes xiaoQuDM's house list directly, which matches data
					// because data was copied from that list in the same order.
					intent.putExtra("id", xiaoQuDM.getData().getHouse().get(position).getId());
					startActivity(intent);
					// Closes any secondary-house detail screen held in the static
					// Data.erinfoactivity, then this one, so only the newly started screen
					// remains.
					if (Data.erinfoactivity != null) {//结束二手房
						Data.erinfoactivity.finish();
					}
					finish();
			}
		});
	}

	Handler handler_data = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// A reply that comes after the screen was left is dropped, as its dialog is gone.
			if (isFinishing()) {
				return;
			}
			pg.dismiss();
			// Codes come from getdata: 0 means msgcode "0", 1 means an empty reply or any
			// exception, and 2 means any other msgcode.
			switch (msg.what) {
			case 0:
				// Appends rather than replaces; onCreate starts only one load, so the list is
				// filled once.
				data.addAll(xiaoQuDM.getData().getHouse());
				// Builds the carousel before the text fields; both read the same parsed model.
				showlunbo();
				showdata();
				break;
			case 1:
				Toast.makeText(XiaoQuXiangQingActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(XiaoQuXiangQingActivity.this, "", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};

		private void showdata() {
			// The adapter reads flag on each getCount, so the initial adapter shows at most two
			// rows.
			ErhouAdapter adapter = new ErhouAdapter();
			listview.setAdapter(adapter);
		
			XiaoQuXaingQingM.iaoQuXaingQing info = xiaoQuDM.getData();
			
			changeTitle(info.getFloor_name());//显示title
			// The chart is fetched only when the price-trend value is non-empty; otherwise zhexian
			// stays blank.
			if (!TextUtils.isEmpty(info.getPrice_trend())) {
				getweb();
			}
			// Wraps the server's HTML content in a page that centres it at 90% width and caps
			// image width at 100% so pictures fit the screen.
			String str_canshu = "<!doctype html><html>\n<meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;}\n.view_h1{ width:90%;display:block; overflow:hidden; margin:0 auto; font-size:1.3em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n.view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n.con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n.con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n</style>\n<body style=\"padding:0; margin:0; \"><div class=\"con\">"
					+ info.getFloor_content() + "</div></body></html>";
			// With a null base URL the WebView uses about:blank, so relative paths in the content
			// are not resolved against the server.
			jieshao.loadDataWithBaseURL(null, str_canshu, "text/html", "UTF-8",
					null);
			
			jiage.setText(info.getAverage_price());
			leixing.setText(info.getHouse_type());
			tv_xiaoqu_add.setText(info.getFloor_name());
			kaifashang.setText(info.getKfs());
			// Units are appended as plain text; for example a count_house of 320 shows as "320户"
			// and a green rate of 35 as "35%".
			wuyefei.setText(info.getKfsmoney()+"/平米/月");
			wuyegongsi.setText(info.getWygs());
			zonghu.setText(info.getCount_house()+"户");
			tingchewei.setText(info.getCount_car()+"位");
			lvhuadai.setText(info.getGreenreta()+"%");
			dizhi.setText("地址："+info.getAddress());
			// Static map request centred and marked at "lng,lat", in that order, at 1000x500.
			String url = "http://api.map.baidu.com/staticimage/v2?markerStyles=l,A,0xff0000&zoom=17&ak=YOUR_BAIDU_AK&" +
					"mcode=YOUR_BAIDU_MCODE&" +
					"copyright=1&center="+info.getLng()+","+info.getLat()+"&width=1000&height=500&" +
					"markers="+info.getLng()+","+info.getLat()+"";//百度地图;
			// A null bitmap or any exception while setting it leaves the no_pic3 placeholder.
			asyncImageLoader.downloadImage(url, true,
					new AsyncImageLoader.ImageCallback() {
						
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							try {
								if (bitmap != null) {
									BitmapDrawable bd = new BitmapDrawable(getResources(),bitmap);
									image.setImageDrawable(bd);
								}else {
									image.setImageResource(R.drawable.no_pic3);
								}
							} catch (Exception e) {
								image.setImageResource(R.drawable.no_pic3);
							}
						}
					});
		}
		// Reuses pg, which handler_data has just dismissed, so the dialog appears again until
		// handler_web runs.
		private void getweb() {
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
			new Thread() {
				public void run() {
					try {
						// The price-trend value is appended raw as the query string; con must be
						// assigned before message 0 is sent, because handler_web reads it.
						con = NetUtils
								.sendByGet("http://www.floorcharts.example/FloorCharts.php?"
										+ xiaoQuDM.getData().getPrice_trend(),null);
						handler_web.sendEmptyMessage(0);

					} catch (Exception e) {
						// Code 2 only dismisses the dialog in handler_web, since its default
						// branch does nothing.
						handler_web.sendEmptyMessage(2);
						e.printStackTrace();
					}
				};
			}.start();
		}
	};
	/**
	 * Null until getdata parses a reply; the click handlers that read it depend on a successful
	 * load.
	 */
	XiaoQuXaingQingM xiaoQuDM;

	private void getdata() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				try {
					
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					// The id comes from the launching intent; without that extra, the value sent
					// is null.
					mHashMap.put("id", getIntent().getStringExtra("id"));
					
					String string = NetUtils.sendByClientPost(HttpIp.FloorInfo,
							mHashMap);
					// An empty reply is reported like a timeout, code 1.
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						xiaoQuDM = gson.fromJson(string, XiaoQuXaingQingM.class);
						// msgcode is compared as the string "0", not as a number.
						if (xiaoQuDM.getMsgcode().equals("0")) {
							handler_data.sendEmptyMessage(0);
						} else {
							handler_data.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					// Any failure, including a JSON parse error or a null msgcode, ends here and
					// shows the timeout toast.
					handler_data.sendEmptyMessage(1);
					e.printStackTrace();
				}

			};
		}.start();
	}
	
	/**
	 * Chart HTML written by getweb's thread and read by handler_web.
	 */
	private String con;
	Handler handler_web = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				return;
			}
			pg.dismiss();
			switch (msg.what) {
			case 0:
				// The chart host is the base URL, so relative scripts and resources in con resolve
				// against it; JavaScript is enabled for this view in initview.
				zhexian.loadDataWithBaseURL("http://www.floorcharts.example/",con , "text/html", "UTF-8", null);
				break;
			default:
				break;
			}
		};

	};
	
	
	/**
	 * Setting flag before creating the new adapter makes getCount return the full size of data.
	 */
	public void click(View view) {
		flag = 1;
		listview.setAdapter(new ErhouAdapter());
	}
	
	private void initview() {
		pg = new ProgressDialog(this);
		mImageLoader = new ImageLoader(this);
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		btgengduo = (Button) findViewById(R.id.bt_xiaoinfo_gengduo);
		viewpager = (android.support.v4.view.ViewPager) findViewById(R.id.vp_xiaoqu_infopager);
		viewgroup = (ViewGroup) findViewById(R.id.vg_infogroup);
		zhexian = (WebView) findViewById(R.id.wb_xiaoqu_zhexian);
		// JavaScript is enabled only for the chart view; the description view jieshao keeps the
		// default setting.
		zhexian.getSettings().setJavaScriptEnabled(true);
		jieshao = (WebView) findViewById(R.id.wv_xiaoqu_xiaoqu);
		listview = (MyListView) findViewById(R.id.lv_xiaoinfo_listview);
		jiage = (TextView) findViewById(R.id.tv_xiaoqu_jiage_zui);
		dizhi = (TextView) findViewById(R.id.tv_xiaoqu_add);
		leixing = (TextView) findViewById(R.id.tv_xiaoqu_leixing);
		image = (ImageView) findViewById(R.id.ershoufang_xiaoqubaidumap);
		
		// The field tv_xiaoqu_add is bound to R.id.tv_xiaoqssu_add, while the view with id
		// R.id.tv_xiaoqu_add is dizhi, which is the one doclick reacts to.
		tv_xiaoqu_add = (TextView) findViewById(R.id.tv_xiaoqssu_add);//地址
		kaifashang = (TextView) findViewById(R.id.tv_xiaoqu_kaifashang);//开发商
		wuyegongsi  = (TextView) findViewById(R.id.tv_xiaoqu_wuye);//物业公司
		wuyefei = (TextView) findViewById(R.id.tv_xiaoqu_wuyefei);//物业费
		zonghu = (TextView) findViewById(R.id.tv_xiaoqu_zonghu);//总户数
		tingchewei = (TextView) findViewById(R.id.tv_xiaoqu_tingche);//停车位
		lvhuadai = (TextView) findViewById(R.id.tv_xiaoqu_lvhua);//绿化带
	}

	/**
	 * Adds one page and one dot per image in the model; the first dot starts as the selected
	 * yindao_yuan01. An empty image list yields no pages and no dots.
	 */
	private void showlunbo() {
		LinearLayout.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		imageViews = new ImageView[xiaoQuDM.getData().getImage().size()];
		imgurls = new String[xiaoQuDM.getData().getImage().size()];
		for (int i = 0; i < xiaoQuDM.getData().getImage().size(); i++) {
			final ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.no_pic3);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			imgurls[i] = xiaoQuDM.getData().getImage().get(i).getImg();
			// Each page shows no_pic3 until its own download callback replaces it.
			asyncImageLoader.downloadImage(HttpIp.Ip+imgurls[i], true,
					new AsyncImageLoader.ImageCallback() {

						public void onImageLoaded(Bitmap bitmap,
								String imageUrl) {
							try {
								if (bitmap != null) {
									BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
									iv.setImageBitmap(bitmap);
								}else {
									iv.setImageResource(R.drawable.no_pic3);
								}
							} catch (Exception e) {
								iv.setImageResource(R.drawable.no_pic3);
							}
						}
					});
			
			iv.setLayoutParams(layoutParams);
			listpage.add(iv);
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, not dp.
			layoutParams2.setMargins(4, 4, 4, 5);
			imageView.setLayoutParams(layoutParams2);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.yindao_yuan01);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.yindao_yuan02);
			}
			viewgroup.addView(imageViews[i]);
		}
		MyPageAdapter adapter = new MyPageAdapter();
		viewpager.setAdapter(adapter);
		// The listener swaps dot backgrounds whenever a page is selected.
		viewpager.setOnPageChangeListener(new MyListener());
	}
	
	/**
	 * Both the address text and the map image open WeiZhiJiZhouBianActivity with the compound's
	 * coordinates, address and name.
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.tv_xiaoqu_add:
		case R.id.bmapViewdanghangd:
			Intent intent = new Intent(this,WeiZhiJiZhouBianActivity.class);
			intent.putExtra("lat", xiaoQuDM.getData().getLat());
			intent.putExtra("lng", xiaoQuDM.getData().getLng());
			intent.putExtra("add", xiaoQuDM.getData().getAddress());
			intent.putExtra("name", xiaoQuDM.getData().getFloor_name());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	public class ErhouAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// With 5 houses, flag 0 gives 2 rows and flag 1 gives 5; with 1 house, both give 1.
			int xou;
			if (flag == 0) {
				if (data.size()>2) {
					xou = 2;
				}else {
					xou = data.size();
				}
			}else {
				xou = data.size();
			}
			return xou;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a layout is inflated only when there is no view to reuse.
			if (convertView == null) 
				convertView = getLayoutInflater().inflate(R.layout.item_mailoubao_ershoufang, null);
			ImageView erimg = (ImageView) convertView.findViewById(R.id.iv_ershoufang_img);//图片
			TextView ername = (TextView) convertView.findViewById(R.id.tv_mailoubao_ershoufangname);//小区名
			TextView view = (TextView) convertView.findViewById(R.id.tv_mailoubaoadd);
			TextView ertype = (TextView) convertView.findViewById(R.id.tv_ershouyfang_leixing);//类型
			TextView ermoney = (TextView) convertView.findViewById(R.id.tv_ershouang_money);//价格
			TextView erz1 = (TextView) convertView.findViewById(R.id.ershouang_b1);//标签1
			TextView erz2 = (TextView) convertView.findViewById(R.id.ershouang_b2);//标签2
			TextView erz3 = (TextView) convertView.findViewById(R.id.ershouang_b3);//标签3
			TextView zhuangtai = (TextView) convertView.findViewById(R.id.tv_ershoufang_chushouzhuangtai);
			LinearLayout ll_chushou = (LinearLayout) convertView.findViewById(R.id.ll_chushou);
			View view2 = convertView.findViewById(R.id.ershoufang_view);
			// Hides the status, sale block and divider that this shared row layout carries but
			// this list does not use.
			view2.setVisibility(View.GONE);
			zhuangtai.setVisibility(View.GONE);
			ll_chushou.setVisibility(View.GONE);
			
			mImageLoader.DisplayImage(HttpIp.Ip + data.get(position).getImg1(), erimg, false);
			ername.setText(data.get(position).getTitle());
			// Shows the st value, then the area followed by 平米; an area of 89 ends in "89平米", and
			// a count_price of 120 shows as "120万".
			ertype.setText(data.get(position).getSt()+data.get(position).getArea()+"平米");
			ermoney.setText(data.get(position).getCount_price()+"万");
			
			// Shows at most three tese names, ignoring any beyond the third; with fewer than
			// three, the unused labels are hidden.
			if (data.get(position).getTese().size() >= 3) {
				erz1.setText(data.get(position).getTese().get(0).getName());
				erz2.setText(data.get(position).getTese().get(1).getName());
				erz3.setText(data.get(position).getTese().get(2).getName());
			}else {
				switch (data.get(position).getTese().size()) {
				case 0:
					erz1.setVisibility(View.GONE);
					erz2.setVisibility(View.GONE);
					erz3.setVisibility(View.GONE);
					break;
				case 1:
					erz1.setText(data.get(position).getTese().get(0).getName());
					erz2.setVisibility(View.GONE);
					erz3.setVisibility(View.GONE);
					break;
				case 2:
					erz1.setText(data.get(position).getTese().get(0).getName());
					erz2.setText(data.get(position).getTese().get(1).getName());
					erz3.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
			return convertView;
		}

	}
	
	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Marks the selected dot yindao_yuan01 and every other dot yindao_yuan02; position
			// must be below imageViews.length.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.yindao_yuan01);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.yindao_yuan02);
				}
			}
		}
	}
	
	 class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listpage.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Only detaches the page; the views stay in listpage and are added again when the
			// pager needs them.
			container.removeView(listpage.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(listpage.get(position));
			View view = listpage.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// Rebuilds full URLs from the model and passes them all to
						// ImagePagerActivity with the tapped index, so the viewer opens on the
						// same picture.
						final String[] aStrings = new String[xiaoQuDM.getData().getImage().size()];
						for (int i = 0; i < xiaoQuDM.getData().getImage().size(); i++) {
							aStrings[i] = HttpIp.Ip+xiaoQuDM.getData().getImage().get(i).getImg();
						}
						Intent intent = new Intent(XiaoQuXiangQingActivity.this,
								ImagePagerActivity.class);
						intent.putExtra("image_urls", aStrings);
						intent.putExtra("image_index", position);
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(XiaoQuXiangQingActivity.this,
								"没有加载到图片", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			});
			return listpage.get(position);
		}
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own View, as returned by instantiateItem.
			return view == object;
		}
	}
}
