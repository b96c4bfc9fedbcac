/*
 * Global search screen that shows hot keywords, live suggestions for the typed text, and a saved
 * history of tapped suggestions. On create, the history is read from the "ss" preference, which
 * holds JSON of the form {"list":[...]}. The views are then bound, and a worker thread fetches hot
 * keywords for handler_get. Each keystroke sends a search whose parsed reply reaches handler_data
 * on the main thread and replaces ssm. Tapping a suggestion adds it to the history, rewrites the
 * preference and opens a screen chosen from its desc and status. The flag field tracks which panel
 * is showing so wancheng can either close the screen or step back.
 */
package com.selnolin.mailoubao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.model.ReSouM;
import com.selnolin.model.SSM;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.ViewHolder;
import com.selnolin.view.CustomGridView;
import com.selnolin.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class QuanJuSSActivity extends Activity {

	EditText et_ss;
	LinearLayout ll;
	SSM ssm;
	ReSouM reSouM;
	CustomGridView resou;
	ListView tishi;
	ProgressDialog pg;
	MyListView listview;
	/**
	 * History list, filled from preferences in initview. The same instance is reused and mutated
	 * in place, so the history adapter sees changes after notifyDataSetChanged.
	 */
	ArrayList<SSM.SS> data = new ArrayList<SSM.SS>();
	/**
	 * 0 while the history and hot-keyword panel (ll) is shown, 1 while the suggestion list (tishi)
	 * is shown.
	 */
	int flag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quan_ju_ss);
		initview();

		// Publishes this instance through the static Data.qujuss field.
		Data.qujuss = this;
		// Must run after initview, because it uses the ProgressDialog created there.
		getrsouo();
		tishi.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Duplicates are matched by name only. For example, with history [A, B], tapping B
				// adds nothing, while tapping C appends it to make [A, B, C]; order is never
				// changed.
				if (data.size()!=0) {
					//验证是否存在
					boolean a= false;
					for (int i = 0; i < data.size(); i++) {
						if(!data.get(i).getName().equals(ssm.getData().get(position).getName())){
							a=false;
						}else{
							a=true;
							break;
						}
					}
						if(a!=true){
							data.add(ssm.getData().get(position));
						}
				}else{
					data.add(ssm.getData().get(position));
				}
				// Persists the whole history so that initview can restore it on the next launch.
				String ss= getJson(data);
				PreferencesUtils.putString(QuanJuSSActivity.this, "ss", ss);
				// The history list has an adapter only if history was non-empty at startup or
				// qingchu has run, hence the null check.
				if (listview.getAdapter()!=null) {
					((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
				}

				Intent intent = null;
				System.out.println(ssm.getData().get(position).getStatus().equals("2")&&ssm.getData().get(position).getDesc().equals("新房"));
				// A suggestion with status "2" and desc "新房" opens the detail screen with just its
				// id. Other suggestions open a list screen picked by desc, passing id, name, and
				// status under "type".
				if (ssm.getData().get(position).getStatus().equals("2")&&ssm.getData().get(position).getDesc().equals("新房")) {
					Intent intento= new Intent(QuanJuSSActivity.this, XinFangInfoActivity.class);
					intento.putExtra("id", ssm.getData().get(position).getId());
					startActivity(intento);
				}else{
					if (ssm.getData().get(position).getDesc().equals("租房")) {
						intent = new Intent(QuanJuSSActivity.this, ZuFangActivity.class);
					}
					if (ssm.getData().get(position).getDesc().equals("二手房")) {
						intent = new Intent(QuanJuSSActivity.this, ErShouFangListActivity.class);
					}
					if (ssm.getData().get(position).getDesc().equals("新房")) {
						intent = new Intent(QuanJuSSActivity.this, XinFangActivity.class);
					}

					intent.putExtra("canshuid", ssm.getData().get(position).getId());
					intent.putExtra("canshuname", ssm.getData().get(position).getName());
					intent.putExtra("type", ssm.getData().get(position).getStatus());
					startActivity(intent);
				}
			}
		});
		// History taps route exactly like suggestion taps, but read from data and leave the
		// history unchanged.
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent  = null;
				if (data.get(position).getDesc().equals("新房")&&data.get(position).getStatus().equals("2")) {
					Intent intent2 = new Intent(QuanJuSSActivity.this,
							XinFangInfoActivity.class);
					intent2.putExtra("id", data.get(position).getId());
					startActivity(intent2);
				}else{
					if (data.get(position).getDesc().equals("租房")) {
						intent = new Intent(QuanJuSSActivity.this, ZuFangActivity.class);
					}
					if (data.get(position).getDesc().equals("二手房")) {
						intent = new Intent(QuanJuSSActivity.this, ErShouFangListActivity.class);
					}
					if (data.get(position).getDesc().equals("新房")) {
						intent = new Intent(QuanJuSSActivity.this, XinFangActivity.class);
					}

					intent.putExtra("type", data.get(position).getStatus());
					intent.putExtra("canshuid", data.get(position).getId());
					intent.putExtra("canshuname", data.get(position).getName());

					startActivity(intent);
				}
			}
		});
		// Hot-keyword taps choose the list screen from type "1", "2" or "3" and pass only the
		// keyword, under "key".
		resou.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				Intent intent = null;
				if (reSouM.getData().get(postion).getType().equals("1")) {
					intent = new Intent(QuanJuSSActivity.this, ZuFangActivity.class);					
				}
				if (reSouM.getData().get(postion).getType().equals("2")) {
					intent = new Intent(QuanJuSSActivity.this, ErShouFangListActivity.class);
				}
				if (reSouM.getData().get(postion).getType().equals("3")) {
					intent = new Intent(QuanJuSSActivity.this, XinFangActivity.class);
				}
				
				intent.putExtra("key", reSouM.getData().get(postion).getKeyword());
				startActivity(intent);
			}			
		});	
	}
	/**
	 * History is parsed before any view lookups. Because everything is inside one try, a parse
	 * failure jumps to the catch and skips the view binding that follows.
	 */
	private void initview() {
		try {

			if(!TextUtils.isEmpty(PreferencesUtils.getString(this, "ss"))){
				System.out.println(PreferencesUtils.getString(this, "ss"));
				//创建字符串
				String myjson = PreferencesUtils.getString(this, "ss");;
				//将字符串转换为jsonobject对象
				JSONObject jsonobj = com.alibaba.fastjson.JSONObject.parseObject(myjson);
				//把jsonobj数组中的值取出来作为新对象array
				JSONArray ja = jsonobj.getJSONArray("list");
				for (int i = 0; i < ja.size(); i++) {
					JSONObject jsonObject=ja.getJSONObject(i);
					// Null array entries are skipped rather than added as empty items.
					if (jsonObject!=null) {
						SSM.SS s= new SSM.SS();
						s.setName(jsonObject.getString("name"));
						s.setId(jsonObject.getString("id"));
						s.setDesc(jsonObject.getString("desc"));
						s.setType(jsonObject.getString("type"));
						s.setStatus(jsonObject.getString("status"));
						data.add(s);
					}
				}

			}

			pg = new ProgressDialog(this);
			et_ss = (EditText) findViewById(R.id.zongsssearch);
			ll = (LinearLayout) findViewById(R.id.ll_souqian);
			resou = (CustomGridView) findViewById(R.id.griviewzdzuk);
			listview = (MyListView) findViewById(R.id.listview_lis);
			tishi = (ListView) findViewById(R.id.listview_aslis);


			// Fires a request on every change, including deletions down to empty text.
			et_ss.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					getdata();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// The history adapter is attached only when a stored string exists. Otherwise the list
			// has no adapter until qingchu sets one.
			if(!TextUtils.isEmpty(PreferencesUtils.getString(this, "ss"))){

				listview.setAdapter(new CommonAdapter<SSM.SS>(this, data, R.layout.item_sousuo) {
					@Override
					public void convert(ViewHolder helper, SSM.SS item) {
						TextView name = helper.getView(R.id.tv_sousuo_name);
						TextView type = helper.getView(R.id.tv_sousuo_nametype);
						TextView num = helper.getView(R.id.tv_sousuo_namenum);
						num.setVisibility(View.GONE);

						name.setText(item.getName());
						type.setText(" - " + item.getDesc());
					}
				});
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Posts to HttpIp.Hot with no parameters on a worker thread, and assigns reSouM before
	 * signalling the handler. Message 0 means msgcode "0". An empty reply, any other code, or an
	 * exception sends 2, which leaves the grid empty.
	 */
	private void getrsouo() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();

		new Thread() {
			public void run() {
				try {
					String string = NetUtils.sendByClientPost(HttpIp.Hot, null);
					if (TextUtils.isEmpty(string)) {
						handler_get.sendEmptyMessage(2);
					} else {
						Gson gson = new Gson();
						reSouM = gson.fromJson(string, ReSouM.class);
						if (reSouM.getMsgcode().equals("0")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
		}.start();
	}

	Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The dialog closes for every message; only code 0 fills the grid.
			pg.dismiss();
			switch (msg.what) {
			case 0:
				showdata();
				break;
			}
		}

		private void showdata() {
			resou.setAdapter(new CommonAdapter<ReSouM.DataBean>(QuanJuSSActivity.this, reSouM.getData(), R.layout.item_liu) {
				@Override
				public void convert(ViewHolder helper, ReSouM.DataBean item) {
					TextView name = helper.getView(R.id.resou_teview);
					ImageView hotIcon = helper.getView(R.id.ss_hot);
					name.setText(item.getKeyword());
				}
			});
		}
	};
	/**
	 * Bound from the layout. With the suggestions hidden (flag 0) it closes the screen; otherwise
	 * it restores the history and hot panel and resets flag.
	 */
	public void wancheng(View view){
		if(flag==0){
			finish();
		}else{
			ll.setVisibility(View.VISIBLE);
			tishi.setVisibility(View.GONE);
			flag = 0;
		}
		
	}
	/**
	 * Clears the history and saves {"list":[]}, then re-reads it. The parsed array is empty, so
	 * the loop adds nothing. A fresh adapter is set so the history list also appears when none was
	 * attached before.
	 */
	public void qingchu(View view){
	data.clear();
		String ss= getJson(data);
		PreferencesUtils.putString(QuanJuSSActivity.this, "ss", ss);
		//创建字符串
		String myjson = PreferencesUtils.getString(this, "ss");
		//将字符串转换为jsonobject对象
		JSONObject jsonobj = com.alibaba.fastjson.JSONObject.parseObject(myjson);
		//把jsonobj数组中的值取出来作为新对象array
		JSONArray ja = jsonobj.getJSONArray("list");
		for (int i = 0; i < ja.size(); i++) {
			JSONObject jsonObject=ja.getJSONObject(i);
			SSM.SS s= new SSM.SS();
			s.setName(jsonObject.getString("name"));
			s.setId(jsonObject.getString("id"));
			s.setDesc(jsonObject.getString("desc"));
			s.setType(jsonObject.getString("type"));
			data.add(s);
		}

		listview.setAdapter(new CommonAdapter<SSM.SS>(QuanJuSSActivity.this, data, R.layout.item_sousuo) {
			@Override
			public void convert(ViewHolder helper, SSM.SS item) {
				TextView name = helper.getView(R.id.tv_sousuo_name);
				TextView type = helper.getView(R.id.tv_sousuo_nametype);
				TextView num = helper.getView(R.id.tv_sousuo_namenum);
				num.setVisibility(View.GONE);

				name.setText(item.getName());
				type.setText(" - " + item.getDesc());
			}
		});
	}
	/**
	 * 展示搜索结果
	 */
	private void getdata() {
		// This runs on every text change, so each keystroke starts its own request thread.
		// Whichever reply is handled last sets ssm, together with the list it shows.
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();

		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<>();
					// The city comes from the "cityid" preference.
					mHashMap.put("city_id", PreferencesUtils.getString(QuanJuSSActivity.this, "cityid"));
					// The keyword is read on the worker thread when the request starts, so it can
					// already include keystrokes typed after the triggering change.
					mHashMap.put("keyword", et_ss.getText().toString());

					String string = NetUtils.sendByClientPost(HttpIp.SearchAll, mHashMap);
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
						return;
					}

					Gson gson = new Gson();

					// Handed through the message, so ssm changes only with the suggestions shown.
					SSM reply = gson.fromJson(string, SSM.class);
					// Code 0 carries the parsed reply. A non-zero msgcode sends 2, and an empty
					// reply or an exception sends 1, neither with a reply; ssm then keeps its
					// previous value.
					if (reply.getMsgcode().equals("0")) {
						handler_data.obtainMessage(0, reply).sendToTarget();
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


	//创建handle对象
	Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog closes on every outcome, even when several requests overlap.
			pg.dismiss();
			switch (msg.what) {
			case 0: {
				ssm = (SSM) msg.obj;
				// Sets flag to 1 so that wancheng returns to the history panel instead of
				// finishing.
				flag = 1;
				ll.setVisibility(View.GONE);
				tishi.setVisibility(View.VISIBLE);
				tishi.setAdapter(new CommonAdapter<SSM.SS>(QuanJuSSActivity.this, ssm.getData(), R.layout.item_sousuo) {
					@Override
					public void convert(ViewHolder helper, SSM.SS item) {
						TextView name = helper.getView(R.id.tv_sousuo_name);
						TextView type = helper.getView(R.id.tv_sousuo_nametype);
						TextView num = helper.getView(R.id.tv_sousuo_namenum);
						ImageView img = helper.getView(R.id.img_sousuo);
						img.setVisibility(View.GONE);
						name.setText(item.getName());
						type.setText(" - " + item.getDesc());
						// Type "3" counts are shown with the "约" prefix; other types show the
						// plain count.
						if(item.getType().equals("3")){
							num.setText("约"+item.getCount() + "条");
						}else{
							num.setText(item.getCount() + "条");
						}
					}
				});

				break;
			}
			// A failed or empty reply returns to the history and hot panel.
			case 1: {
				flag = 0;
				ll.setVisibility(View.VISIBLE);
				tishi.setVisibility(View.GONE);
				break;
			}
			case 2: {
				flag =0;
				ll.setVisibility(View.VISIBLE);
				tishi.setVisibility(View.GONE);

			}
			default:
				break;
			}
		}
	};
	/**
	 * Wraps the given object under "list" and serializes it with fastjson. This is the same shape
	 * that initview and qingchu parse back.
	 */
	public String getJson(Object object) {

		HashMap<String, Object> hashMap=new HashMap<String,Object>();

		hashMap.put("list", object);
		String myjson = com.alibaba.fastjson.JSON.toJSONString(hashMap);
		return myjson;

	}

}
