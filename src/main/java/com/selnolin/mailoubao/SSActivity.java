/*
 * Suggestion picker that hands its choice back to the launching screen through setResult. It sends
 * the city, the "sta" intent extra as status, and the typed keyword to HttpIp.CheckAlert once at
 * start and again on every text change. Replies arrive at handler_data, which stores the parsed
 * SSM in ssm and rebuilds the list from it. Tapping a suggestion returns its id, name and type.
 * Tapping tv_ss instead returns the raw typed text under "key".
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.model.SSM;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.ViewHolder;

import java.util.HashMap;

public class SSActivity extends Activity {
	EditText et;
	ProgressDialog pg;
	SSM ssm;
	ListView listview;
	TextView tv_ss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ss);
		// Publishes this instance through the static Data.ss field.
		Data.ss = this;
		initview();
		// The first request goes out with an empty keyword, before the user types anything.
		getdata();

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("id", ssm.getData().get(position).getId());
				intent.putExtra("name", ssm.getData().get(position).getName());
				intent.putExtra("type", ssm.getData().get(position).getType());
				// The result carries the id, name and type of the tapped suggestion.
				SSActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Each edit starts a separate request thread. The reply handled last decides the list
		// shown.
		et.addTextChangedListener(new TextWatcher() {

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

	}

	private void initview() {
		pg = new ProgressDialog(this);
		et = (EditText) findViewById(R.id.etsearch);
		tv_ss = (TextView) findViewById(R.id.tv_ss);
		listview = (ListView) findViewById(R.id.listview_tishi);
		// Returns only the typed text, so the caller receives either "key" or the id, name and
		// type of a suggestion.
		tv_ss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("key", et.getText().toString());
				SSActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	// handle对象
	Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog closes for every message code. A parsed reply comes with the message and
			// becomes the list that is shown and tapped.
			pg.dismiss();
			if (msg.obj != null) ssm = (SSM) msg.obj;
			switch (msg.what) {
			case 0: {
				listview.setAdapter(new CommonAdapter<SSM.SS>(SSActivity.this, ssm.getData(), R.layout.searchitem) {
					@Override
					public void convert(ViewHolder helper, SSM.SS item) {
						TextView name = helper.getView(R.id.textViews1);
						name.setText(item.getName());
					}
				});
				break;
			}
			case 1: {
				// a failed request may leave no parsed result
				if (ssm != null) {
					listview.setAdapter(new CommonAdapter<SSM.SS>(SSActivity.this, ssm.getData(), R.layout.searchitem) {
						@Override
						public void convert(ViewHolder helper, SSM.SS item) {
							TextView name = helper.getView(R.id.textViews1);
							name.setText(item.getName());
						}
					});
				}

				// Code 1 always shows the toast, whether or not an older list could be redrawn.
				Toast.makeText(SSActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
			// Code 2 means a parsed reply with a non-zero msgcode, and its list is still shown.
			case 2: {
				listview.setAdapter(new CommonAdapter<SSM.SS>(SSActivity.this, ssm.getData(), R.layout.searchitem) {
					@Override
					public void convert(ViewHolder helper, SSM.SS item) {
						TextView name = helper.getView(R.id.textViews1);
						name.setText(item.getName());
					}
				});

			}
			default:
				break;
			}
		}
	};
	private void getdata() {
		pg.setMessage("加载中...");
		pg.setCanceledOnTouchOutside(false);
		pg.show();

		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> mHashMap = new HashMap<>();
					mHashMap.put("city_id", PreferencesUtils.getString(SSActivity.this, "cityid"));
					// The status is taken from the "sta" extra of the launching intent.
					mHashMap.put("status", getIntent().getStringExtra("sta"));
					mHashMap.put("keyword", et.getText().toString());

					String string = NetUtils.sendByClientPost(HttpIp.CheckAlert, mHashMap);
					if (TextUtils.isEmpty(string)) {
						handler_data.sendEmptyMessage(1);
						return;
					}

					Gson gson = new Gson();
					SSM reply = gson.fromJson(string, SSM.class);
					// Both msgcode branches attach the parsed reply. Only the empty-reply and
					// exception paths send 1 without one, which leaves the previous ssm in place.
					if (reply.getMsgcode().equals("0")) {
						handler_data.obtainMessage(0, reply).sendToTarget();
					} else {
						handler_data.obtainMessage(2, reply).sendToTarget();
					}

				} catch (Exception e) {
					handler_data.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Finishes without calling setResult, so the caller gets RESULT_CANCELED.
	 */
	public void back(View view) {
		finish();
	}
}
