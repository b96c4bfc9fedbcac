/*
 * Runs the app's home screen: a banner carousel, an ad grid and a paged list of recommended
 * listings, all filled from the server. onViewCreated calls initview first to build the progress
 * dialog, image loaders and view references. It then starts three background threads. Each posts a
 * request, parses the JSON reply with Gson into a shared field (gm, boTuM or shouYeM) and signals
 * a Handler on the main thread, which builds the adapters from that field. The page counter ye and
 * the accumulated rows in data are shared by getlist, handler_data, onScroll and onActivityResult.
 * handler_SCroller re-posts itself every 4000 ms to advance the carousel, and taps on any item
 * open a screen chosen by the item's type string.
 */
package com.selnolin.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.adapter.ErshoufanggAdapter;
import com.selnolin.mailoubao.CityActivity;
import com.selnolin.mailoubao.ErShouFangInfoActivity;
import com.selnolin.mailoubao.ErShouFangListActivity;
import com.selnolin.mailoubao.ErShouFangggActivity;
import com.selnolin.mailoubao.QuanJuSSActivity;
import com.selnolin.mailoubao.R;
import com.selnolin.mailoubao.TeSeFangActivity;
import com.selnolin.mailoubao.XinFangActivity;
import com.selnolin.mailoubao.XinFangGGActivity;
import com.selnolin.mailoubao.XinFangInfoActivity;
import com.selnolin.mailoubao.ZuFangActivity;
import com.selnolin.mailoubao.ZuFangInfoActivity;
import com.selnolin.mailoubao.ZuFangggActivity;
import com.selnolin.model.LunBoTuM;
import com.selnolin.model.ShouYeGM;
import com.selnolin.model.ShouYeM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.view.CustomGridView;
import com.selnolin.view.MyListView;
import com.selnolin.view.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.XListView;

/**
 * Receives scroll offsets from srcoll through onScroll and supplies the XListView refresh and
 * load-more callbacks; onScroll also calls onLoadMore directly when the scroll view reaches its
 * bottom.
 */
public class MaiLouBaoFragment extends Fragment implements MyScrollView.OnScrollListener, XListView.IXListViewListener {
	/**
	 * Shown only while the first page of the list loads; handler_data dismisses it after every
	 * message it handles.
	 */
	ProgressDialog pg;
	/**
	 * Indicator dots, one per carousel image, where dot i belongs to pager page i; onPageSelected
	 * swaps their backgrounds.
	 */
	ImageView[] imageViews;
	ViewPager viewpager;
	CustomGridView gridview;
	ViewGroup viewgroup;
	TextView tv_city;
	MyListView listview;
	ShouAdapter adapter;
	MyScrollView srcoll;
	LinearLayout ll_xuanze;
	/**
	 * Written by the getg thread and read on the main thread only after handler_g gets message 0,
	 * and again by the grid click listener.
	 */
	ShouYeGM gm;
	EditText et_ss, et_ss2;
	ShouYeM shouYeM;
	LunBoTuM boTuM;
	
	/**
	 * Carousel page views in display order; MyPageAdapter hands these same objects to the
	 * ViewPager.
	 */
	ArrayList<View> listpage = new ArrayList<View>();
	/**
	 * Rows from every page loaded so far; ShouAdapter and the list click listener both index into
	 * it by position.
	 */
	ArrayList<ShouYeM.ShouYe> data = new ArrayList<ShouYeM.ShouYe>();
	/**
	 * Next page number to request. It starts at 1 and goes up only after a page arrives, so a
	 * failed request is retried with the same number.
	 */
	int ye = 1;
	private AsyncImageLoader asyncImageLoader;
	ImageLoader imageLoader;

	/**
	 * Only message 0 builds the grid; messages 1 and 2 from getg are ignored here.
	 */
	Handler handler_g = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ErshoufanggAdapter adapter = new ErshoufanggAdapter(
						getActivity(),gm.getData());
				gridview.setAdapter(adapter);
				break;
			}
		}
	};
	
	/**
	 * Message 0 appends the page held in shouYeM and moves ye forward. Message 1 shows a timeout
	 * toast, and message 2 (a non-zero msgcode) does nothing but close the dialog.
	 */
	Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ye ++;
				data.addAll(shouYeM.getData());
				// The field adapter is still null on the first page, because initview sets a local
				// ShouAdapter and does not store it here. The first page therefore installs a new
				// adapter and keeps it, and later pages only notify it.
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}else {
					adapter = new ShouAdapter();
					listview.setAdapter(adapter);
				}
				break;
			case 1:
				Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs for every message, so the dialog closes after success, timeout or server error
			// alike.
			pg.dismiss();
		}
	};
	
	/**
	 * Builds the carousel once boTuM holds a successful reply; other messages from getlunbo are
	 * ignored.
	 */
	Handler handler_bo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showlunbo();
				break;
			}
		}
	};
	

	/**
	 * Creates the fragment with no arguments bundle; all of its state comes from the network and
	 * preferences.
	 */
	public static MaiLouBaoFragment instantiation() {
		MaiLouBaoFragment fragment = new MaiLouBaoFragment();
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_mai_lou_bao_fragment, container, false);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The carousel's ticks stop with its view; a new view builds the carousel and starts them again.
		handler_SCroller.removeMessages(1);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before the loaders: getlist shows pg, and every handler writes to views, and
		// both are set up only in initview.
		initview(view);
		getg();
		getlunbo();
		getlist();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = null;
				// Ad types map to screens: "1" opens XinFangGGActivity, "2" ZuFangggActivity and
				// "3" ErShouFangggActivity. The ad's id, type and title are passed as extras.
				if (gm.getData().get(arg2).getType().equals("1")) {
					intent = new Intent(getActivity(), XinFangGGActivity.class);
				}
				if (gm.getData().get(arg2).getType().equals("2")) {
					intent = new Intent(getActivity(), ZuFangggActivity.class);
				}
				if (gm.getData().get(arg2).getType().equals("3")) {
					intent = new Intent(getActivity(), ErShouFangggActivity.class);
				}
				intent.putExtra("id", gm.getData().get(arg2).getId());
				intent.putExtra("type", gm.getData().get(arg2).getType());
				intent.putExtra("name", gm.getData().get(arg2).getF_title());
				startActivity(intent);
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = null;
				// List types map differently from ad types: "1" opens rental detail, "2" and "4"
				// open second-hand detail, and "3" opens new-house detail. Only the row id is
				// passed.
				if (data.get(arg2).getType().equals("1")) {
					intent = new Intent(getActivity(),ZuFangInfoActivity.class);
				}
				if (data.get(arg2).getType().equals("2")|| data.get(arg2).getType().equals("4")) {
					intent = new Intent(getActivity(),ErShouFangInfoActivity.class);
				}
				if (data.get(arg2).getType().equals("3")) {
					intent = new Intent(getActivity(),XinFangInfoActivity.class);
				}
				// A row of another type has no detail screen to open.
				if (intent == null) {
					return;
				}
				intent.putExtra("id", data.get(arg2).getId());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Fetches the ad grid with no request parameters; the reply is parsed into gm and a msgcode of
	 * "0" counts as success.
	 */
	private void getg() {
		new Thread() {
			public void run() {
				try {
					String string = NetUtils.sendByClientPost(HttpIp.Guanggao,
							null);
					if (TextUtils.isEmpty(string)) {
						handler_g.sendEmptyMessage(1);
					}
					Gson gson = new Gson();
					gm = gson.fromJson(string, ShouYeGM.class);
					if (gm.getMsgcode().equals("0")) {
						handler_g.sendEmptyMessage(0);
					} else {
						handler_g.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					// Any exception, including a parse failure, is reported as message 2, which
					// handler_g ignores, so the grid stays empty.
					handler_g.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}

		}.start();
	}
	
	/**
	 * Loads page ye of the recommendation list for the saved city and the current location, and
	 * reports to handler_data.
	 */
	private void getlist() {
		// Only the first page blocks the screen with a dialog; later pages load quietly while the
		// user scrolls.
		if (ye==1) {
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
		}
		
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					// The city id comes from preferences saved elsewhere, and lat and lng come
					// from the shared Params values. ye is read on this thread at the time of the
					// request.
					mHashMap.put("city_id", PreferencesUtils.getString(getActivity(), "cityid"));
					mHashMap.put("page", ye);
					mHashMap.put("dj", "dj");
					mHashMap.put("lat",Params.lat);
					mHashMap.put("lng",Params.lng);
					
					String string = NetUtils.sendByClientPost(
							HttpIp.Tuijian, mHashMap);
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
					}
					Gson gson = new Gson();
					// shouYeM is overwritten by each page; handler_data copies its rows into data
					// before the next request can replace it.
					shouYeM = gson.fromJson(string, ShouYeM.class);
					if (shouYeM.getMsgcode().equals("0")) {
						handler_data.sendEmptyMessage(0);
					} else {
						handler_data.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					// Every exception is reported as message 1, so network and parse errors both
					// show the timeout toast.
					handler_data.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}

		}.start();
	}
	
	/**
	 * Fetches the carousel entries into boTuM; handler_bo builds the pager from them on message 0.
	 */
	private void getlunbo() {
		new Thread() {
			public void run() {
				try {
					String string = NetUtils.sendByClientPost(
							HttpIp.CarouselList, null);
					if (TextUtils.isEmpty(string)) {
						handler_bo.sendEmptyMessage(1);
					}
					Gson gson = new Gson();
					boTuM = gson.fromJson(string, LunBoTuM.class);
					if (boTuM.getMsgcode().equals("0")) {
						handler_bo.sendEmptyMessage(0);
					} else {
						handler_bo.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler_bo.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}

		}.start();
	}
	
	private void initview(View view) {
		// The dialog and both image loaders are created here, before any loader thread starts,
		// because the handlers and adapters use them.
		pg = new ProgressDialog(getActivity());
		imageLoader = new ImageLoader(getActivity());
		asyncImageLoader = AsyncImageLoader.getInstance(getActivity());
		gridview = (CustomGridView) view.findViewById(R.id.shouye_griview);
		listview = (MyListView) view.findViewById(R.id.lv_mailoubao_dibu);
		srcoll = (MyScrollView) view.findViewById(R.id.shouye_scoll);
		srcoll.setOnScrollListener(this);
		viewpager = (ViewPager) view.findViewById(R.id.xin_shouyepager);
		viewgroup = (ViewGroup) view.findViewById(R.id.xin_shouyegroup);
		ll_xuanze = (LinearLayout) view.findViewById(R.id.ll_xuanze);
		tv_city = (TextView) view.findViewById(R.id.tv_shouyecity);
		// Shows the saved city name if there is one; otherwise the label keeps its layout text.
		if (!TextUtils.isEmpty(PreferencesUtils.getString(getActivity(), "cityname"))) {
			tv_city.setText(PreferencesUtils.getString(getActivity(), "cityname"));
		}
		et_ss = (EditText) view.findViewById(R.id.et_et2);
		et_ss2 = (EditText) view.findViewById(R.id.et_et5);
		tv_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CityActivity.class);
				// Request code 2 marks the city picker; its result comes back in onActivityResult.
				startActivityForResult(intent, 2);
			}
		});
		
		// Lifting a finger on the search field opens the global search screen. Returning false
		// still lets the EditText handle the touch itself.
		et_ss.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent(getActivity(),QuanJuSSActivity.class);
					startActivity(intent);
					break;
				}
				return false;
			}
		});
		et_ss2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent(getActivity(),QuanJuSSActivity.class);
					startActivity(intent);
					break;
				}
				return false;
			}
		});
		
		// The banner is sized from the screen: full width, and height half the width. For example,
		// a 1080 px screen gives a 1080 × 540 pager.
		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(getActivity().WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams params2 = viewpager.getLayoutParams();
		params2.width = width;
		params2.height = width / 2;
		viewpager.setLayoutParams(params2);
		
		// Gives the list an adapter over the still-empty data before any page arrives; it is a
		// local and is not stored in the adapter field.
		ShouAdapter adapter = new ShouAdapter();
		listview.setAdapter(adapter);
	}

	/**
	 * The filter bar becomes visible once the scroll view moves more than 9 px. At 9 or less it is
	 * INVISIBLE, so it keeps its layout space. Reaching the bottom loads the next page.
	 */
	public void onScroll(int scrollY) {
		Log.i("scrollY", scrollY + "");
		// canScrollVertically(1) is false at the bottom of the scroll view. Each scroll callback
		// there starts getlist for page ye.
		if (!srcoll.canScrollVertically(1)) onLoadMore();
		if (scrollY > 9) {
			ll_xuanze.setVisibility(View.VISIBLE);
		} else if (scrollY <= 9) {
			ll_xuanze.setVisibility(View.INVISIBLE);
		}
	}
	

	
	/**
	 * Builds one full-size page view and one indicator dot for each carousel entry, attaches the
	 * pager adapter and starts auto-advance.
	 */
	private void showlunbo() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageViews = new ImageView[boTuM.getData().size()];
		// Clears earlier pages so a rebuild does not append a second set.
		listpage.clear();
		// A single image needs no indicator dots, so the dot row is removed from the layout.
		if (boTuM.getData().size() == 1) {
			viewgroup.setVisibility(View.GONE);
		}
		imgurls = new String[boTuM.getData().size()];
		for (int i = 0; i < boTuM.getData().size(); i++) {
			final ImageView iv = new ImageView(getActivity());
			// The placeholder stays until the download callback replaces it.
			iv.setImageResource(R.drawable.no_pic3);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgurls[i] = boTuM.getData().get(i).getImg_path();
			// The URL is the server base HttpIp.Ip plus the entry's relative image path. A null
			// bitmap or any exception in the callback puts the placeholder back.
			asyncImageLoader.downloadImage(HttpIp.Ip + imgurls[i], true,
					new AsyncImageLoader.ImageCallback() {
						public void onImageLoaded(Bitmap bitmap,
								String imageUrl) {
							try {
								if (bitmap != null) {
									BitmapDrawable bd = new BitmapDrawable(
											getActivity().getResources(), bitmap);
									iv.setImageBitmap(bitmap);
								} else {
									iv.setImageResource(R.drawable.no_pic3);
								}
							} catch (Exception e) {
								iv.setImageResource(R.drawable.no_pic3);
							}
						}
					});
			
			iv.setLayoutParams(layoutParams);
			listpage.add(iv);

			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.setMargins(4, 4, 4, 5);
			imageView.setLayoutParams(layoutParams1);

			imageViews[i] = imageView;
			// Page 0 is shown first, so dot 0 starts with the selected drawable yindao_yuan01 and
			// all the others with yindao_yuan02.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.yindao_yuan01);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.yindao_yuan02);
			}

			viewgroup.addView(imageViews[i]);
		}
		MyPageAdapter adapter = new MyPageAdapter();
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new MyListener());

		// The first automatic page change comes 4000 ms after the carousel is built.
		handler_SCroller.sendEmptyMessageDelayed(1, 4000);
	}
	
	/**
	 * Relative image paths of the carousel entries, in the same order as listpage.
	 */
	private String[] imgurls;
	private class MyListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Sets the dot at the selected position to yindao_yuan01 and every other dot to
			// yindao_yuan02.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.yindao_yuan01);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.yindao_yuan02);
				}
			}
		}
	}
	/**
	 * Counts automatic advances. The page shown is index modulo the entry count; with 3 entries,
	 * index 1, 2, 3 and 4 shows pages 1, 2, 0 and 1. Manual swipes do not change it.
	 */
	int index = 0;
	private Handler handler_SCroller = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					index = index + 1;
					viewpager.setCurrentItem(index % boTuM.getData().size()); // 会自动的调用instantiateItem方法
					// The tick re-posts itself to keep the 4000 ms cycle. If anything before this
					// line throws, the exception is swallowed and no further tick is scheduled.
					handler_SCroller.sendEmptyMessageDelayed(1, 4000);
				} catch (Exception e) {

				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Pages are the prebuilt views in listpage, and each view is also its own page key, so
	 * isViewFromObject compares by identity.
	 */
	class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return listpage.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in listpage so instantiateItem can attach the same
			// object again.
			container.removeView(listpage.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View view = listpage.get(position);
			// Redirect type "1" opens a listing screen by type: "1" new houses, "2" rentals, "3"
			// second-hand, "4" featured. Redirect type "2" opens a detail screen with redirect_id
			// as "id", where "3" and "4" both use second-hand detail.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					if (boTuM.getData().get(position).getRedirect_type()
							.equals("1")) {
						if (boTuM.getData().get(position).getType().equals("1")) {
							intent = new Intent(getActivity(),
									XinFangActivity.class);
						}
						if (boTuM.getData().get(position).getType().equals("2")) {
							intent = new Intent(getActivity(),
									ZuFangActivity.class);
						}
						if (boTuM.getData().get(position).getType().equals("3")) {
							intent = new Intent(getActivity(),
									ErShouFangListActivity.class);
						}
						if (boTuM.getData().get(position).getType().equals("4")) {
							intent = new Intent(getActivity(),
									TeSeFangActivity.class);
						}
						startActivity(intent);
					} else if (boTuM.getData().get(position)
							.getRedirect_type().equals("2")) {
						if (boTuM.getData().get(position).getType().equals("1")) {
							intent = new Intent(getActivity(),
									XinFangInfoActivity.class);
							intent.putExtra("id",
									boTuM.getData().get(position)
											.getRedirect_id());
						}
						if (boTuM.getData().get(position).getType().equals("2")) {
							intent = new Intent(getActivity(),
									ZuFangInfoActivity.class);
							intent.putExtra("id",
									boTuM.getData().get(position)
											.getRedirect_id());
						}
						if (boTuM.getData().get(position).getType().equals("3")
								|| boTuM.getData().get(position).getType()
										.equals("4")) {
							intent = new Intent(getActivity(),
									ErShouFangInfoActivity.class);
							intent.putExtra("id",
									boTuM.getData().get(position)
											.getRedirect_id());
						}
						startActivity(intent);
					}
				}
			});
			// Attaches the stored view and returns that same object as the page key.
			container.addView(listpage.get(position));
			return listpage.get(position);
		}
	}
	
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// Requests the page number currently in ye; ye moves forward only when handler_data
		// receives that page.
		getlist();
	}
	
	/**
	 * Renders data rows, choosing one of three item layouts from the row's type: rental,
	 * second-hand (types 2 and 4), or new house.
	 */
	public class ShouAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; click handlers read rows straight from data by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Starts at 1, so a type outside "1" to "4" is drawn with the rental layout.
			int typ = 1;
			if (data.get(position).getType().equals("1")) {
				typ = 1;
			}
			if (data.get(position).getType().equals("2")) {
				typ = 2;
			}
			if (data.get(position).getType().equals("3")) {
				typ = 3;
			}
			if (data.get(position).getType().equals("4")) {
				typ = 4;
			}
			return typ;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			int type = getItemViewType(position);
			switch (type) {
			case 1:
				// A fresh view is inflated on every call; the convertView passed in is never
				// reused.
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_zufang, null);
				ImageView iv_zhengzu_img = (ImageView) convertView
						.findViewById(R.id.iv_zhengzu_img);
				LinearLayout z_ll_chushou = (LinearLayout) convertView
						.findViewById(R.id.ll_zudang);
				TextView z_fenlei = (TextView) convertView
						.findViewById(R.id.tv_fenlei_zhuangtai);
				TextView z_chuzuzhuangtai = (TextView) convertView
					.findViewById(R.id.tv_shoufang_chuzu_zhuangtai);
				TextView z_name = (TextView) convertView
						.findViewById(R.id.tv_zhengzuname);
				TextView z_juli = (TextView) convertView
						.findViewById(R.id.tv_zhengzujuli);
				TextView z_type = (TextView) convertView
						.findViewById(R.id.tv_zhengzutupe);
				TextView z_money = (TextView) convertView
						.findViewById(R.id.tv_zhengzumoney);
				
				TextView z_b1 = (TextView) convertView.findViewById(R.id.z1);
				TextView z_b2 = (TextView) convertView.findViewById(R.id.z2);
				TextView z_b3 = (TextView) convertView.findViewById(R.id.z3);
				
				View z_xian = convertView.findViewById(R.id.chuzu_view);
				
				// Hides the owner controls in the shared rental layout, leaving a read-only row.
				z_ll_chushou.setVisibility(View.GONE);
				z_xian.setVisibility(View.GONE);
				z_chuzuzhuangtai.setVisibility(View.GONE);
				
				imageLoader.DisplayImage(
						HttpIp.Ip + data.get(position).getAvatar(),
						iv_zhengzu_img, false);
				z_fenlei.setVisibility(View.VISIBLE);
				z_name.setText(data.get(position).getTitle());
				// A missing distance is shown as zero kilometres.
				if (TextUtils.isEmpty(data.get(position).getJuli()))
					z_juli.setText("0.00公里");
				else
					z_juli.setText(data.get(position).getJuli() + "公里");
				// Rent is shown as yuan per month; size and orientation are joined with spaces,
				// for example "st 85㎡ cx".
				z_money.setText(data.get(position).getRent() + "元/月");
				z_type.setText(data.get(position).getSt() + " "
						+ data.get(position).getArea() + "㎡ "
						+ data.get(position).getCx());
				
				
				// Shows up to three feature tags in b1 to b3 and hides the unused ones. A row with
				// more than three shows only the first three.
				if (data.get(position).getTese().size()<=3) {
					switch (data.get(position).getTese().size()) {
					case 0:
						z_b1.setVisibility(View.GONE);
						z_b2.setVisibility(View.GONE);
						z_b3.setVisibility(View.GONE);
						break;
					case 1:
						z_b1.setVisibility(View.VISIBLE);
						z_b3.setVisibility(View.GONE);
						z_b2.setVisibility(View.GONE);
						z_b1.setText(data.get(position).getTese().get(0).getName());
						break;
					case 2:
						z_b1.setVisibility(View.VISIBLE);
						z_b2.setVisibility(View.VISIBLE);
						z_b2.setText(data.get(position).getTese().get(1).getName());
						z_b3.setVisibility(View.GONE);
						z_b1.setText(data.get(position).getTese().get(0).getName());
						break;
					case 3:
						z_b1.setVisibility(View.VISIBLE);
						z_b2.setVisibility(View.VISIBLE);
						z_b3.setVisibility(View.VISIBLE);
						z_b2.setText(data.get(position).getTese().get(1).getName());
						z_b3.setText(data.get(position).getTese().get(2).getName());
						z_b1.setText(data.get(position).getTese().get(0).getName());
						break;
					}
				}else {
					z_b1.setVisibility(View.VISIBLE);
					z_b2.setVisibility(View.VISIBLE);
					z_b3.setVisibility(View.VISIBLE);
					z_b2.setText(data.get(position).getTese().get(1).getName());
					z_b3.setText(data.get(position).getTese().get(2).getName());
					z_b1.setText(data.get(position).getTese().get(0).getName());
				}
				
				break;
			case 2:
			case 4:
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_mailoubao_ershoufang, null);
				ImageView img = (ImageView) convertView
						.findViewById(R.id.iv_ershoufang_img);
				
				ImageView dj = (ImageView) convertView
						.findViewById(R.id.iv_ershoufang_djimg);
				
				TextView fenlei = (TextView) convertView
						.findViewById(R.id.tv_ershoufang_fenlei);
				
				TextView chushouzhuangtai = (TextView) convertView
						.findViewById(R.id.tv_ershoufang_chushouzhuangtai);
				
				TextView name = (TextView) convertView
						.findViewById(R.id.tv_mailoubao_ershoufangname);
				TextView add = (TextView) convertView
						.findViewById(R.id.tv_ershoufang_add);
				TextView typed = (TextView) convertView
						.findViewById(R.id.tv_ershouyfang_leixing);
				TextView money = (TextView) convertView
						.findViewById(R.id.tv_ershouang_money);
				TextView view = (TextView) convertView
						.findViewById(R.id.ershouang_kehu);
				TextView view1 = (TextView) convertView
						.findViewById(R.id.ershouang_xiugai);
				TextView view2 = (TextView) convertView
						.findViewById(R.id.ershouang_shanchu);
				TextView view3 = (TextView) convertView
						.findViewById(R.id.ershouang_yishou);
				LinearLayout ll_chushou = (LinearLayout) convertView
						.findViewById(R.id.ll_chushou);
				TextView b1= (TextView) convertView.findViewById(R.id.ershouang_b1);
				TextView b2 = (TextView) convertView.findViewById(R.id.ershouang_b2);
				TextView b3 = (TextView) convertView.findViewById(R.id.ershouang_b3);
				
				View xian = convertView.findViewById(R.id.ershoufang_view);
				// Hides the owner controls in the shared second-hand layout.
				ll_chushou.setVisibility(View.GONE);
				xian.setVisibility(View.GONE);
				chushouzhuangtai.setVisibility(View.GONE);
				
				fenlei.setVisibility(View.VISIBLE);
				
				imageLoader.DisplayImage(HttpIp.Ip + data.get(position).getImg1(),
						img, false);
				name.setText(data.get(position).getTitle());
				add.setText(data.get(position).getArea_business_name());
				typed.setText(data.get(position).getSt() + " "
						+ data.get(position).getArea() + "㎡ "
						+ data.get(position).getDirection());
				// Second-hand price is shown in units of ten thousand, marked with 万.
				money.setText(data.get(position).getPrice() + "万");
				
				
				if (data.get(position).getTese().size()<=3) {
					switch (data.get(position).getTese().size()) {
					case 0:
						b1.setVisibility(View.GONE);
						b2.setVisibility(View.GONE);
						b3.setVisibility(View.GONE);
						break;
					case 1:
						b1.setVisibility(View.VISIBLE);
						b3.setVisibility(View.GONE);
						b2.setVisibility(View.GONE);
						b1.setText(data.get(position).getTese().get(0).getName());
						break;
					case 2:
						b1.setVisibility(View.VISIBLE);
						b2.setVisibility(View.VISIBLE);
						b2.setText(data.get(position).getTese().get(1).getName());
						b3.setVisibility(View.GONE);
						b1.setText(data.get(position).getTese().get(0).getName());
						break;
					case 3:
						b1.setVisibility(View.VISIBLE);
						b2.setVisibility(View.VISIBLE);
						b3.setVisibility(View.VISIBLE);
						b2.setText(data.get(position).getTese().get(1).getName());
						b3.setText(data.get(position).getTese().get(2).getName());
						b1.setText(data.get(position).getTese().get(0).getName());
						break;
					}
				}else {
					b1.setVisibility(View.VISIBLE);
					b2.setVisibility(View.VISIBLE);
					b3.setVisibility(View.VISIBLE);
					b2.setText(data.get(position).getTese().get(1).getName());
					b3.setText(data.get(position).getTese().get(2).getName());
					b1.setText(data.get(position).getTese().get(0).getName());
				}

				// Type 4 rows show the dj badge and give the first tag the dj background in white
				// text. Type 2 rows hide the badge and use the orange tag style.
				if (type==4) {
					dj.setVisibility(View.VISIBLE);
					b1.setBackgroundResource(R.drawable.dj);
					b1.setTextColor(getResources().getColor(R.color.white));
				}else {
					dj.setVisibility(View.GONE);
					b1.setBackgroundResource(R.drawable.cheng_biaoqian);
					b1.setTextColor(getResources().getColor(R.color.hui3));
				}
				
				break;
			case 3:
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_mailoubao_xinfang, null);
				ImageView ximg = (ImageView) convertView
						.findViewById(R.id.iv_xinfang_img);
				
				TextView tuijian = (TextView) convertView
						.findViewById(R.id.tv_mailoubao_xinfangjian);
				
				TextView xfenlei = (TextView) convertView
						.findViewById(R.id.tv_ershoufang_fenlei);
				
				TextView xname = (TextView) convertView
						.findViewById(R.id.tv_mailoubao_xinfangname);
				
				TextView xinfang = (TextView) convertView
						.findViewById(R.id.tv_fenlei_zhuanddgtai);
				TextView taoshu = (TextView) convertView
						.findViewById(R.id.tv_mailoubao_xinfang_tao);
				TextView xadd = (TextView) convertView
						.findViewById(R.id.tv_mailoubao_xinfangadd);
				TextView xmoney = (TextView) convertView
						.findViewById(R.id.tv_mailoubao_xinfagmoney);
				TextView xb1= (TextView) convertView.findViewById(R.id.xinfangb1);
				TextView xb2 = (TextView) convertView.findViewById(R.id.xinfangb2);
				TextView xb3 = (TextView) convertView.findViewById(R.id.xinfangb3);

				// New-house rows show the number of units, the address and a price per square
				// metre.
				imageLoader.DisplayImage(HttpIp.Ip + data.get(position).getImage() , ximg, false);
				xname.setText(data.get(position).getTitle());
				taoshu.setText(data.get(position).getSell() + "套");
				xadd.setText(data.get(position).getAddress());
				xmoney.setText(data.get(position).getPrice() + "元/平");
				xinfang.setVisibility(View.VISIBLE);
				// Hides the recommend label in the new-house layout and shows the category label
				// instead.
				tuijian.setVisibility(View.GONE);

				if (data.get(position).getTese().size()<=3) {
					switch (data.get(position).getTese().size()) {
					case 0:
						xb1.setVisibility(View.GONE);
						xb2.setVisibility(View.GONE);
						xb3.setVisibility(View.GONE);
						break;
					case 1:
						xb1.setVisibility(View.VISIBLE);
						xb3.setVisibility(View.GONE);
						xb2.setVisibility(View.GONE);
						xb1.setText(data.get(position).getTese().get(0).getName());
						break;
					case 2:
						xb1.setVisibility(View.VISIBLE);
						xb2.setVisibility(View.VISIBLE);
						xb2.setText(data.get(position).getTese().get(1).getName());
						xb3.setVisibility(View.GONE);
						xb1.setText(data.get(position).getTese().get(0).getName());
						break;
					case 3:
						xb1.setVisibility(View.VISIBLE);
						xb2.setVisibility(View.VISIBLE);
						xb3.setVisibility(View.VISIBLE);
						xb2.setText(data.get(position).getTese().get(1).getName());
						xb3.setText(data.get(position).getTese().get(2).getName());
						xb1.setText(data.get(position).getTese().get(0).getName());
						break;
					}
				}else {
					xb1.setVisibility(View.VISIBLE);
					xb2.setVisibility(View.VISIBLE);
					xb3.setVisibility(View.VISIBLE);
					xb2.setText(data.get(position).getTese().get(1).getName());
					xb3.setText(data.get(position).getTese().get(2).getName());
					xb1.setText(data.get(position).getTese().get(0).getName());
				}

				
				
				break;
			}

			return convertView;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city label and the list are updated whenever a result carries data, whatever the
		// requestCode. The city picker is started with request code 2.
		if (data!=null) {
			tv_city.setText(data.getStringExtra("cityname"));
			// Goes back to page 1 and empties data so the new city's list replaces the old one;
			// notifying first clears the visible rows before the fetch.
			ye = 1;
			this.data.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getlist();
		}
	}
	
	
}
