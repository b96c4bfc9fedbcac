/*
 * Shows a mortgage calculator page in a WebView with JavaScript enabled and keeps a modal loading
 * dialog up until the page finishes.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class JiSuanQiActivity extends BaseActivity {
	ProgressDialog progressDialog;
	WebView web_jisuanqi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ji_suan_qi);
		changeTitle("房贷计算");
		initview();
	}

	private void initview() {
		progressDialog=new ProgressDialog(this);
		web_jisuanqi=(WebView) findViewById(R.id.web_jisuanqi);
		progressDialog.setMessage("加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		 // 启用javascript
		web_jisuanqi.getSettings().setJavaScriptEnabled(true);
		web_jisuanqi.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web_jisuanqi.setWebViewClient(new WebViewClient());
		// The host comes from the mlb.calc system property, with a built-in default when the
		// property is unset.
		web_jisuanqi.loadUrl("http://" + System.getProperty("mlb.calc", "calc.example") + "/index.php?g=FdCounter&m=Fd&a=index");
		// Replaces the plain client set above, so only this client receives page events and
		// dismisses the dialog in onPageFinished.
		web_jisuanqi.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// 页面加载完成后关闭加载提示
				super.onPageFinished(view, url);
				progressDialog.dismiss();
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}
}
