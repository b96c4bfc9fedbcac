/*
 * Confirmation screen shown after a listing is submitted. The "flag" extra picks the texts: "1"
 * gives the rental wording, anything else the entrust wording. Its two buttons either close the
 * stored flow screens and return home, or open the matching list of the user's listings.
 */
package com.selnolin.mailoubao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnolin.share.Data;

public class OkActivity extends BaseActivity {

	TextView tv_ok;
	TextView gl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ok);
		initview();
	}

	private void initview() {
		tv_ok = (TextView) findViewById(R.id.tv_chushouok);
		gl = (TextView) findViewById(R.id.bt_ok_guanli);
		// Only the exact value "1" gives the rental texts. The extra must be present, since equals
		// is called on it here and again in doclick.
		if (getIntent().getStringExtra("flag").equals("1")) {
			changeTitlelv("我要出租");
			tv_ok.setText("您发的房源信息正在审核中，约10分钟后可查看结果，感谢您对买楼宝的支持");
			gl.setText("管理出租房源");
			
		} else {
			changeTitlelv("在线委托");
			tv_ok.setText("未来1个工作日内经纪人会和您取得联系并审核房源信息，感谢您对买楼宝的支持");
			gl.setText("管理房源信息");
		}
		
			
	}
	
	public void doclick(View view) {
		Intent intent = null;
		switch (view.getId()) {
			// Returning home closes whichever form the flag points to, then qujuss and ss; each
			// reference held in Data is checked for null before finish.
			case R.id.tv_fanhuishouye:
				if (getIntent().getStringExtra("flag").equals("1")) {
					if (Data.zufang!=null) {
						Data.zufang.finish();
					}
					
				}else{
					if (Data.ershoufang!=null) {
						Data.ershoufang.finish();
					}
				}
			if (Data.qujuss!=null) {
				Data.qujuss.finish();
			}
				
			if (Data.ss!=null) {
				Data.ss.finish();
			}
			finish();
			break;
			// Opens the rental or sale listing manager to match the flag, then finishes so back
			// does not return to this screen.
			case R.id.bt_ok_guanli:
						if (getIntent().getStringExtra("flag").equals("1")) {
							intent = new Intent(this, WoChuZhuFangYuanActivity.class);
						}else {
							intent = new Intent(this, WoChuShouFangYuanActivity.class);
						}
						startActivity(intent);
					finish();
						break;
				}
	}
}
