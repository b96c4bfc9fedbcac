/*
 * Lets the user pick an area in two steps: the left list shows the districts in GetData.qudata2,
 * and the right list shows places for the selected district. Districts are taken from the cache,
 * or loaded on a worker thread for the saved cityid. handler_quyu then fills both lists in their
 * 附近 state. Tapping a district loads its business areas on a thread, and handler_shangquan shows
 * them. Tapping the right list returns the chosen name to the caller and finishes.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolin.adapter.CityListAdapter;
import com.selnolin.model.ShangQuanM;
import com.selnolin.share.Data;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.GetData;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;

public class ChengShiActivity extends BaseActivity {

	ListView quListView;
	ListView addListView;

	ProgressDialog pg;

	int weizhi;

	/**
	 * Name of the district selected on the left. It starts at 附近 to match what handler_quyu shows,
	 * and it decides which list a right-side tap reads.
	 */
	String qu = "附近";
	String xian = "不限";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cheng_shi);
		AddActivity(this);
		initview();
		changeTitle("选择区域");
		
		// On the cached path, handler_quyu still calls pg.dismiss, which is harmless because the
		// dialog was never shown.
		if (GetData.qudata2 != null && GetData.qudata2.size() != 0) {
			handler_quyu.sendEmptyMessage(0);
		}else {
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
			new Thread(){
				public void run() {
					// The message is sent whatever getqu2 does, and the handler reads
					// GetData.qudata2 as it stands at that moment.
					GetData.getqu2(PreferencesUtils.getString(ChengShiActivity.this, "cityid"));
					handler_quyu.sendEmptyMessage(0);
				};
			}.start();
		}
		
		addListView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3)
            {
                // While 附近 is selected, the right list shows Data.fujindata, so arg2 indexes that
                // list; otherwise arg2 indexes ShangQuandata. A 不限 business area returns the
                // district name itself, so choosing 不限 under district X returns X.
                if (qu.equals("附近"))
                {
					xian = Data.fujindata.get(arg2).getName();
                }
                else
                {
                    if (ShangQuandata.get(arg2).getAddress_name().equals("不限"))
                    {
                        xian = qu;
                    }
                    else
                    {
                        xian = ShangQuandata.get(arg2).getAddress_name();
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("city", xian);
                // The caller reads the chosen name from the "city" extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
	}

	private void initview() {
		pg = new ProgressDialog(this);
		quListView = (ListView) findViewById(R.id.lv_xichebaoyang_quyu_shen);
		addListView = (ListView) findViewById(R.id.lv_xichebaoyang_quyu_sh);
		quListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				// The district adapter is rebuilt with the tapped district's name, and qu is
				// updated to that name before any reply can arrive.
				CityListAdapter<String> cityListAdapter = new CityListAdapter<String>(ChengShiActivity.this, GetData.qudata2,R.layout.item_danlist,GetData.qudata2.get(arg2).getName());
				qu = GetData.qudata2.get(arg2).getName();
				quListView.setAdapter(cityListAdapter);
				if (GetData.qudata2.get(arg2).getName().equals("附近")) 
				{
					CityListAdapter<String> cityListAdapter1 = new CityListAdapter<String>(ChengShiActivity.this, Data.fujindata,R.layout.item_danlist,"22");
					addListView.setAdapter(cityListAdapter1);
				}
				else 
				{
					// The second list stays empty until the district's business areas arrive, so no
					// tap reads the list of the district shown before. The handler takes the reply
					// and builds the adapter that shows it.
					addListView.setAdapter(null);
					new Thread(){
						public void run() {
							// arg2 travels in arg1 so the handler can tell which district the
							// reply belongs to.
							handler_shangquan.obtainMessage(0, arg2, 0, GetData.getshangquan(GetData.qudata2.get(arg2).getId(), "0")).sendToTarget();
						};
					}.start();
				}
				
			}
		});
	}

	/**
	 * Business areas of the selected district. Each accepted reply replaces this list, and the
	 * right-list tap reads it.
	 */
	ArrayList<ShangQuanM.ShangQuan> ShangQuandata = new ArrayList<ShangQuanM.ShangQuan>();
	Handler handler_shangquan = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what)
			{
			case 0:
				// A reply for a district tapped before the current one is dropped.
				if (!GetData.qudata2.get(msg.arg1).getName().equals(qu)) {
					break;
				}
				// The cast assumes getshangquan returns an ArrayList of ShangQuan; any other type
				// throws here.
				ShangQuandata = (ArrayList<ShangQuanM.ShangQuan>) msg.obj;
				CommonAdapter<ShangQuanM.ShangQuan> mCommonAdapter = new CommonAdapter<ShangQuanM.ShangQuan>(ChengShiActivity.this, ShangQuandata, R.layout.item_danlist) 
				{
					@Override
					public void convert(ViewHolder helper, ShangQuanM.ShangQuan item) 
					{
						TextView textView2 = (TextView) helper.getView(R.id.textView2);
						textView2.setText(item.getAddress_name());
					}
				};
				addListView.setAdapter(mCommonAdapter);
				break;
			default:
				break;
			}
		};
	};
	
	Handler handler_quyu = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			pg.dismiss();
			// Both lists reset to their 附近 state, matching the initial value of qu.
			CityListAdapter<String> cityListAdapter = new CityListAdapter<String>(ChengShiActivity.this, GetData.qudata2,R.layout.item_danlist,"附近");
			quListView.setAdapter(cityListAdapter);
			CityListAdapter<String> cityListAdapter1 = new CityListAdapter<String>(ChengShiActivity.this, Data.fujindata,R.layout.item_danlist,"22");
			addListView.setAdapter(cityListAdapter1);
		};
	};
}
