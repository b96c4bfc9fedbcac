/*
 * Builds and submits a house-for-sale listing from one form screen. On create it fetches feature
 * tags on a worker thread, and handler binds them on the UI thread to a grid where taps toggle
 * each tag. mSelectPath feeds the photo grid and ends with an empty string that shows as the "add"
 * tile. Results from the image selector (request 2) and the area picker (request 5) come back
 * through onActivityResult. doclick checks the form, and puttijiao posts it on a worker thread and
 * reports back to handler_mai with code 0, 1 or 2.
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
import com.selnolin.model.teseM;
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

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import me.nereo.multiimageselector.library.MultiImageSelectorActivity;

public class WoYaoMiaFangActivity extends BaseActivity {
	RadioButton rb_jingzhuang,rb_jianzhuang,rb_maopi,rb_xiansheng,rb_nvshi;
	EditText et_biaoti,et_add,et_mianji,et_jiazhi,et_ting,et_wei,et_chanquan,et_jianzhuniandai
	,et_call,et_lianxiren,et_hu,et_miaoshu;
	CustomGridView tesegei;
	/**
	 * Feature tags shared between the fetch thread and the UI thread; the fetch either appends to
	 * it or replaces it with null, and handler checks for null or empty before binding an adapter.
	 */
	public ArrayList<Data.sai> tesedata=new ArrayList<Data.sai>();
	TextView tv_xiaoquname;
	CustomGridView picgri;
	PictureAdapter adapter;
	private PopupWindow mPopWin;
	TextView  time;
	WheelView kaishi;
	WheelView jieshu;
	LinearLayout  ll_gengduo, ll_shouqi;
	 View view_time;
	/**
	 * Selected image paths plus "" entries that mark the add tile; PictureAdapter is built on this
	 * same list object, so changes to it show after notifyDataSetChanged.
	 */
	private ArrayList<String> mSelectPath=new ArrayList<String>();
	PeiZhiAdapter.PeiZhiAdapter2<Data.sai> peiZhiAdapter;
	ProgressDialog pg;
	/**
	 * lat, lng and xiaoquid are set only by the area picker result; ll carries the server's error
	 * text to handler_mai case 2, because an empty message has no payload.
	 */
	String xiaoquid,ll="",lng,lat;
	/**
	 * Runs on the main thread and dismisses the progress dialog whatever the fetch outcome; the
	 * tag grid gets an adapter only when at least one tag arrived.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			pg.dismiss();
			if (tesedata != null && tesedata.size()>0) {
				peiZhiAdapter=new PeiZhiAdapter.PeiZhiAdapter2<Data.sai>(WoYaoMiaFangActivity.this, tesedata, R.layout.item_peizhi);
				tesegei.setAdapter(peiZhiAdapter);
			}
		}
	};
	/**
	 * Code 0 means the listing was accepted: it opens OkActivity with flag "2" and closes this
	 * screen. Code 1 covers an empty response or an exception. Code 2 shows the server's rejection
	 * text held in ll.
	 */
	Handler handler_mai=new Handler(){
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(WoYaoMiaFangActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(WoYaoMiaFangActivity.this, OkActivity.class);
				intent.putExtra("flag", "2");
				startActivity(intent);
				finish();
				break;
			case 1:
				Toast.makeText(WoYaoMiaFangActivity.this, "提交超时，请重试", Toast.LENGTH_SHORT).show();
				break;
				
			case 2:
				Toast.makeText(WoYaoMiaFangActivity.this, ll, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wo_yao_mia_fang);
		changeTitlelv("我要卖房");
		AddActivity(this);
		// initview must run before gettese, because gettese shows pg, which initview creates.
		initview();
		gettese();
		tesegei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Flips the tag's check flag between 1 and 0; getids later collects the ids of
				// tags whose flag is 1.
				if (tesedata.get(arg2).getCheck()==1) {
					tesedata.get(arg2).setCheck(0);
				}else {
					tesedata.get(arg2).setCheck(1);
				}
				peiZhiAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * 下载特色
	 */
	private void gettese() {
		// The dialog stays up until handler dismisses it, and every exit path of the thread sends
		// it a message.
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					// The tag list is requested with status 1; a reply with msgcode "0" means
					// success and its data list is appended to tesedata.
					mHashMap.put("status", 1);
					String str = NetUtils.sendByClientPost(HttpIp.TeseList, mHashMap);
					if (TextUtils.isEmpty(str)) {
						tesedata = null;
						handler.sendEmptyMessage(0);
					}
					Gson gson=new Gson();
					teseM teseM=gson.fromJson(str, teseM.class);
					if (teseM.getMsgcode().equals("0")) {
						tesedata.addAll(teseM.getData());
						handler.sendEmptyMessage(0);
					}else {
						tesedata=null;handler.sendEmptyMessage(0);
					}
					
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}.start();
	}
	private void initview() {
		pg=new ProgressDialog(this);
		tesegei=(CustomGridView) findViewById(R.id.griview_maifangpeizhi);
		picgri=(CustomGridView) findViewById(R.id.maifanggriview);
		// Seeds one placeholder so the photo grid starts with only the add tile.
		mSelectPath.add("");
		adapter=new PictureAdapter(mSelectPath);
		picgri.setAdapter(adapter);
		ll_gengduo=(LinearLayout) findViewById(R.id.maifang_gengduo);
		view_time=findViewById(R.id.view_time);
		ll_shouqi=(LinearLayout) findViewById(R.id.maifang_bufen);
		tv_xiaoquname=(TextView) findViewById(R.id.tv_maifang_name);
		et_add=(EditText) findViewById(R.id.et_maifang_add);
		et_biaoti=(EditText) findViewById(R.id.et_maifangtitle);
		et_hu=(EditText) findViewById(R.id.et_maifdag_huxsuh);
		et_jiazhi=(EditText) findViewById(R.id.et_maifang_jiazhi);
		et_mianji=(EditText) findViewById(R.id.et_maifang_mianji);
		time=(TextView) findViewById(R.id.tv_maifang_jiedianhuatime);
		et_miaoshu=(EditText) findViewById(R.id.et_maifang_miaoshu);
		et_ting=(EditText) findViewById(R.id.et_maifang_ting);
		et_wei=(EditText) findViewById(R.id.et_maifang_wei);
		et_chanquan=(EditText) findViewById(R.id.et_maifang_chuanquan);
		et_jianzhuniandai=(EditText) findViewById(R.id.et_maifang_jianzhuniandai);
		et_call=(EditText) findViewById(R.id.et_maifang_lianxcall);
		et_lianxiren=(EditText) findViewById(R.id.et_maifang_lianxiren);
		rb_jingzhuang=(RadioButton) findViewById(R.id.rb_jiangzhuangmaiang);
		// performClick preselects rb_jingzhuang and rb_xiansheng, so one decoration option and one
		// salutation are always checked before submit.
		rb_jingzhuang.performClick();
		rb_jianzhuang=(RadioButton) findViewById(R.id.rb_janzhuang_maifang);
		rb_maopi=(RadioButton) findViewById(R.id.rb_janzhuang_mmaopi);
		rb_xiansheng=(RadioButton) findViewById(R.id.rb_maifang_xiansheng);
		rb_nvshi=(RadioButton) findViewById(R.id.rb_maifang_nvshi);
		rb_xiansheng.performClick();
		picgri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// At most 8 images; REQUEST_IMAGE 2 matches the request code tested in
				// onActivityResult.
				final int MAX_IMAGE_SIZE=8;
				final int REQUEST_IMAGE=2;
				final int selectedMode=1;
				//设置选择模式
				Intent intent=new Intent(WoYaoMiaFangActivity.this,MultiImageSelectorActivity.class);
				intent.putExtra("show_camera", true );
				intent.putExtra("max_select_count", MAX_IMAGE_SIZE);
				intent.putExtra("select_count_mode", selectedMode);
				if (mSelectPath != null&&mSelectPath.size()>0) {
					// Passes the current paths so the selector opens with them already selected.
					intent.putExtra("default_list",mSelectPath);
				}
				// Drops the empty add-tile placeholder before the selector opens (8 images have
				// none). onActivityResult appends a placeholder again on both success and cancel
				// while fewer than 8 images are held, so the grid keeps its add tile.
				mSelectPath.remove("");
				startActivityForResult(intent, REQUEST_IMAGE);
			}
		});
		}
	public void doclick(View v){
		switch (v.getId()) {
		case R.id.ll_xiaoqu_maifang:
			Intent intent=new Intent(WoYaoMiaFangActivity.this, XuanXiaoQuActivity.class);
			// Request code 5 is read in onActivityResult for the area's id, name, address and
			// coordinates.
			startActivityForResult(intent, 5);
			break;
		case R.id.maifang_gengduo:
			// The maifang_gengduo and ll_maifang_bufen cases swap visibility, showing either the
			// expanded section or the collapsed prompt.
			ll_shouqi.setVisibility(View.VISIBLE);
			ll_gengduo.setVisibility(View.GONE);
			break;
			
		case R.id.ll_maifang_jiedianhua:
			showtime();
			
			break;
		case R.id.bt_maifang_tijiao:
			// Every listed field is required; et_chanquan and et_jianzhuniandai are optional and
			// are sent only when filled.
			if (TextUtils.isEmpty(xiaoquid)||TextUtils.isEmpty(et_hu.getText().toString())
					||TextUtils.isEmpty(et_jiazhi.getText().toString())||TextUtils.isEmpty(et_biaoti.getText().toString())
					||TextUtils.isEmpty(et_miaoshu.getText().toString())||TextUtils.isEmpty(tv_xiaoquname.getText().toString())
					||TextUtils.isEmpty(et_add.getText().toString())||TextUtils.isEmpty(et_mianji.getText().toString())
					||TextUtils.isEmpty(et_lianxiren.getText().toString())||TextUtils.isEmpty(et_call.getText().toString())
					||TextUtils.isEmpty(et_ting.getText().toString())||TextUtils.isEmpty(time.getText().toString())
					||TextUtils.isEmpty(et_wei.getText().toString())) {
				Toast.makeText(this, "请检查是否填写完整", Toast.LENGTH_SHORT).show();
			} else {
				// Only the length is checked: the number must be exactly 11 characters.
				if (et_call.getText().toString().length() != 11) {
					Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
				} else {
					// At least one feature tag must be checked, since getids returns "" when none
					// are.
					if (TextUtils.isEmpty(getids())) {
						Toast.makeText(this, "请检查是否填写完整", Toast.LENGTH_SHORT).show();
					} else {
						// Strips placeholders so that the size below counts real images only.
						for (int i = 0; i < mSelectPath.size(); i++) {
							if (TextUtils.isEmpty(mSelectPath.get(i))) {
								mSelectPath.remove(i);
							}
						}
						if (mSelectPath.size() == 0) {
							Toast.makeText(this, "请检查是否填写完整", Toast.LENGTH_SHORT).show();
							// Puts the add tile back after a failed check so the grid still offers
							// adding photos.
							mSelectPath.add("");
						} else {
							puttijiao();
						}
					}
				}
			}
			break;
			
		case R.id.ll_maifang_bufen:
			ll_shouqi.setVisibility(View.GONE);
			ll_gengduo.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_kaishi_quxiao:
			mPopWin.dismiss();
			break;
		case R.id.tv_jieshu_queding:
			// The text joins the two wheels' entries from Data.data with " - ", for example index
			// 0 and index 2 give "<entry 0> - <entry 2>".
			time.setText(Data.data[kaishi.getCurrentItem()]+" - "+Data.data[jieshu.getCurrentItem()]);
			mPopWin.dismiss();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 选择时间
	 */
	private void showtime() {
		LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popu_time, null);
		kaishi=(WheelView) llLayout.findViewById(R.id.list_kaishi);
		jieshu=(WheelView) llLayout.findViewById(R.id.list_jieshu);
		// Both wheels list Data.data and are reset to the first entry every time the popup opens.
		kaishi.setViewAdapter(new ArrayWheelAdapter<String>(this, Data.data));
		jieshu.setViewAdapter(new ArrayWheelAdapter<String>(this, Data.data));
		kaishi.setVisibleItems(3);
		jieshu.setVisibleItems(3);
		kaishi.setCurrentItem(0);
		jieshu.setCurrentItem(0);
		mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopWin.setFocusable(true);
        mPopWin.setOutsideTouchable(true);
        // A non-null background drawable is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopWin.update();
        mPopWin.showAsDropDown(view_time);
	}
	private void puttijiao() {
		 getids();
		pg.setMessage("提交中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					// The stored user id is sent under both u_id and uId.
					mHashMap.put("u_id", PreferencesUtils.getString(WoYaoMiaFangActivity.this, "id"));
					mHashMap.put("fId", xiaoquid);
					System.out.println("小区id="+xiaoquid);
					mHashMap.put("address", et_add.getText().toString());
					mHashMap.put("s", et_hu.getText().toString());
					mHashMap.put("t", et_ting.getText().toString());
					mHashMap.put("w", et_wei.getText().toString());
					mHashMap.put("area", et_mianji.getText().toString());
					mHashMap.put("count_price", et_jiazhi.getText().toString());
					mHashMap.put("title", et_biaoti.getText().toString());
					// Image keys are numbered from 1 by list position, so paths [a, b] become img1
					// and img2, each value produced by Tools.yasuo from the path.
					for (int i = 1; i <= mSelectPath.size(); i++) {
						if (!TextUtils.isEmpty(mSelectPath.get(i-1))) {
							String path = mSelectPath.get(i-1);
							mHashMap.put("img" + i, Tools.yasuo(path));
						}
					}
					// Restores the add-tile placeholder that doclick stripped before calling this
					// method.
					mSelectPath.add("");
					if (!TextUtils.isEmpty(getids())) {
						mHashMap.put("tese", getids());
					}
					if (!TextUtils.isEmpty(et_chanquan.getText().toString())) {
						mHashMap.put("chanquan", et_chanquan.getText().toString());
					}
					if (!TextUtils.isEmpty(time.getText().toString())) {
						mHashMap.put("mobile_time", time.getText().toString());
					}
					if (!TextUtils.isEmpty(et_jianzhuniandai.getText().toString())) {
						mHashMap.put("age", et_jianzhuniandai.getText().toString());
					}
					if (!TextUtils.isEmpty(time.getText().toString())) {
						mHashMap.put("mobile_time", time.getText().toString());
					}
					if (!TextUtils.isEmpty(et_lianxiren.getText().toString())) {
						mHashMap.put("user_name", et_lianxiren.getText().toString());
					}
					if (!TextUtils.isEmpty(et_miaoshu.getText().toString())) {
						mHashMap.put("desc", et_miaoshu.getText().toString());
					}
					// Only one of the three decoration buttons can be checked, so at most one of
					// these puts takes effect.
					if (rb_jianzhuang.isChecked()) {
						mHashMap.put("zx", "简装");
					}
					if (rb_jingzhuang.isChecked()) {
						mHashMap.put("zx", "精装");
					}
					if (rb_maopi.isChecked()) {
						mHashMap.put("zx", "毛坯");
					}
					mHashMap.put("user_mobile", et_call.getText().toString());
					// Any state other than rb_nvshi checked is sent as 男士.
					if (rb_nvshi.isChecked()) {
						mHashMap.put("user_sex", "女士");
					}else {
						mHashMap.put("user_sex", "男士");
					}
					mHashMap.put("uId", PreferencesUtils.getString(WoYaoMiaFangActivity.this, "id"));
					mHashMap.put("lng", lng);
					mHashMap.put("lat", lat);
					String str = NetUtils.sendByClientPost(HttpIp.UserdSell, mHashMap);
					// An empty reply is reported the same way as an exception, as a timeout (code
					// 1).
					if (TextUtils.isEmpty(str)) {
						handler_mai.sendEmptyMessage(1);
						return ;
					}
					JSONObject jsonobject=JSONObject.parseObject(str);
					if (jsonobject.getString("msgcode").equals("0")) {
						handler_mai.sendEmptyMessage(0);
					}else {
						// ll is written before the message is sent, so handler_mai reads the
						// server's text when it handles code 2.
						ll=jsonobject.getString("msg");
						handler_mai.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler_mai.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//数据是使用Intent返回
		if (requestCode == 2) {
		//解析返回图片结果
		if (resultCode == RESULT_OK) {
			// The selector's list replaces mSelectPath, so a new adapter is built because the old
			// one still holds the previous list.
			mSelectPath =data.getStringArrayListExtra("select_result");
			StringBuilder sb=new StringBuilder();
			for(String p : mSelectPath){
				sb.append(p);
				sb.append("\n");
			}
			// The add tile is added only below 8 images, so a full grid shows no add tile.
			if (mSelectPath.size()<8) {
				mSelectPath.add("");
			}
			adapter=new PictureAdapter(mSelectPath );
			picgri.setAdapter(adapter);
		} else {
			// On cancel this restores the placeholder that was removed before the selector
			// launched.
			if (mSelectPath.size()<8) {
				mSelectPath.add("");
			}
		}
		}
				// The area picker returns the coordinates, id, name and address later sent as lat,
				// lng, fId and address.
				if (data!=null&&requestCode==5) {
					lat = data.getStringExtra("lat");
					lng = data.getStringExtra("lng");
					xiaoquid=data.getStringExtra("id");
					tv_xiaoquname.setText(data.getStringExtra("name"));
					et_add.setText(data.getStringExtra("add"));
				}
	}
	/**
	 * Joins the ids of checked tags with commas and drops the final comma, e.g. checked ids 3 and
	 * 7 give "3,7". It returns "" when none are checked, and also when tesedata is null, because
	 * the exception is caught.
	 */
	private String getids(){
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
	 * Renders mSelectPath entries as thumbnails, each with a delete button, and renders "" entries
	 * as the add tile.
	 */
	public class PictureAdapter extends BaseAdapter {
		private List <String>list;
		private ImageLoader2 imageloader;
		
		public PictureAdapter(List <String>list) {
			super();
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
		public View getView(final int position, View v, ViewGroup parent) {
			// A new row view is inflated on every call; the recycled view v is not reused.
			View view=getLayoutInflater().inflate(R.layout.item_img, null);
			ImageView iv=(ImageView) view.findViewById(R.id.iv_pic_item_img);
			ImageView del=(ImageView) view.findViewById(R.id.iv_pic_item_del);
		
			// An empty path draws the tj drawable as the add tile and hides the delete button,
			// because there is nothing to remove.
			if (list.get(position).equals("")) {
				iv.setBackgroundResource(R.drawable.tj);
				del.setVisibility(View.GONE);
			}else {
				String s = list.get(position);
				imageloader.loadImage(list.get(position), iv);
				del.setVisibility(View.VISIBLE);
			}
			del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes the tapped image, clears the placeholders, then appends one at the
					// end so the add tile always comes last after a delete.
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
