/*
 * Edits an existing sell-house listing. onCreate binds the views, then gettese fetches the feature
 * list on a worker thread; its handler installs the feature grid and calls getdata, which fetches
 * the listing named by the "id" intent extra so that handler_data can fill the form. The image
 * grid is backed by mSelectPath, in which an empty string acts as the add tile. That list is
 * refilled from the multi-image selector in onActivityResult, which also applies a community pick.
 * On submit, doclick validates the form, puttijiao posts every field and image on a worker thread,
 * and handler_mai reports the outcome, finishing with RESULT_OK on success.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.adapter.PeiZhiAdapter;
import com.selnolin.model.MaiFangInfoM;
import com.selnolin.model.teseM;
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

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import me.nereo.multiimageselector.library.MultiImageSelectorActivity;

/**
 * 卖房修改
 *
 */
public class MaiFangXiuGaiActivity extends BaseActivity {
	/**
	 * One dialog shared by gettese, getdata and puttijiao; each of their handlers dismisses it
	 * before acting.
	 */
	ProgressDialog pg;
	/**
	 * Created only when the feature list arrived non-empty, so it stays null otherwise; showdata
	 * checks for that.
	 */
	PeiZhiAdapter.PeiZhiAdapter2<Data.sai> peiZhiAdapter;
	CustomGridView tesegei;
	/**
	 * Features carry a check flag of 1 or 0. gettese sets this field to null when the reply is
	 * empty or its msgcode is not "0", so readers guard against null.
	 */
	public ArrayList<Data.sai> tesedata = new ArrayList<Data.sai>();
	/**
	 * Paths containing "/data/upload/" are server paths prefixed with HttpIp.Ip; any other path is
	 * a local file. An empty entry is the add tile, appended last while there are fewer than 8
	 * images.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	PictureAdapter adapter;
	CustomGridView picgri;
	TextView time;
	// 弹出选择时间
	private PopupWindow mPopWin;
	/**
	 * Start and end wheels for the call time, both over Data.data; showtime creates them and the
	 * confirm click reads them.
	 */
	WheelView kaishi, jieshu;
	View view_time;
	Button bt_baocun;

	LinearLayout ll_gengduo, ll_shouqi;
	TextView tv_xiaoquname;
	/**
	 * xiaoquid comes from the listing's f_id or from the community picker. lat and lng come only
	 * from the picker, so puttijiao leaves them out unless the community is picked again.
	 */
	String xiaoquid,lat, lng;
	EditText et_add, et_biaoti, et_hu, et_jiazhi, et_mianji, et_miaoshu, et_ting, et_wei, et_chanquan, et_jianzhuniandai,
			et_call, et_lianxiren;
	RadioButton rb_jingzhuang, rb_jianzhuang, rb_maopi, rb_xiansheng, rb_nvshi;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wo_yao_mia_fang);
		changeTitlelv("我要卖房");
		AddActivity(this);
		initview();

		// The listing is loaded once the features are in (see handler), so that showdata can check
		// them.
		gettese();

		// Tapping a feature flips its flag between 1 and 0; getids later collects the features
		// flagged 1.
		tesegei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (tesedata.get(position).getCheck() == 1) {
					tesedata.get(position).setCheck(0);
				} else {
					tesedata.get(position).setCheck(1);
				}
				peiZhiAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Loads the listing for the "id" extra and posts message 0 when msgcode is "0", 2 for any
	 * other msgcode, and 1 on an exception.
	 */
	private void getdata() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("id", getIntent().getStringExtra("id"));
					String string = NetUtils.sendByClientPost(HttpIp.UserdEditInfo, mHashMap);
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
					}
					Gson gson = new Gson();
					// Kept in a field so that the main-thread handler can read it after message 0.
					maiFangInfoM = gson.fromJson(string, MaiFangInfoM.class);
					if (maiFangInfoM.getMsgcode().equals("0")) {
						handler_data.sendEmptyMessage(0);
					} else {
						// 失败
						handler_data.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler_data.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	MaiFangInfoM maiFangInfoM;
	/**
	 * Runs on the main thread; only message 0 does anything beyond closing the dialog.
	 */
	Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				showdata();
				break;

			case 1:

				break;
			}
		}

		// Copies the listing into the form. The whole body shares one catch, so an exception stops
		// the copy and the fields after that point stay unfilled.
		private void showdata() {
			try {
				MaiFangInfoM.MaiFang info = maiFangInfoM.getData();
				xiaoquid = info.getF_id();
				tv_xiaoquname.setText(info.getFloor_name());
				et_add.setText(info.getHouse_address());
				et_hu.setText(info.getS());
				et_ting.setText(info.getT());
				et_wei.setText(info.getW());
				et_mianji.setText(info.getArea());
				et_jiazhi.setText(info.getCount_price());
				et_biaoti.setText(info.getTitle());
				et_miaoshu.setText(info.getContent());
				et_chanquan.setText(info.getChanquan());
				et_jianzhuniandai.setText(info.getHouse_age());
				et_call.setText(info.getUser_mobile());
				time.setText(info.getMobile_time());
				et_lianxiren.setText(info.getUser_name());

				// Any sex other than "女士" selects the 先生 button; performClick checks it as a user
				// tap would.
				if (info.getUser_sex().equals("女士")) {
					rb_nvshi.performClick();
				} else {
					rb_xiansheng.performClick();
				}

				// Pre-checks each feature whose id equals a t_id in the listing's tese list,
				// comparing as strings. With no feature list (tesedata null) there is none to check.
				for (int i = 0; tesedata != null && i < tesedata.size(); i++) {
					for (int j = 0; j < info.getTese().size(); j++) {
						if (info.getTese().get(j).getT_id().equals(tesedata.get(i).getId())) {
							tesedata.get(i).setCheck(1);
						}
					}
				}
				if (peiZhiAdapter != null) {
					peiZhiAdapter.notifyDataSetChanged();
				}
				// With 3 server images the list becomes those 3 plus a trailing add tile, 4
				// entries in all; with 8 images no add tile is appended.
				if (info.getImg() != null && info.getImg().size() > 0) {

					for (int i = 0; i < info.getImg().size(); i++) {
						mSelectPath.add(info.getImg().get(i).getImg());
					}
					if (info.getImg().size() < 8) {
						mSelectPath.add("");
					}
					adapter = new PictureAdapter(mSelectPath);
					picgri.setAdapter(adapter);
				} else {
					mSelectPath.add("");
					adapter = new PictureAdapter(mSelectPath);
					picgri.setAdapter(adapter);
				}

				// Three separate checks: a fitment matching none of them leaves the decoration
				// buttons untouched.
				if (info.getFitment().equals("简装")) {
					rb_jianzhuang.performClick();
				}

				if (info.getFitment().equals("精装")) {
					rb_jingzhuang.performClick();
				}

				if (info.getFitment().equals("毛坯")) {
					rb_maopi.performClick();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Completion handler for gettese. It calls getdata even when the features failed, so the
	 * listing loads either way.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			// tesedata may be null here after a failed fetch.
			if (tesedata != null && tesedata.size() > 0) {
				peiZhiAdapter = new PeiZhiAdapter.PeiZhiAdapter2<Data.sai>(MaiFangXiuGaiActivity.this,
						tesedata, R.layout.item_peizhi);
				tesegei.setAdapter(peiZhiAdapter);
			}
			getdata();
		}
	};

	/**
	 * Posts status=1 and, on success, appends the returned features to tesedata.
	 */
	private void gettese() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("status", 1);
					String string = NetUtils.sendByClientPost(HttpIp.TeseList, mHashMap);
					if (TextUtils.isEmpty(string)) {
						tesedata = null;
						handler.sendEmptyMessage(0);
						return;
					}
					Gson gson = new Gson();
					teseM teseM = gson.fromJson(string, teseM.class);
					if (teseM.getMsgcode().equals("0")) {
						tesedata.addAll(teseM.getData());
						handler.sendEmptyMessage(0);
					} else {
						tesedata = null;
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					// On an exception tesedata keeps whatever it held instead of being set to
					// null.
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void initview() {
		pg = new ProgressDialog(this);
		tesegei = (CustomGridView) findViewById(R.id.griview_maifangpeizhi);
		picgri = (CustomGridView) findViewById(R.id.maifanggriview);
		time = (TextView) findViewById(R.id.tv_maifang_jiedianhuatime);
		view_time = findViewById(R.id.view_time);

		ll_gengduo = (LinearLayout) findViewById(R.id.maifang_gengduo);
		ll_shouqi = (LinearLayout) findViewById(R.id.maifang_bufen);

		tv_xiaoquname = (TextView) findViewById(R.id.tv_maifang_name);
		et_add = (EditText) findViewById(R.id.et_maifang_add);
		et_biaoti = (EditText) findViewById(R.id.et_maifangtitle);
		et_hu = (EditText) findViewById(R.id.et_maifdag_huxsuh);
		et_jiazhi = (EditText) findViewById(R.id.et_maifang_jiazhi);
		et_mianji = (EditText) findViewById(R.id.et_maifang_mianji);
		et_miaoshu = (EditText) findViewById(R.id.et_maifang_miaoshu);
		et_ting = (EditText) findViewById(R.id.et_maifang_ting);
		et_wei = (EditText) findViewById(R.id.et_maifang_wei);
		et_chanquan = (EditText) findViewById(R.id.et_maifang_chuanquan);
		bt_baocun = (Button) findViewById(R.id.bt_maifang_tijiao);
		bt_baocun.setText("确认修改");
		et_jianzhuniandai = (EditText) findViewById(R.id.et_maifang_jianzhuniandai);
		et_call = (EditText) findViewById(R.id.et_maifang_lianxcall);
		et_lianxiren = (EditText) findViewById(R.id.et_maifang_lianxiren);
		rb_jingzhuang = (RadioButton) findViewById(R.id.rb_jiangzhuangmaiang);
		rb_jianzhuang = (RadioButton) findViewById(R.id.rb_janzhuang_maifang);
		rb_maopi = (RadioButton) findViewById(R.id.rb_janzhuang_mmaopi);
		rb_xiansheng = (RadioButton) findViewById(R.id.rb_maifang_xiansheng);
		rb_nvshi = (RadioButton) findViewById(R.id.rb_maifang_nvshi);

		// Every tile, not only the add tile, opens the selector.
		picgri.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 选择模式（多选）
				int selectedMode = 1;
				// 跳转多图片进行选择
				Intent intent = new Intent(MaiFangXiuGaiActivity.this, MultiImageSelectorActivity.class);
				// 是否显示调用相机拍照
				intent.putExtra("show_camera", true);
				// 最大可选择图片数量
				intent.putExtra("max_select_count", 8);
				// 选择模式
				intent.putExtra("select_count_mode", selectedMode);
				// 默认选择
				if (mSelectPath != null && mSelectPath.size() > 0) {
					intent.putExtra("default_list", mSelectPath);
				}
				// This removal of the "" add tile (8 images have none) happens before the intent is
				// sent, and the extra holds this same list until then. So the add tile is also left
				// out of default_list.
				mSelectPath.remove("");
				startActivityForResult(intent, REQUEST_IMAGE);
			}
		});
	}

	/**
	 * Builds a fresh popup on each call and reassigns kaishi and jieshu, which the confirm click
	 * then reads.
	 */
	private void showtime() {
		LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popu_time, null);
		kaishi = (WheelView) llLayout.findViewById(R.id.list_kaishi);
		jieshu = (WheelView) llLayout.findViewById(R.id.list_jieshu);

		kaishi.setViewAdapter(new ArrayWheelAdapter<String>(this, Data.data));
		jieshu.setViewAdapter(new ArrayWheelAdapter<String>(this, Data.data));

		// 设置可见条目数量
		kaishi.setVisibleItems(3);
		jieshu.setVisibleItems(3);

		kaishi.setCurrentItem(0);
		jieshu.setCurrentItem(0);

		// A full-size, focusable popup anchored below view_time; the background drawable lets an
		// outside touch dismiss it.
		mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopWin.setFocusable(true);// 使其聚集，防止外界操作
		mPopWin.setOutsideTouchable(true);// 设置允许在外点击消失
		mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopWin.update();
		mPopWin.showAsDropDown(view_time);

	}

	/**
	 * Dispatches clicks by view id.
	 */
	public void doclick(View v) {
		switch (v.getId()) {
		case R.id.ll_xiaoqu_maifang:
			Intent intent = new Intent(this, XuanXiaoQuActivity.class);
			// Request code 5 comes back to onActivityResult, which sets the community, coordinates
			// and address.
			startActivityForResult(intent, 5);
			break;
		case R.id.maifang_gengduo:
			ll_shouqi.setVisibility(View.VISIBLE);
			ll_gengduo.setVisibility(View.GONE);
			break;

		case R.id.ll_maifang_jiedianhua:
			showtime();
			break;
		case R.id.bt_maifang_tijiao:

			// Required fields. Property rights, building age, contact phone and contact name are
			// not checked here.
			if (TextUtils.isEmpty(xiaoquid) || TextUtils.isEmpty(et_hu.getText().toString())
					|| TextUtils.isEmpty(et_jiazhi.getText().toString())
					|| TextUtils.isEmpty(et_biaoti.getText().toString())
					|| TextUtils.isEmpty(tv_xiaoquname.getText().toString())
					|| TextUtils.isEmpty(et_add.getText().toString())
					|| TextUtils.isEmpty(et_mianji.getText().toString())
					|| TextUtils.isEmpty(et_miaoshu.getText().toString())
					|| TextUtils.isEmpty(et_ting.getText().toString()) || TextUtils.isEmpty(time.getText().toString())
					|| TextUtils.isEmpty(et_wei.getText().toString())) {
				Toast.makeText(this, "请检查是否填写完整", Toast.LENGTH_SHORT).show();
				return;
			}

			// At least one feature must be checked. When tesedata is null, getids returns an empty
			// string, which also blocks the submit.
			if (TextUtils.isEmpty(getids())) {
				Toast.makeText(this, "请检查是否填写完整", Toast.LENGTH_SHORT).show();
				return;
			}
			// Strips the add tile before checking that at least one image remains.
			for (int i = 0; i < mSelectPath.size(); i++) {
				if (TextUtils.isEmpty(mSelectPath.get(i))) {
					mSelectPath.remove(i);
				}
			}
			if (mSelectPath.size() == 0) {
				Toast.makeText(this, "请检查是否填写完整", Toast.LENGTH_SHORT).show();
				return;
			}
			puttijiao();

			break;
		case R.id.ll_maifang_bufen:

			ll_shouqi.setVisibility(View.GONE);
			ll_gengduo.setVisibility(View.VISIBLE);
			break;
		// 选择时间
		case R.id.tv_kaishi_quxiao:
			mPopWin.dismiss();
			break;
		case R.id.tv_jieshu_queding:
			// Produces "start - end" from Data.data at the two wheel indexes, for example indexes
			// 0 and 2 give "Data.data[0] - Data.data[2]".
			time.setText(new StringBuilder(String.valueOf(Data.data[kaishi.getCurrentItem()])).append(" - ")
					.append(Data.data[jieshu.getCurrentItem()]).toString());
			mPopWin.dismiss();
			break;
		}
	}

	private void puttijiao() {
		getids();
		pg.setMessage("提交中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("uId", PreferencesUtils.getString(MaiFangXiuGaiActivity.this, "id"));
					map.put("id", getIntent().getStringExtra("id"));
					map.put("fId", xiaoquid);
					map.put("address", et_add.getText().toString());
					map.put("s", et_hu.getText().toString());
					map.put("t", et_ting.getText().toString());
					map.put("w", et_wei.getText().toString());
					map.put("area", et_mianji.getText().toString());
					map.put("count_price", et_jiazhi.getText().toString());
					map.put("title", et_biaoti.getText().toString());
					map.put("desc", et_miaoshu.getText().toString());

					// Images are numbered from 1 by list position, giving img1 to imgN. Server
					// paths are read from HttpIp.Ip plus the path through Tools.readStream, and
					// local files go through Tools.yasuo.
					for (int i = 1; i <= mSelectPath.size(); i++) {
						if (!TextUtils.isEmpty(mSelectPath.get(i - 1))) {
                            String imgUrl=mSelectPath.get(i-1);
                            if(imgUrl.contains("/data/upload/")){
                                map.put("img" + i, Tools.readStream(HttpIp.Ip + imgUrl));
                            }else{
                                map.put("img" + i, Tools.yasuo(imgUrl));
                            }
						}
					}

					// Puts back the add tile that doclick removed before submitting.
					mSelectPath.add("");
					map.put("tese", getids());
					map.put("chanquan", et_chanquan.getText().toString());
					map.put("age", et_jianzhuniandai.getText().toString());
					// If several decoration buttons were checked the last one wins; with none
					// checked no zx key is sent.
					if (rb_jianzhuang.isChecked()) {
						map.put("zx", "简装");
					}

					if (rb_jingzhuang.isChecked()) {
						map.put("zx", "精装");
					}

					if (rb_maopi.isChecked()) {
						map.put("zx", "毛坯");
					}

					map.put("user_mobile", et_call.getText().toString());
					map.put("user_name", et_lianxiren.getText().toString());
					map.put("mobile_time", time.getText().toString());

					// Sends 男士 whenever 女士 is not checked.
					if (rb_nvshi.isChecked()) {
						map.put("user_sex", "女士");
					} else {
						map.put("user_sex", "男士");
					}

					if (!TextUtils.isEmpty(lng)) {
						map.put("lng", lng);
					}

					if (!TextUtils.isEmpty(lat)) {
						map.put("lat", lat);
					}

					// Message 1 (empty reply or exception) is shown as a timeout; message 2 shows
					// the server's msg.
					String string = NetUtils.sendByClientPost(HttpIp.UserdEdit, map);
					if (TextUtils.isEmpty(string)) {
						handler_mai.sendEmptyMessage(1);
						return;
					}
						JSONObject jsonObject = JSONObject.parseObject(string);
						if (jsonObject.getString("msgcode").equals("0")) {
							// 成功
							handler_mai.sendEmptyMessage(0);
						} else {
							errorMessage = jsonObject.getString("msg");
							// 失败
							handler_mai.sendEmptyMessage(2);
						}
					
				} catch (Exception e) {
					handler_mai.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Written by the worker thread before it sends message 2, then read by handler_mai on the main
	 * thread.
	 */
	String errorMessage = "";
	Handler handler_mai = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(MaiFangXiuGaiActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				Intent mintent = new Intent();
				mintent.putExtra("is", "ok");
				// Returns the extra "is" = "ok" to the caller.
				setResult(RESULT_OK, mintent);
				finish();
				break;

			case 1:
				Toast.makeText(MaiFangXiuGaiActivity.this, "提交超时，请重试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(MaiFangXiuGaiActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Request code for the image selector; request code 5 belongs to the community picker.
	 */
	private static final int REQUEST_IMAGE = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {
				// The selector returns a new list, so the adapter is rebuilt around it.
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
				picgri.setAdapter(adapter);
			} else {
				// On cancel the add tile removed by the tap is restored. The existing adapter
				// still holds this same list.
				if (mSelectPath.size() < 8) {
					mSelectPath.add("");
				}
			}
		}


		// The null check on data applies only to the community-picker branch.
		if (data != null) {
			if (requestCode == 5) {
				lat = data.getStringExtra("lat");
				lng = data.getStringExtra("lng");
				xiaoquid = data.getStringExtra("id");
				tv_xiaoquname.setText(data.getStringExtra("name"));
				et_add.setText(data.getStringExtra("add"));
			}
		}

	}

	/**
	 * Joins the ids of checked features with commas, for example ids 3 and 7 give "3,7", by
	 * dropping the trailing comma. Returns an empty string when none is checked or when tesedata
	 * is null, because the exception is caught.
	 */
	private String getids() {
		StringBuffer sb = new StringBuffer("");
		try {
			for (int i = 0; i < tesedata.size(); i++) {
				if (tesedata.get(i).getCheck() == 1) {
					sb.append(tesedata.get(i).getId());
					sb.append(",");
				}
			}
			if (!TextUtils.isEmpty(sb.toString())) {
				sb.delete(sb.length() - 1, sb.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Grid adapter over the image path list, drawing the add tile and a delete button for each
	 * image.
	 */
	public class PictureAdapter extends BaseAdapter {
		private List<String> list;
		private ImageLoader2 imageloader;
		private ImageLoader imageloader2;

		public PictureAdapter(List<String> list) {
			this.list = list;
			// ImageLoader2 with 3 threads in LIFO order loads local files; ImageLoader displays
			// server URLs.
			imageloader = ImageLoader2.getInstance(3, ImageLoader2.Type.LIFO);
			imageloader2 = new ImageLoader(MaiFangXiuGaiActivity.this);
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

		public View getView(int position, View v, ViewGroup parent) {
			// Inflates a new view for every position without reusing the recycled one.
			View view = getLayoutInflater().inflate(R.layout.item_img, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_pic_item_img);
			ImageView del = (ImageView) view.findViewById(R.id.iv_pic_item_del);
			// The add tile shows the tj drawable with delete hidden. Only local images set delete
			// to visible here.
			if (list.get(position).equals("")) {
				iv.setBackgroundResource(R.drawable.tj);
				del.setVisibility(View.GONE);
			} else {
                String u=list.get(position);
                if(u.contains("/data/upload/")){
                    imageloader2.DisplayImage(HttpIp.Ip + u, iv,false);
                }else{
                    imageloader.loadImage(list.get(position), iv);
                    del.setVisibility(View.VISIBLE);
                }
			}

			del.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Removes the tapped entry and any add tile, appends a single add tile at the
					// end, then refreshes the grid.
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
