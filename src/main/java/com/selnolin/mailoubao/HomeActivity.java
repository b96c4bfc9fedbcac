/*
 * Hosts the app's main screen, where a NestRadioGroup of four tabs swaps fragments inside one
 * container and clicks on home-page views open other activities, most of them only after a stored
 * login flag equals 1. On creation it initialises the map SDK, starts a location fix whose city
 * and coordinates are written to static Params fields, runs a series of Data loaders and checks
 * the server version on a background thread. When the server has a newer version, the check posts
 * to the Handler, which shows an update dialog; confirming it downloads the package, compares its
 * signature with the installed app's and opens the installer. The back key exits only on a second
 * press within two seconds.
 */
package com.selnolin.mailoubao;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.selnolin.fragment.MaiLouBaoFragment;
import com.selnolin.fragment.MapFragment;
import com.selnolin.fragment.WeiLiaofragment;
import com.selnolin.fragment.WoDeFragment;
import com.selnolin.model.BanBenM;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.GetData;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.Tools;
import com.selnolin.view.NestRadioGroup;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends FragmentActivity implements
             NestRadioGroup.OnCheckedChangeListener{
	private NestRadioGroup rg;
	/**
	 * The fragment currently shown. It is hidden at the start of the next tab switch and is null
	 * until the first switch.
	 */
	private Fragment fragement;
	private FragmentTransaction transaction;
	MaiLouBaoFragment frmailoubao;
	WeiLiaofragment frweiliao;
	WoDeFragment frwode;
	MapFragment mapfragment;
	RadioButton rb_mailoubao,rb_map,rb_weiliao,rb_wode;
	int login = 0;
	private AlertDialog dialog;
	BanBenM banBenM;
	/**
	 * Static, so every instance shares it. The first back press sets it and a timer clears it two
	 * seconds later.
	 */
	private static Boolean isExit = false;//双击返回键退出程序
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is inflated and before initview's first tab switch can create any
		// fragment.
		SDKInitializer.initialize(getApplicationContext());
		// Window features must be requested before setContentView, so this order cannot change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		GetData.getpeizhi();
		initview();
		intimap();
	}
	
	
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	String city;
	/**
	 * Asks for a fix every 1000 ms, but the listener stops the client after the first non-null
	 * result, so normally one fix updates Params.
	 */
	private void intimap(){
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("gcj02");//设置返回的坐标类型为gcj02
		option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		}
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			if (location != null){
				// Coordinates are stored as strings by concatenation, so a latitude of 31.23
				// becomes "31.23"; stopping the client after this first fix ends the repeated
				// requests.
				Params.mapcity = location.getCity();
				Params.lat = location.getLatitude()+"";
				Params.lng = location.getLongitude()+"";
				city = location.getCity();
				mLocationClient.stop();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Params.SHOU is a one-shot request to change tab on return: 1 selects rb_mailoubao and 2
		// selects rb_wode. It is reset to 0 so the switch happens only once.
		if(Params.SHOU == 1){
			Params.SHOU = 0;
			rb_mailoubao.performClick();
		}
		if(Params.SHOU == 2){
			Params.SHOU = 0;
			rb_wode.performClick();
		}
	}
	private void initview(){
		rg = (NestRadioGroup) findViewById(R.id.main_radio);
		rb_mailoubao = (RadioButton) findViewById(R.id.rb_mailoubao);
		rb_map = (RadioButton) findViewById(R.id.rb_map);
		rb_weiliao = (RadioButton) findViewById(R.id.rb_weiliao);
		rb_wode = (RadioButton) findViewById(R.id.rb_wode);
		rg.setOnCheckedChangeListener(this);
		// This click triggers onCheckedChanged, which creates and shows MaiLouBaoFragment as the
		// first page.
		rb_mailoubao.performClick();
		Data.gethuxing();
		Data.getshoujia();
		Data.getshoujia2();
		Data.getshoujia3();
		Data.getquyu();
		Data.getditie();
		Data.getchongzhi();
		Data.getchongzhi2();
		Data.getpaixu();
		Data.getfangling();
		Data.getmianji();
		Data.getfujin();
		Data.getercaixiang();
		Data.geterleixing();
		Data.getdata();
		// Runs last. The version check works on its own thread and reports back only through
		// handler.
		getbanben();
	}
	
	private void getbanben() {
	new Thread(){
		public void run() {
			try {
				String response=NetUtils.sendByGet(HttpIp.Verson,null);
				// The check ends silently, with no dialog, on an empty or null response, on a
				// msgcode other than "0", or on any exception, including a version part that is
				// not a number.
				if (!TextUtils.isEmpty(response)) {
					Gson gson=new Gson();
					banBenM = gson.fromJson(response,BanBenM.class);
					if (banBenM.getMsgcode().equals("0")) {
						String vServer = Tools.getVersion(HomeActivity.this);
						// Versions are compared part by part as whole numbers, e.g. installed "1.9"
						// against server "1.10" gives 9 < 10 and shows the update dialog.
						String[] mine = vServer.split("\\."), theirs = banBenM.getData().getCode().split("\\.");
						int newer = 0;
						// Missing trailing parts count as 0, so "1.2" and "1.2.0" compare equal;
						// the loop stops at the first part that differs.
						for (int i = 0; newer == 0 && i < Math.max(mine.length, theirs.length); i++) {
							newer = Integer.compare(i < theirs.length ? Integer.parseInt(theirs[i]) : 0, i < mine.length ? Integer.parseInt(mine[i]) : 0);
						}
						if (newer > 0) {
							// handler was built on the thread that created the activity, so show()
							// runs on the UI thread and not on this worker.
							handler.sendEmptyMessage(0);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	}.start();


		
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {
		// Each tab fragment is created once and added to the shared container; after that it is
		// only hidden or shown, so it keeps its state when the user switches back.
		transaction = getSupportFragmentManager().beginTransaction();
		if(fragement != null){
			transaction.hide(fragement);
		}
		switch (checkedId) {
		case R.id.rb_mailoubao:
			if(frmailoubao == null){
				frmailoubao = MaiLouBaoFragment.instantiation();
				transaction.add(R.id.mailoubaocontainer, frmailoubao);
			}
			fragement = frmailoubao;
			transaction.show(frmailoubao);
			break;
		case R.id.rb_map:
			if(mapfragment == null){
				mapfragment = MapFragment.instantiation();
				transaction.add(R.id.mailoubaocontainer, mapfragment);
			}
			fragement = mapfragment;
			transaction.show(mapfragment);
			break;
		case R.id.rb_weiliao:
			// If the user is not logged in, clicking the first tab re-enters this method, which
			// commits its own transaction. The transaction begun above is never committed, and the
			// login screen opens.
			login = PreferencesUtils.getInt(HomeActivity.this, "login");
			if (login != 1) {
				rb_mailoubao.performClick();
				Intent intent = new Intent(HomeActivity.this,LoginActivity.class);
				startActivity(intent);
				return;
			}
			if(frweiliao == null){
				frweiliao = WeiLiaofragment.instantiation();
				transaction.add(R.id.mailoubaocontainer, frweiliao);
			}
			fragement = frweiliao;
			transaction.show(frweiliao);
			break;
		case R.id.rb_wode:
			if(frwode == null){
				frwode = WoDeFragment.instantiation();
				transaction.add(R.id.mailoubaocontainer, frwode);
			}
			fragement = frwode;
			transaction.show(frwode);
			break;
		default:
			break;
		}
		transaction.commit();
	}
	//我要买房，我要出租，我心仪的房源
	public void doclick(View view){
		// Every destination here needs login == 1. Otherwise any click opens LoginActivity,
		// whichever view was tapped.
		login = PreferencesUtils.getInt(HomeActivity.this, "login");
		if (login != 1) {
			Intent intent = new Intent(HomeActivity.this,LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent;
			switch (view.getId()) {
			case R.id.rl_bangnizhaofang:
				intent=new Intent(HomeActivity.this,BangNinZhaoFangActivity.class);
				startActivity(intent);
				break;
			case R.id.ershoufang_maifang:
				intent=new Intent(HomeActivity.this,WoYaoMiaFangActivity.class);
				intent.putExtra("b", "0");
				startActivity(intent);
				break;
			case R.id.mailoubao_woyaochuzu:
				intent=new Intent(HomeActivity.this,WoYaoChuZuActivity.class);
				intent.putExtra("b", "0");
				startActivity(intent);
				break;
			case R.id.rela_kanfang:
				intent=new Intent(HomeActivity.this,WoChuShouFangYuanActivity.class);
				startActivity(intent);
				break;
			case R.id.rela_chuzu:
				intent=new Intent(HomeActivity.this,WoChuZhuFangYuanActivity.class);
				startActivity(intent);
				break;
			case R.id.rela_pingjia:
				intent=new Intent(HomeActivity.this,WoDePingJiaActivity.class);
				startActivity(intent);
				break;
			case R.id.rela_shoucang:
				intent=new Intent(HomeActivity.this,WoShouCangFangYuanActivity.class);
				startActivity(intent);
				break;
			case R.id.rela_weiliao:
				intent=new Intent(HomeActivity.this,WeiLiaoLianXiRenActivity.class);
				startActivity(intent);
				break;
			case R.id.rela_liuyan:
				intent=new Intent(HomeActivity.this,WoDeLiuYanActivity.class);
				startActivity(intent);
				break;
			case R.id.rela_gonggao:
				intent=new Intent(HomeActivity.this,XiaoXiActivity.class);
				startActivity(intent);
				break;
			case R.id.rela_jisuanqi:
				intent=new Intent(HomeActivity.this,JiSuanQiActivity.class);
				startActivity(intent);
				break;
			case R.id.rela_yijian:
				intent=new Intent(HomeActivity.this,YiJianFanKuiActivity.class);
				startActivity(intent);
				break;
			case R.id.rela_guanyu:
				intent=new Intent(HomeActivity.this,AboutMeActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_shouyecity:
				intent=new Intent(HomeActivity.this,CityActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_shouyecity2:
				intent=new Intent(HomeActivity.this,CityActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	//新房，二手房，租房
	public void doclickl(View vies){
		// Unlike doclick, these destinations open without a login check; the map entry only
		// selects the map tab.
		Intent intent;
		switch (vies.getId()) {
		case R.id.mailoubao_xinfang:
			intent=new Intent(HomeActivity.this,XinFangActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_ershoufang:
			intent=new Intent(HomeActivity.this,ErShouFangListActivity.class);
			startActivity(intent);
			break;
		case R.id.mailoubao_zufang:
			intent=new Intent(HomeActivity.this,ZuFangActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_mailoubao_tesefang:
			intent=new Intent(HomeActivity.this,TeSeFangActivity.class);
			startActivity(intent);
			break;
		case R.id.zufang_ddl_ditu:
			rb_map.performClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 主界面按返回键时双击退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		// Returns false for every key without calling super, after running the double-press check
		// for the back key.
		return false;
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		// The first press sets isExit and schedules a Timer to clear it after 2000 ms. A second
		// press while it is still true finishes every tracked activity and ends the process.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			BaseActivity.clearActivity(); // 调用所有activity的finish方法，结束本应用的所有页面
			finish();
			System.exit(0);
		}
	}
	
	
	/**
	 * Builds the update dialog from banBenM, which the version-check thread filled in before
	 * posting message 0.
	 */
	protected void show() {
		LinearLayout tuichudia = (LinearLayout) getLayoutInflater().inflate(
				R.layout.banbengengxin, null);
		Button queding = (Button) tuichudia.findViewById(R.id.bt_banbenqueding);
		TextView t=(TextView) tuichudia.findViewById(R.id.tv_kkk);
		Button quxiao = (Button) tuichudia.findViewById(R.id.bt_banbenquxiao);
		t.setText("最新版本：V "+banBenM.getData().getCode());
		WebView web_banben=(WebView) tuichudia.findViewById(R.id.web_banben);
		String str_canshu="<!doctype html><html>\n<meta charset=\"utf-8\"><style type=\"text/css\">"
				+"body{padding:0; margin:0;}\n"
				+".view_h1{ width:90%;display:block; overflow:hidden; margin:0 auto; font-size:1.3em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n"
				+".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n"
				+".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n"
				+".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n</style>\n"
				+"<body style=\"padding:0; margin:0; \"><div class=\"con\">";
		// Wraps the server's release notes in a fixed HTML page whose style block centres the text
		// and limits images to the dialog width. With a null base URL, relative links have no base
		// to resolve against.
		String str=str_canshu+banBenM.getData().getXq_content()+"</div></body></html>";
		web_banben.loadDataWithBaseURL(null,str, "text/html", "UTF-8",null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(
				tuichudia);
		dialog = builder.show();
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm starts the download, while cancel closes the dialog and also finishes
				// this activity.
				downLoadApk(banBenM.getData().getLink());
				dialog.dismiss();
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * The worker waits 3000 ms after the download and then calls installApk. Any exception
	 * dismisses the progress dialog, including the one raised when a null file from a missing SD
	 * card reaches installApk.
	 */
	protected void downLoadApk(final String path) {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在下载更新...");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(path, pd);
					sleep(3000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Returns null when Tools.hasSdcard() is false. Otherwise it streams the response in 1024-byte
	 * chunks into a fixed file in the external storage root, overwriting any earlier copy, and
	 * reports the running byte total as progress.
	 */
	public File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		if (Tools.hasSdcard()) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// The bar's maximum is the Content-Length header, so the bar is full when total
			// reaches it; without the header the value is -1.
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),
					"YouErYuan_new.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			return null;
		}
	}

	/**
	 * Accepts the archive only if it parses, carries signatures and has this app's package name,
	 * and its signature array equals the installed one element by element and in order. Any other
	 * case returns false.
	 */
	private boolean hasMatchingSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void installApk(File file) {
		// A mismatched or unreadable package is dropped without notice. Otherwise a VIEW intent
		// with the package-archive MIME type hands the file to the system installer.
		if (!hasMatchingSignature(file)) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
