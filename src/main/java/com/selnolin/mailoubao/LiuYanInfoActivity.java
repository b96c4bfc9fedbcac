/*
 * Shows one rental message thread with its house and replies, and lets the user reply. getdata
 * posts the message id, house id and the shared Params coordinates on a worker thread and parses
 * the reply with Gson into infoM. handler_data then gets a code (0 loaded, 1 empty reply or
 * exception, 2 nonzero msgcode) and fills the views on the main thread. Replying goes huifu, then
 * fasong, then getfasong, then handler_f, which calls getdata again after a successful send. Both
 * requests share the one ProgressDialog pg, and each handler dismisses it before anything else.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.model.LiuYanInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.view.MyListView;

import java.util.HashMap;

public class LiuYanInfoActivity extends BaseActivity {
	
	

	ImageLoader imageLoader;
	ImageView img;
	/**
	 * Written by the worker thread in getdata and read by handler_data and huifuadapter; every
	 * reload replaces it, and the adapter reads whichever object is current.
	 */
	LiuYanInfoM infoM;
	TextView tv_name;
	/**
	 * Badges for the first three entries of the house's tese list, shown or hidden by count in
	 * handler_data.
	 */
	TextView b1, b2, b3;
	TextView tv_huxing,tv_zujin,tv_juli;
	MyListView listview;
	LinearLayout ll_e;
	ProgressDialog pg;
	EditText et_huifu;
	Button bt_huifu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_liu_yan_info);
		changeTitle("留言详情");
		AddActivity(this);
		// initview must run first, because getdata uses pg at once and handler_data writes to the
		// views it finds.
		initview();
		getdata();
	}

	
	/**
	 * Opens the house of the message, whose id came with the screen's "hid", so it works before
	 * the load too.
	 */
	public void xiangqing(View v){
		Intent in=new Intent(this,ZuFangInfoActivity.class);
		in.putExtra("id", getIntent().getStringExtra("hid"));
		startActivity(in);
	}
	private void getdata() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					// The extras "id" (message) and "hid" (house) come from the starting Intent;
					// getfasong also reads "rid".
					mHashMap.put("msg_id", getIntent().getStringExtra("id"));
					mHashMap.put("h_id", getIntent().getStringExtra("hid"));
					mHashMap.put("lng", Params.lng);
					mHashMap.put("lat", Params.lat);
					String data = NetUtils.sendByClientPost(HttpIp.RentMsgInfo,
							mHashMap);// 这个是用HttpPost发送的
					if (TextUtils.isEmpty(data)) {
						handler_data.sendEmptyMessage(1);
						return;
					}
					Gson gson = new Gson();
					infoM = gson.fromJson(data, LiuYanInfoM.class);
					// A reply without msgcode throws here, is caught below and is reported as code
					// 1.
					if (infoM.getMsgcode().equals("0")) {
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
	
	/**
	 * Built during construction on the main thread, so it is bound to the main looper and may
	 * touch views. Code 2 has no case, so a rejection from the server only closes the dialog.
	 */
	Handler handler_data = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				imageLoader.DisplayImage(HttpIp.Ip + infoM.getData().getHouse().getAvatar(), img, false);
				tv_name.setText(infoM.getData().getHouse().getTitle());
				tv_huxing.setText(infoM.getData().getHouse().getSt()+" "+infoM.getData().getHouse().getArea()+"㎡ "+infoM.getData().getHouse().getCx());
				tv_zujin.setText(infoM.getData().getHouse().getRent());
				tv_juli.setText(infoM.getData().getHouse().getJuli());
				// With a null or empty reply list no new adapter is set, so the list keeps any
				// adapter from an earlier load.
				if(infoM.getData().getMsg()!=null&&infoM.getData().getMsg().size()>0){
					huifuadapter name = new huifuadapter();
					listview.setAdapter(name);
				}
				
				// With more than three tags only the first three are shown: five tags fill b1 to
				// b3 with tags 0 to 2.
				if (infoM.getData().getHouse().getTese().size() > 3) {
					b1.setVisibility(View.VISIBLE);
					b2.setVisibility(View.VISIBLE);
					b3.setVisibility(View.VISIBLE);
					b2.setText(infoM.getData().getHouse().getTese().get(1)
							.getName());
					b3.setText(infoM.getData().getHouse().getTese().get(2)
							.getName());
					b1.setText(infoM.getData().getHouse().getTese().get(0)
							.getName());

				} else {
					// Exactly three tags gives the same result as the branch above, and zero tags
					// hides every badge.
					switch (infoM.getData().getHouse().getTese().size()) {
					case 1:
						b1.setVisibility(View.VISIBLE);
						b3.setVisibility(View.GONE);
						b2.setVisibility(View.GONE);
						b1.setText(infoM.getData().getHouse().getTese()
								.get(0).getName());
						break;
					case 2:
						b1.setVisibility(View.VISIBLE);
						b2.setVisibility(View.VISIBLE);
						b2.setText(infoM.getData().getHouse().getTese()
								.get(1).getName());
						b3.setVisibility(View.GONE);
						b1.setText(infoM.getData().getHouse().getTese()
								.get(0).getName());
						break;
					case 3:
						b1.setVisibility(View.VISIBLE);
						b2.setVisibility(View.VISIBLE);
						b3.setVisibility(View.VISIBLE);
						b2.setText(infoM.getData().getHouse().getTese()
								.get(1).getName());
						b3.setText(infoM.getData().getHouse().getTese()
								.get(2).getName());
						b1.setText(infoM.getData().getHouse().getTese()
								.get(0).getName());
						break;
					case 0:
						b1.setVisibility(View.GONE);
						b2.setVisibility(View.GONE);
						b3.setVisibility(View.GONE);
					}

				}
				break;
			case 1:
				Toast.makeText(LiuYanInfoActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	
	
	
	
	private void initview() {
		pg = new ProgressDialog(this);
		imageLoader = new ImageLoader(this);
		img = (ImageView) findViewById(R.id.iv_liuyan_info_img);
		tv_name=(TextView) findViewById(R.id.tv_infoli_name);
		b1=(TextView) findViewById(R.id.zw1);
		b2=(TextView) findViewById(R.id.zw2);
		b3=(TextView) findViewById(R.id.zw3);
		tv_huxing=(TextView) findViewById(R.id.tv_infos_type);
		tv_zujin=(TextView) findViewById(R.id.tv_infoss_money);
		tv_juli=(TextView) findViewById(R.id.tv_info_aajuli);
		listview=(MyListView) findViewById(R.id.lv_info_liuyan);
		ll_e=(LinearLayout) findViewById(R.id.ll_e);
		et_huifu=(EditText) findViewById(R.id.et_shuru);
		bt_huifu=(Button) findViewById(R.id.huifu);
	}
	
	
	/**
	 * Swaps the reply button for the input row and makes the field focusable so the user can type.
	 */
	public void huifu(View v){
		try {
			bt_huifu.setVisibility(View.GONE);
			ll_e.setVisibility(View.VISIBLE);
			et_huifu.setFocusable(true);
			et_huifu.setFocusableInTouchMode(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void fasong(View v){
		// Input of only spaces, such as "   ", is ignored with no dialog, but a real message is
		// sent untrimmed.
		if (!TextUtils.isEmpty(et_huifu.getText().toString().trim())) {
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
			getfasong();
		}
	}
	public void getfasong(){
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<>();
					params.put("h_id", getIntent().getStringExtra("hid"));
					// The sender is the id saved in preferences under "id".
					params.put("sender_id", PreferencesUtils.getString(
							LiuYanInfoActivity.this, "id"));
					params.put("receiver_id", getIntent().getStringExtra("rid"));
					params.put("m_id", getIntent().getStringExtra("id"));
					params.put("msg", et_huifu.getText().toString());

					String data = NetUtils.sendByClientPost(HttpIp.RentMsg,
							params);
					if (TextUtils.isEmpty(data)) {
						handler_f.sendEmptyMessage(1);
					} else {
						// With fastjson, a missing "msgcode" gives null, so equals throws, and the
						// catch below turns that into code 2.
						JSONObject json = JSONObject.parseObject(data);
						if (json.getString("msgcode").equals("0")) {
							handler_f.sendEmptyMessage(0);
						} else {
							handler_f.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					// Any exception counts as a failed send (2), while an empty reply counts as
					// code 1.
					handler_f.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	Handler handler_f = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				// Reloads the thread so the new reply appears; getdata shows pg again until
				// handler_data closes it.
				getdata();
				et_huifu.setText("");
				Toast.makeText(LiuYanInfoActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(LiuYanInfoActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(LiuYanInfoActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	
	/**
	 * Reads infoM on every call instead of keeping its own list, so counts and rows follow the
	 * latest load.
	 */
	public class huifuadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infoM.getData().getMsg().size();
		}

		@Override
		public Object getItem(int position) {
			return infoM.getData().getMsg().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when the list hands one back; new ones are inflated with no parent.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.liuyanxiangqingitem, null);
			}
			// A failure while filling a row is only logged, and the row is returned partly filled.
			try {

				TextView name=(TextView) convertView.findViewById(R.id.tv_item_productDetail_pingjia_username);
				TextView con=(TextView) convertView.findViewById(R.id.tv_item_productDetail_pingjia_content);
				TextView time=(TextView) convertView.findViewById(R.id.tv_item_productDetail_pingjia_date);
				
				name.setText(infoM.getData().getMsg().get(position).getUser_name());
				time.setText(infoM.getData().getMsg().get(position).getCreate_time());
				con.setText(infoM.getData().getMsg().get(position).getContent());
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
