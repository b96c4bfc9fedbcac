/*
 * Searches named places by keyword within the stored city and returns the one the user taps to the
 * calling screen. getData runs once on create and again on every text change, posting keyword and
 * city_id from a worker thread. Each call numbers itself from asked, and handler_list shows only
 * the reply whose number is still the latest. The text watcher empties the list before each new
 * search, and a tapped row returns name, id, lat, lng and address as result extras.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.XiaoQuNameM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class XuanXiaoQuActivity extends BaseActivity
{
	// The number of the latest search; handler_list drops the replies to earlier ones.
	int asked;
	/**
	 * Backs the adapter. It is cleared in the text watcher and filled in handler_list, both on the
	 * main thread, so the adapter never sees it change mid-draw.
	 */
	ArrayList<XiaoQuNameM.XiaoQuName> dataArrayList = new ArrayList<XiaoQuNameM.XiaoQuName>();
	ProgressDialog pg;
	ListView listview;
	xiaoquadapter adapter;
	EditText id_etsearch;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xuan_xiao_qu);
		changeTitlelv("小区名称");
		initview();
		getData();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent();
				intent.putExtra("name", dataArrayList.get(position).getName());
				intent.putExtra("id", dataArrayList.get(position).getId());
				intent.putExtra("lat", dataArrayList.get(position).getLat());
				intent.putExtra("lng", dataArrayList.get(position).getLng());
				intent.putExtra("add", dataArrayList.get(position).getAddress());
				// RESULT_OK with the five extras is the only result this screen sets; leaving by
				// back sets none here.
				setResult(RESULT_OK, intent);
				finish();
				
				
			}
		});
		id_etsearch.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Empties the old results and tells the adapter at once, so its count matches the
				// list while the new search is pending.
				dataArrayList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Each keystroke starts its own request. For example the load in onCreate is
				// search 1 and typing three letters makes searches 2, 3 and 4; only the reply
				// carrying 4 is shown.
				getData();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
				
			}
		});
	}
	private void initview() {
		pg = new ProgressDialog(this);
		listview=(ListView)findViewById(R.id.lv_xiaoqu_sousuo);
		id_etsearch=(EditText)findViewById(R.id.et_xiaoqu_s);
	}
	private void getData() {
		pg.setMessage("获取小区...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		// Incremented on the main thread and captured as final, so the worker can hand its search
		// number back in arg1.
		final int number = ++asked;
		new Thread(){
        	@Override
        	public void run() {
        		try
                {
        			HashMap<String, Object> paHashMap=new HashMap<>();
        			// On the first load the field is empty, so the keyword sent is an empty
        			// string.
        			paHashMap.put("keyword", id_etsearch.getText().toString().trim());
        			paHashMap.put("city_id", PreferencesUtils.getString(XuanXiaoQuActivity.this, "cityid"));
                	String mStringResult = NetUtils.sendByClientPost(
                			HttpIp.XIAOQUID, paHashMap);
                	
                    if (TextUtils.isEmpty(mStringResult))
                    {
                        handler_list.sendEmptyMessage(1);
                    }
                    else
                    {
                    	Gson gson=new Gson();
                    	XiaoQuNameM reply=gson.fromJson(mStringResult, XiaoQuNameM.class);
                    	if (reply.getMsgcode().equals("0"))
                    	{
                    		// The number rides in arg1 and the parsed reply in obj, so no shared
                    		// field is needed between requests.
                    		handler_list.obtainMessage(0, number, 0, reply).sendToTarget();
                    	}else{
                    		// Failure codes carry no search number, so the handler does not filter
                    		// them and simply refreshes the current list.
                    		handler_list.sendEmptyMessage(2);
                    	}
                    }
                } catch (Exception e)
                {
                    handler_list.sendEmptyMessage(1);
                    e.printStackTrace();
                }
        	}
        }.start(); 
	}
	Handler handler_list = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// Dismisses for every message, including a reply that is then dropped as stale.
				pg.dismiss();
				switch (msg.what)
				{
				case 0:
					// Appends rather than replaces. Clearing is done by the text watcher, and on
					// the first load the list starts empty. A reply to an earlier search is dropped.
					if (msg.arg1 != asked) {
						break;
					}
					dataArrayList.addAll(((XiaoQuNameM) msg.obj).getData());
					reflushAdapter();
					break;
				case 1:
					// Refreshes whatever the list holds now, which after a text change is already
					// empty.
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					break;
				case 2:
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// The first accepted reply creates and attaches the adapter. Until then adapter is null,
		// which is why the other paths check it before notifying.
		private void reflushAdapter()
		{
			if(adapter==null){
				adapter= new xiaoquadapter();
				listview.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		};
	};
	
	public class xiaoquadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dataArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh selcityitem row on each call and shows only the name.
			View view = getLayoutInflater().inflate(R.layout.selcityitem, null);
			TextView textView = (TextView) view.findViewById(R.id.textView1);
			textView.setText(dataArrayList.get(position).getName());
			return view;
		}
		
	}
}
