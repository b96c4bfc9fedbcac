/*
 * Shows the signed-in user's collected second-hand houses as a paged pull-to-refresh list.
 * onResume and pull-down reset the page to one and call getdata, and pull-up calls it with the
 * current page. getdata posts the page and the stored user id on a background thread, parses the
 * reply into the shared ershouFangListM field, and sends handler_data code 0 (success), 1 (empty
 * reply or failure) or 2 (server rejected). On the main thread the handler then hides the progress
 * dialog, appends rows and advances the page.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.adapter.ErshouFangFangAdapter;
import com.selnolin.model.ChuShouM;
import com.selnolin.model.ErshouFangListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WoShouCangFangYuanActivity extends BaseActivity {
TextView emptyView;
	
	/**
	 * Next page to request; it starts at 1 and is reset to 1 before every full reload.
	 */
	int pageNumber = 1;
	PullToRefreshListView listview;
	ArrayList<ErshouFangListM.ErshouFangList> data = new ArrayList<>();
	ProgressDialog progressDialog;
	ErshouFangFangAdapter<ErshouFangListM.ErshouFangList> adapter;
	ImageLoader imageLoader;
	/**
	 * Written by the background thread in getdata and read by handler_data only after a code-0
	 * message, so each reply is consumed once.
	 */
	ChuShouM ershouFangListM;
	 int unusedCount = 0;;

	@Override
	protected void onResume() {
		super.onResume();
// onResume runs after onCreate and on every return to this screen, so the first load happens here
// and the list is rebuilt from page one each time.
pageNumber=1;
		getdata();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wo_shou_cang_fang_yuan);
		changeTitle("我收藏房源");
		AddActivity(this);
		initview();
		// initview must run first because it creates progressDialog; handler_data dismisses this
		// dialog when the request started in onResume reports back.
		progressDialog.setMessage("加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(WoShouCangFangYuanActivity.this, ErShouFangInfoActivity.class);
				// Positions include the header row of the pull-to-refresh list, so one is
				// subtracted: tapping the first house gives position 1 and reads data index 0.
				intent.putExtra("id", data.get(arg2-1).getId());
				startActivity(intent);
			}});
	}

	private void getdata() {
		// Clearing before a page-one request makes a reload replace the old rows instead of
		// appending page one again after them.
		if (pageNumber == 1) {
			data.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<>();
					mHashMap.put("page", pageNumber);
					mHashMap.put("id", PreferencesUtils.getString(WoShouCangFangYuanActivity.this, "id"));
					String string = NetUtils.sendByClientPost(HttpIp.UserdHouseCollect, mHashMap);
					// An empty body and any thrown exception, including a parse failure, both map
					// to code 1, which shows the timeout toast.
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
						return;
					}
					Gson gson = new Gson();
					ershouFangListM = gson.fromJson(string, ChuShouM.class);
					if (ershouFangListM.getMsgcode().equals("0")) {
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
	 * The handler is created while the activity is constructed, so its messages run on the main
	 * thread, where the list and the dialog can be changed.
	 */
	Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			// Every outcome hides the dialog and ends the pull animation, so a failed request does
			// not leave the spinner running.
			progressDialog.dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// The page advances only when a page of data came back, so the next pull-up after
				// an empty reply asks for the same page again.
				if (ershouFangListM.getData() != null) {
					pageNumber++;
					data.addAll(ershouFangListM.getData());
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					// The adapter is created on the first success and wraps the same data list, so
					// later pages only need addAll and a notify.
					adapter = new ErshouFangFangAdapter<ErshouFangListM.ErshouFangList>(
							WoShouCangFangYuanActivity.this, data, R.layout.item_zufang);
					listview.setAdapter(adapter);
				}
				break;
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(WoShouCangFangYuanActivity.this, "请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	private void initview() {
		imageLoader = new ImageLoader(this);
		progressDialog = new ProgressDialog(this);
		listview = (PullToRefreshListView) findViewById(R.id.lv_shoucang_list);
		emptyView=(TextView)findViewById(R.id.tv_ershoufangshou_wu);
		// BOTH enables pull-down, which reloads from page one, and pull-up, which fetches the next
		// page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setEmptyView(emptyView);
	
		
	
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// The label is computed once, when the listener is created, so every later refresh
			// shows that same time.
			String label = DateUtils.formatDateTime(WoShouCangFangYuanActivity.this,System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy();
				startLables.setLastUpdatedLabel(label);
				pageNumber=1;
				progressDialog.setMessage("加载中...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				getdata();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy();
				endLables.setLastUpdatedLabel(label);
				// The page is not reset here, because the last successful load already advanced it
				// to the next page.
				getdata();
			}

		});
		
	}
	


	/**
	 * getView ignores the item and the shared convert method. It inflates
	 * item_mailoubao_ershoufang rows through ViewHolder and hides the sale panel, the divider and
	 * the status, leaving every text and image unfilled.
	 */
	public class ShouCangAdapter<T> extends CommonAdapter<T>{
		
		/**
		 * 构造函数
		 */
		 
		public ShouCangAdapter(Context context, List<T> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			
		}

		@Override
		public void convert(ViewHolder helper, T item) {
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			/**
			 * 设置item数据
			 */
			
			ViewHolder viewHolder = ViewHolder.get(mContext,
					convertView, parent, R.layout.item_mailoubao_ershoufang,
					position);
			ImageView imageView = viewHolder.getView(R.id.iv_ershoufang_img);
			TextView shangjia = viewHolder.getView(R.id.tv_ershoufang_fenlei);
			TextView shangpinzhuangtai = viewHolder.getView(R.id.tv_ershoufang_chushouzhuangtai);
			TextView ershoufangname = viewHolder.getView(R.id.tv_mailoubao_ershoufangname);
			TextView address = viewHolder.getView(R.id.tv_ershoufang_add);
			TextView shangpinleixing = viewHolder.getView(R.id.tv_ershouyfang_leixing);
			TextView tv_ershouang_money = viewHolder.getView(R.id.tv_ershouang_money);
			TextView ershouang_kehu=viewHolder.getView(R.id.ershouang_kehu);
			TextView ershouang_xiugai=viewHolder.getView(R.id.ershouang_xiugai);
			TextView ershouang_shanchu=viewHolder.getView(R.id.ershouang_shanchu);
			TextView ershouang_yishou=viewHolder.getView(R.id.ershouang_yishou);
			LinearLayout lljushou=viewHolder.getView(R.id.ll_chushou);
			
			TextView ershouang_b1=viewHolder.getView(R.id.ershouang_b1);
			TextView ershouang_b2=viewHolder.getView(R.id.ershouang_b2);
			TextView ershouang_b3=viewHolder.getView(R.id.ershouang_b3);
			View view =viewHolder.getView(R.id.ershoufang_view);
			lljushou.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			shangpinzhuangtai.setVisibility(View.GONE);
			
			return viewHolder.getConvertView();
		}
	}
}
