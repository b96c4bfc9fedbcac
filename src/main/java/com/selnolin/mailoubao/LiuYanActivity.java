/*
 * Sends a message about an item: on a background thread the trimmed EditText text is posted with
 * the item "id", receiver "uid" and sender id from preferences, and handler_list shows the outcome
 * as a toast on the main thread. A successful post closes the screen. Tapping outside the focused
 * EditText hides the soft keyboard.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import java.util.HashMap;

public class LiuYanActivity extends BaseActivity {
	EditText et_liuyan;
	ProgressDialog pg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_liu_yan);
		changeTitle("给TA留言");
		init();
	}

	private void init() {
		pg = new ProgressDialog(this);
		et_liuyan = (EditText) findViewById(R.id.et_liuyan);

	}

	/**
	 * Empty or whitespace-only input only shows a toast. Otherwise the progress dialog is shown
	 * before the thread starts, and the handler dismisses it whatever the result.
	 */
	public void tijiao(View view) {

		if (TextUtils.isEmpty(et_liuyan.getText().toString().trim())) {
			Toast.makeText(LiuYanActivity.this, "请填写留言", Toast.LENGTH_SHORT).show();
		} else {
			pg.setMessage("加载中...");
			pg.setCanceledOnTouchOutside(false);
			pg.show();
			getdata();
		}

	}

	private void getdata() {
		new Thread() {

			public void run() {
				try {

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("h_id", getIntent().getStringExtra("id"));
					params.put("receiver_id", getIntent().getStringExtra("uid"));
					params.put("sender_id",
							PreferencesUtils.getString(LiuYanActivity.this,
									"id"));
					params.put("m_id", 0);
					params.put("msg", et_liuyan.getText().toString().trim());

					String result = NetUtils.sendByClientPost(
							HttpIp.RentMsg, params);
					// An empty reply and any exception both send 1, whose toast reports that there
					// is no agent to message, whatever the real cause.
					if (TextUtils.isEmpty(result)) {
						handler_list.sendEmptyMessage(1);
					} else {
						
						JSONObject jsonObject = JSONObject
								.parseObject(result);
						// mg is assigned before the message is sent, so case 2 shows the server's
						// own msg text.
						mg = jsonObject.getString("msg");
						if (jsonObject.getIntValue("msgcode") == 0) {
							handler_list.sendEmptyMessage(0);
						} else {
							handler_list.sendEmptyMessage(2);
						}
						
					}

				} catch (Exception e) {
					handler_list.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	String mg = "";
	Handler handler_list = new Handler() {
		public void handleMessage(Message msg) {
			pg.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(LiuYanActivity.this, "留言成功", Toast.LENGTH_SHORT).show();
				finish();

				break;
				
			case 2:
				Toast.makeText(LiuYanActivity.this, mg, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(LiuYanActivity.this, "暂无经纪人，无法留言", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};

	};
	
	/**
	 * Only ACTION_DOWN is checked, and the event always continues to super, so views still receive
	 * their touches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}

		}

		return super.dispatchTouchEvent(ev);
	}
	// 必不可少，否则所有的组件都不会有TouchEvent了

	private boolean isShouldHideInput(View v, MotionEvent event) {

		// Returns true only when the focus is an EditText and the touch lies outside its bounds.
		// For a field at left 20 with width 300, x from 21 to 319 keeps the keyboard, and an x of
		// exactly 20 or 320 counts as outside.
		if (v != null && (v instanceof EditText)) {

			int[] location = { 0, 0 };

			v.getLocationInWindow(location);

			int left = location[0], top = location[1], bottom = top

					+ v.getHeight(), right = left + v.getWidth();

			if (event.getX() > left && event.getX() < right

					&& event.getY() > top && event.getY() < bottom) {

				// 点击EditText的事件，忽略它。

				return false;

			} else {

				return true;

			}

		}

		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点

		return false;

	}

	/**
	 * A null token skips the call. HIDE_NOT_ALWAYS leaves a keyboard that was shown with
	 * SHOW_FORCED open.
	 */
	private void hideSoftInput(IBinder token) {

		if (token != null) {

			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			im.hideSoftInputFromWindow(token,

					InputMethodManager.HIDE_NOT_ALWAYS);

		}

	}

}
