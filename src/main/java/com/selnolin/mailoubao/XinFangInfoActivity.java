/*
 * Loads a new-house project by the "id" extra. getdata fetches NewInfo and then NewCeping on a
 * background thread and sends handler_data a code, and case 0 fills the views and builds the three
 * lists. cePingM's topics drive both the grid, whose items carry a check flag, and the text under
 * it, through showceping. doclick opens the related screens with the same id. A review stored
 * through onActivityResult runs getdata again, which rebuilds every adapter.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.adapter.LouPanCePingAdapter;
import com.selnolin.adapter.LouPanCePingAdapter2;
import com.selnolin.adapter.PingjiaAdapter;
import com.selnolin.model.XinFangCePingM;
import com.selnolin.model.XinFangInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.view.CustomGridView;
import com.selnolin.view.MyListView;

import java.util.HashMap;

/**
 * New-house project detail for the "id" extra: cover, price, address, features, facts, the evaluation
 * (points from NewInfo, topics from NewCeping) and the latest reviews. Opens the album, the buildings, all
 * reviews and, once logged in, the review form; a posted review reloads the detail.
 */
public class XinFangInfoActivity extends BaseActivity {
	ProgressDialog pg;
	ImageLoader imageLoader;
	XinFangInfoM infoM;
	/**
	 * The grid's topics. showceping changes their check flags in place, so the grid adapter reads
	 * the new state on notifyDataSetChanged.
	 */
	XinFangCePingM cePingM;
	/**
	 * Kept as a field because showceping must notify it after changing check flags.
	 */
	LouPanCePingAdapter2<XinFangCePingM.CePing> cepingadapter;
	ImageView img;
	TextView price, add, tese, facts, cepingcon, pingjia;
	MyListView cepinglist, evalist;
	CustomGridView cepinggrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xin_fang_info);
		AddActivity(this);
		changeTitle("楼盘详情");
		pg = new ProgressDialog(this);
		imageLoader = new ImageLoader(this);
		img = (ImageView) findViewById(R.id.iv_xinfanginfo_img);
		price = (TextView) findViewById(R.id.tv_xinfanginfo_price);
		add = (TextView) findViewById(R.id.tv_xinfanginfo_add);
		tese = (TextView) findViewById(R.id.tv_xinfanginfo_tese);
		facts = (TextView) findViewById(R.id.tv_xinfanginfo_facts);
		cepingcon = (TextView) findViewById(R.id.tv_xinfanginfo_cepingcon);
		pingjia = (TextView) findViewById(R.id.tv_xinfanginfo_pingjia);
		cepinglist = (MyListView) findViewById(R.id.lv_xinfanginfo_ceping);
		evalist = (MyListView) findViewById(R.id.lv_xinfanginfo_eva);
		cepinggrid = (CustomGridView) findViewById(R.id.gv_xinfanginfo_ceping);
		cepinggrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A grid tap selects the topic at that position in cePingM's list.
				showceping(position);
			}
		});
		getdata();
	}

	/** Loads NewInfo and NewCeping; 0 when both came back with msgcode "0". */
	private void getdata() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("id", getIntent().getStringExtra("id"));
					String string = NetUtils.sendByClientPost(HttpIp.NewInfo, mHashMap);
					// Both requests send the same id map, and failure of either one fails the
					// whole load.
					String ceping = NetUtils.sendByClientPost(HttpIp.NewCeping, mHashMap);
					// An empty reply from either request counts as a timeout, code 1.
					if (TextUtils.isEmpty(string) || TextUtils.isEmpty(ceping)) {
						handler_data.sendEmptyMessage(1);
						return;
					}
					Gson gson = new Gson();
					infoM = gson.fromJson(string, XinFangInfoM.class);
					cePingM = gson.fromJson(ceping, XinFangCePingM.class);
					if (infoM.getMsgcode().equals("0") && cePingM.getMsgcode().equals("0")) {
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

	Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				XinFangInfoM.XinFangInfo info = infoM.getData();
				changeTitle(info.getTitle());
				imageLoader.DisplayImage(HttpIp.Ip + info.getImage(), img, false);
				price.setText(info.getPrice() + "元/平");
				add.setText(info.getAddress());
				StringBuilder names = new StringBuilder();
				for (int i = 0; i < info.getTese().size(); i++) {
					names.append(info.getTese().get(i).getName()).append("  ");
				}
				// trim drops the spaces after the last name, e.g. "A  B  " becomes "A  B".
				tese.setText(names.toString().trim());
				facts.setText("在售" + info.getSell() + "套  " + info.getType() + "  " + info.getZx() + "  开盘："
						+ info.getKaipan());
				// NewInfo's own ceping points go to this list; NewCeping's topics go to the grid
				// below.
				cepinglist.setAdapter(new LouPanCePingAdapter<XinFangInfoM.CePing>(XinFangInfoActivity.this,
						info.getCeping(), R.layout.item_loupanceping));
				cepingadapter = new LouPanCePingAdapter2<XinFangCePingM.CePing>(XinFangInfoActivity.this,
						cePingM.getData(), R.layout.item_loupanceping);
				cepinggrid.setAdapter(cepingadapter);
				// The first topic is selected on load. With no topics showceping is skipped, since
				// it reads the entry at the given position.
				if (cePingM.getData().size() > 0) {
					showceping(0);
				}
				evalist.setAdapter(new PingjiaAdapter<XinFangInfoM.Eva>(XinFangInfoActivity.this, info.getEva(),
						R.layout.item_pingjia));
				// The link shows the server's eva_count, not the number of reviews in eva.
				pingjia.setText("查看全部点评（" + info.getEva_count() + "）");
				break;
			case 1:
				Toast.makeText(XinFangInfoActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(XinFangInfoActivity.this, infoM.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/** Marks the evaluation topic at the position and shows its text. */
	private void showceping(int position) {
		// Exactly one topic gets check 1 and all others get 0, e.g. position 2 of four gives 0, 0,
		// 1, 0. The position must be inside the list.
		for (int i = 0; i < cePingM.getData().size(); i++) {
			cePingM.getData().get(i).setCheck(i == position ? 1 : 0);
		}
		cepingadapter.notifyDataSetChanged();
		cepingcon.setText(cePingM.getData().get(position).getContent());
	}

	public void doclick(View view) {
		Intent intent = null;
		// The first three cases share the tail that adds the id and starts the screen. The review
		// case returns early because it needs startActivityForResult.
		switch (view.getId()) {
		case R.id.iv_xinfanginfo_img:
		case R.id.tv_xinfanginfo_pic:
			intent = new Intent(this, QuanBuPicActivity.class);
			break;
		case R.id.tv_xinfanginfo_loudong:
			intent = new Intent(this, LouDongInfoActivity.class);
			break;
		case R.id.tv_xinfanginfo_pingjia:
			intent = new Intent(this, SuoYouDianPingActivity.class);
			break;
		case R.id.bt_xinfanginfo_dianping:
			if (PreferencesUtils.getInt(this, "login") != 1) {
				// A logged-out user goes to login, and the review form does not open.
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			intent = new Intent(this, FaBiaoDianPingActivity.class);
			intent.putExtra("id", getIntent().getStringExtra("id"));
			// onActivityResult does not check this request code 1; it reloads on RESULT_OK with
			// "is" set to "ok".
			startActivityForResult(intent, 1);
			return;
		}
		intent.putExtra("id", getIntent().getStringExtra("id"));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FaBiaoDianPing answers RESULT_OK with "is" = "ok" once the review is stored.
		if (resultCode == RESULT_OK && data != null && "ok".equals(data.getStringExtra("is"))) {
			getdata();
		}
	}
}
