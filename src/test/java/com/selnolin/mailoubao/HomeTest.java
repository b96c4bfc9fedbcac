/*
 * Drives the home activity, its tabs and the global search screen through Robolectric, asserting
 * what each screen shows and which activity each tap starts. Each test starts an activity, waits
 * on a condition for the asynchronous replies, then checks adapters, intents, toasts or db() rows.
 * The helpers keep no state of their own. Tests whose listings depend on the city preference call
 * city() before starting anything, and tab() idles the main looper so a switched tab's views exist
 * before they are looked up. The update test raises the shared version row and restores it in a
 * finally block, so the other tests still see the original code.
 */
package com.selnolin.mailoubao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.selnolin.server.Store;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.view.MyScrollView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, the map tab, the mine tab, chat, global search. */
public class HomeTest extends AppTestBase {
	/**
	 * Writes the city preference through PreferencesUtils. Only the tests whose lists and markers
	 * are city-scoped call it, and they call it before start().
	 */
	private static void city() {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cityid", "410100");
	}

	/**
	 * Returns the short class name of the activity the click starts, for example ".CityActivity".
	 * If the click starts nothing, nextStarted returns null and getComponent throws, so the test
	 * fails at this call.
	 */
	private static String opened(HomeActivity home, int id) {
		home.findViewById(id).performClick();
		return nextStarted(home).getComponent().getShortClassName();
	}

	// Tabs are switched by a fragment transaction, which runs on the main looper.
	private static void tab(HomeActivity home, int id) {
		click(home, id);
		// Without this idle the fragment transaction is still pending, and findViewById for the
		// new tab's views returns null.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Finds a marker by the text drawn in its icon view, so it does not depend on marker order.
	 * Matching uses contains, so "金水区" also finds a label that has a count appended. A missing
	 * label throws with its text, which names the failure.
	 */
	private static Marker marker(BaiduMap map, String text) {
		for (Marker m : map.getMarkers()) {
			if (texts(m.getIcon().getView()).contains(text)) {
				return m;
			}
		}
		throw new AssertionError("no marker " + text);
	}

	@Test
	public void homeTabShowsAdsAndRecommendationsAndLoadsMore() {
		city();
		HomeActivity home = start(HomeActivity.class);
		ListView list = (ListView) home.findViewById(R.id.lv_mailoubao_dibu);
		ViewPager carousel = (ViewPager) home.findViewById(R.id.xin_shouyepager);
		GridView grid = (GridView) home.findViewById(R.id.shouye_griview);
		// The first page brings six rows. The carousel and grid adapters are set by separate
		// replies, so all three are awaited together.
		waitFor(() -> list.getAdapter().getCount() == 6 && carousel.getAdapter() != null && grid.getAdapter() != null);
		String screen = texts(home.findViewById(R.id.shouye_scoll));
		assertTrue(screen, screen.contains("精选二手") && screen.contains("品质新盘") && screen.contains("元/月")
				&& screen.contains("元/平") && screen.contains("万"));
		assertEquals(3, carousel.getAdapter().getCount());
		((MyScrollView) home.findViewById(R.id.shouye_scoll)).scrollTo(0, 100000);
		// Scrolling past the end loads the next page, which takes the count from 6 to 12.
		waitFor(() -> list.getAdapter().getCount() == 12);

		shadowOf(grid).performItemClick(0);
		// Grid position 0 is the first ad entry, and its intent carries id "601".
		assertEquals("601", nextStarted(home).getStringExtra("id"));
		shadowOf(list).performItemClick(1);
		Intent row = nextStarted(home);
		// The class and the id are joined into one string, so a failure shows both.
		assertEquals(".ErShouFangInfoActivity 1", row.getComponent().getShortClassName() + " " + row.getStringExtra("id"));
		carousel.getChildAt(0).performClick();
		assertEquals(".XinFangActivity", nextStarted(home).getComponent().getShortClassName());
		// The search field reacts to a raw ACTION_UP touch rather than a click, so a MotionEvent
		// is dispatched instead of performClick.
		home.findViewById(R.id.et_et2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(".QuanJuSSActivity", nextStarted(home).getComponent().getShortClassName());
		assertEquals(".CityActivity", opened(home, R.id.tv_shouyecity));
		assertEquals(".XinFangActivity", opened(home, R.id.mailoubao_xinfang));
		assertEquals(".ErShouFangListActivity", opened(home, R.id.rl_ershoufang));
		assertEquals(".ZuFangActivity", opened(home, R.id.mailoubao_zufang));
		assertEquals(".TeSeFangActivity", opened(home, R.id.ll_mailoubao_tesefang));
		// While logged out, the find-a-house entry opens LoginActivity. After login() the same
		// view opens its own screen, which shows the entry is gated on login state.
		assertEquals(".LoginActivity", opened(home, R.id.rl_bangnizhaofang));
		login("13900000034");
		assertEquals(".BangNinZhaoFangActivity", opened(home, R.id.rl_bangnizhaofang));
		assertEquals(".WoYaoMiaFangActivity", opened(home, R.id.ershoufang_maifang));
		assertEquals(".WoYaoChuZuActivity", opened(home, R.id.mailoubao_woyaochuzu));
		home.findViewById(R.id.zufang_ddl_ditu).performClick();
		// The map shortcut switches to the map tab, so the test waits for that tab's MapView to
		// exist.
		waitFor(() -> home.findViewById(R.id.shouye_mapview_zhaofang) != null);

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A single back press shows the exit toast instead of finishing.
		assertEquals("再按一次退出程序", latestToast());
	}

	@Test
	public void newerVersionShowsTheUpdateDialogAndDownloadsTheUpdate() throws Exception {
		JsonObject version = db().table("version").get(0);
		// The version row is raised to "1.3" so the home screen sees a newer version and shows the
		// update dialog.
		version.addProperty("code", "1.3");
		try {
			HomeActivity home = start(HomeActivity.class);
			// Passing null accepts any update dialog, since none has been shown yet in this test.
			Dialog dialog = updateDialog(null);
			assertEquals("最新版本：V 1.3", ((TextView) dialog.findViewById(R.id.tv_kkk)).getText().toString());
			dialog.findViewById(R.id.bt_banbenquxiao).performClick();
			// Cancel on the update dialog finishes the home activity.
			assertTrue(home.isFinishing());

			// 确定 downloads the file that the link names; as no signed package of the app, it is not installed.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			HomeActivity again = start(HomeActivity.class);
			// The earlier dialog is passed in, so the wait skips it and returns the dialog this
			// new activity shows.
			updateDialog(dialog).findViewById(R.id.bt_banbenqueding).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			waitFor(() -> !progress.isShowing());
			File apk = new File(Environment.getExternalStorageDirectory(), "YouErYuan_new.apk");
			// The file written to external storage must match, byte for byte, the db file that the
			// version row's link names.
			assertArrayEquals(db().file(Store.str(version, "link")), Files.readAllBytes(apk.toPath()));
			// After the download no further activity is started.
			assertNull(nextStarted(again));

			// With no storage card nothing downloads, and the progress dialog still closes.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			start(HomeActivity.class);
			// The latest dialog is now the progress dialog from the previous step, so it is passed
			// as "before" to wait for the next update dialog.
			updateDialog(progress).findViewById(R.id.bt_banbenqueding).performClick();
			Dialog failed = ShadowDialog.getLatestDialog();
			waitFor(() -> !failed.isShowing());
		} finally {
			version.addProperty("code", "1.0");
		}
	}

	// Waits for an update dialog other than the one before.
	private static Dialog updateDialog(Dialog before) {
		// The check compares identity with the dialog passed in. It also requires tv_kkk, which
		// tells the update dialog apart from a progress dialog that may be the latest one.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.tv_kkk) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void mapTabListsSecondHandAndRentalsByAreaAndEstate() {
		city();
		HomeActivity home = start(HomeActivity.class);
		tab(home, R.id.rb_map);
		BaiduMap map = ((MapView) home.findViewById(R.id.shouye_mapview_zhaofang)).getMap();
		// The district markers arrive with the reply after the map tab opens.
		waitFor(() -> !map.getMarkers().isEmpty());
		// A district label is its name, a newline, a count of digits and a newline.
		assertTrue(texts(marker(map, "金水区").getIcon().getView()).matches("金水区\\n\\d+\\n"));
		ListView list = (ListView) home.findViewById(R.id.ll_ershoufafangmashouye);

		// Rentals: the estate picker's choice lists that estate's rentals.
		type(home, R.id.tv_mapsaixuan_zufang, map);
		// Touching the map's search field opens the estate picker for a result.
		home.findViewById(R.id.et_mapss).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent picker = nextStarted(home);
		assertEquals(".XuanXiaoQuActivity", picker.getComponent().getShortClassName());
		// This simulates the picker returning estate 303, named "德化新苑".
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("id", "303").putExtra("name", "德化新苑"));
		waitFor(() -> home.findViewById(R.id.ll_xiamianshoye).getVisibility() == View.VISIBLE);
		// The list holds 3 entries. Only positions 1 and 2 are checked for the estate name.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 1; i < 3; i++) {
			assertTrue(texts(list.getAdapter().getView(i, null, list)).contains("德化新苑"));
		}

		type(home, R.id.tv_mapsaixuan_ershoufang, map);
		drill(map, "金水区", "经三路");
		// Estate markers are told apart from area markers by the text "小区".
		waitFor(() -> !map.getMarkers().isEmpty() && texts(map.getMarkers().get(0).getIcon().getView()).contains("小区"));
		map.performMarkerClick(marker(map, "经三小区"));
		waitFor(() -> home.findViewById(R.id.ll_xiamianshoye).getVisibility() == View.VISIBLE);
		assertEquals(3, list.getAdapter().getCount());
		// (?s) lets "." span the newlines within a row. The row must start with the estate and end
		// with a sale price in 万.
		assertTrue(texts(list.getAdapter().getView(1, null, list)).matches("(?s)经三小区.*万\\n"));

		// Back to rentals, the list shows the business area's rentals, not the second-hand rows.
		type(home, R.id.tv_mapsaixuan_zufang, map);
		drill(map, "金水区", "经三路");
		waitFor(() -> home.findViewById(R.id.ll_xiamianshoye).getVisibility() == View.VISIBLE);
		assertEquals(3, list.getAdapter().getCount());
		// The same row now ends in 元/月, a rent, which shows that the rental rows replaced the
		// second-hand ones.
		assertTrue(texts(list.getAdapter().getView(1, null, list)).matches("(?s)经三小区.*元/月\\n"));
	}

	// Picks a listing type from the drop-down, which shows the districts again.
	private static void type(HomeActivity home, int choice, BaiduMap map) {
		// Clearing first stops the wait below from passing on markers left over from before the
		// switch.
		map.clear();
		click(home, R.id.tv_mapleixing);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
		// District labels after a type switch contain " | ", which the wait uses as the sign that
		// the new type's districts have been drawn.
		waitFor(() -> !map.getMarkers().isEmpty() && texts(marker(map, "金水区").getIcon().getView()).contains(" | "));
	}

	// Taps a district, then one of the business areas that it shows.
	private static void drill(BaiduMap map, String district, String area) {
		map.performMarkerClick(marker(map, district));
		// Business-area labels lack "区", so this waits until the district markers have been
		// replaced.
		waitFor(() -> !map.getMarkers().isEmpty() && !texts(map.getMarkers().get(0).getIcon().getView()).contains("区"));
		map.performMarkerClick(marker(map, area));
	}

	@Test
	public void mineTabEntriesNeedLoginAndTheNicknameChanges() {
		// The controller is kept so pause().resume() can later make the tab reread the login state
		// and profile.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		tab(home, R.id.rb_wode);
		// While logged out, the name field shows the login prompt.
		assertEquals("登录/注册", ((TextView) home.findViewById(R.id.tv_wode_name)).getText().toString());
		assertEquals(".LoginActivity", opened(home, R.id.rela_shoucang));
		assertEquals(".LoginActivity", opened(home, R.id.ll_wode_user));
		login("13900000036");
		// Resuming refreshes the tab, which then shows the logged-in mobile number.
		controller.pause().resume();
		assertEquals("13900000036", ((TextView) home.findViewById(R.id.tv_wode_mobile)).getText().toString());
		// ids and screens are parallel arrays. Entry i must open screens[i], so both must keep the
		// same order.
		int[] ids = { R.id.rela_kanfang, R.id.rela_chuzu, R.id.rela_pingjia, R.id.rela_shoucang, R.id.rela_weiliao,
				R.id.rela_liuyan, R.id.rela_gonggao, R.id.rela_jisuanqi, R.id.rela_yijian, R.id.rela_guanyu };
		String[] screens = { ".WoChuShouFangYuanActivity", ".WoChuZhuFangYuanActivity", ".WoDePingJiaActivity",
				".WoShouCangFangYuanActivity", ".WeiLiaoLianXiRenActivity", ".WoDeLiuYanActivity", ".XiaoXiActivity",
				".JiSuanQiActivity", ".YiJianFanKuiActivity", ".AboutMeActivity" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(screens[i], opened(home, ids[i]));
		}
		home.findViewById(R.id.ll_wode_user).performClick();
		// The edit screen is started with the intent the user row's tap produced.
		XiuGaiNiChengActivity edit = start(XiuGaiNiChengActivity.class, nextStarted(home));
		type(edit, R.id.et_xiugainicheng, "小周");
		click(edit, R.id.tv_base_right);
		waitFor(edit::isFinishing);
		// The new nickname shows only after a resume, once the edit screen has finished.
		controller.pause().resume();
		assertEquals("小周", ((TextView) home.findViewById(R.id.tv_wode_name)).getText().toString());
	}

	@Test
	public void chatTabAndContactsShowTheServersNames() {
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.rb_weiliao);
		// While logged out, a chat tap opens login and leaves the home tab checked.
		assertEquals(".LoginActivity", nextStarted(home).getComponent().getShortClassName());
		assertTrue(((RadioButton) home.findViewById(R.id.rb_mailoubao)).isChecked());

		login("13900000037");
		// This creates a conversation with user "201", so the chat list has a row to show.
		RongIM.getInstance().startPrivateChat(home, "201", "张经理");
		tab(home, R.id.rb_weiliao);
		waitFor(() -> texts(home.findViewById(R.id.weiliao_list)).contains("张经理"));
		// The portrait comes from the server address plus the placeholder path.
		assertEquals(HttpIp.Ip + Store.PLACEHOLDER, RongIM.getInstance().getUserInfo("201").getPortraitUri().toString());

		// The cached name is reset to the id, so the contacts screen has to fetch "张经理" from the
		// server again.
		RongIM.getInstance().refreshUserInfoCache(new UserInfo("201", "201", null));
		WeiLiaoLianXiRenActivity contacts = start(WeiLiaoLianXiRenActivity.class);
		waitFor(() -> texts(contacts.findViewById(R.id.conversationlista)).contains("张经理"));

		// Contacts left before the server's names arrive: the list is added to the stopped screen.
		ActivityController<WeiLiaoLianXiRenActivity> left = Robolectric.buildActivity(WeiLiaoLianXiRenActivity.class);
		synchronized (db()) {
			// Holding db()'s monitor while pausing, stopping and saving state keeps the names from
			// arriving until the screen is already stopped.
			left.setup().pause().stop().saveInstanceState(new android.os.Bundle());
		}
		// The list fragment must still be added after the state has been saved.
		waitFor(() -> left.get().getSupportFragmentManager().findFragmentById(R.id.conversationlista) != null);
	}

	@Test
	public void globalSearchSuggestsAndOpensTheFilteredList() {
		city();
		QuanJuSSActivity search = start(QuanJuSSActivity.class);
		GridView hot = (GridView) search.findViewById(R.id.griviewzdzuk);
		waitFor(() -> hot.getAdapter() != null);
		assertTrue(texts(hot.getAdapter().getView(0, null, hot)).contains("金水花园"));
		// Hot entry 2 opens the rental list filtered by the key "拎包入住".
		shadowOf(hot).performItemClick(2);
		Intent byHot = nextStarted(search);
		assertEquals(".ZuFangActivity", byHot.getComponent().getShortClassName());
		assertEquals("拎包入住", byHot.getStringExtra("key"));

		type(search, R.id.zongsssearch, "经三");
		ListView tips = (ListView) search.findViewById(R.id.listview_aslis);
		waitFor(() -> tips.getVisibility() == View.VISIBLE && tips.getAdapter().getCount() == 6);
		String rows = "";
		for (int i = 0; i < 6; i++) {
			rows += texts(tips.getAdapter().getView(i, null, tips)).replace("\n", "") + ";";
		}
		// The six suggestions come in groups: rentals first, then second-hand, then new houses.
		// Each group lists a road and then its estate or project with a count.
		assertEquals("经三路 - 租房2条;经三小区 - 租房2条;经三路 - 二手房2条;经三小区 - 二手房2条;经三路 - 新房约1条;经三路国际中心 - 新房约1条;", rows);
		// A tap while the reply of newer text waits opens the row shown.
		type(search, R.id.zongsssearch, "经三路国际");
		// With the newer text's reply still queued, row 1 is the "经三小区 - 租房" row shown before, so
		// the intent carries its id 302 and type "2".
		queued(search.handler_data, 0);
		shadowOf(tips).performItemClick(1);
		Intent byTip = nextStarted(search);
		assertEquals(".ZuFangActivity", byTip.getComponent().getShortClassName());
		assertEquals("302", byTip.getStringExtra("canshuid"));
		assertEquals("2", byTip.getStringExtra("type"));

		// Once that reply is handled, a single new-house suggestion remains, and it opens detail
		// 103.
		waitFor(() -> tips.getAdapter().getCount() == 1);
		shadowOf(tips).performItemClick(0);
		Intent detail = nextStarted(search);
		assertEquals(".XinFangInfoActivity", detail.getComponent().getShortClassName());
		assertEquals("103", detail.getStringExtra("id"));

		// The history keeps the taps; its rental estate opens the list filtered by estate, as from the suggestion.
		QuanJuSSActivity again = start(QuanJuSSActivity.class);
		ListView history = (ListView) again.findViewById(R.id.listview_lis);
		// The history holds the two suggestions tapped earlier.
		assertEquals(2, history.getAdapter().getCount());
		// Row 0 opens the rental list with the same 302 and type "2" as the suggestion, not a
		// plain text search.
		shadowOf(history).performItemClick(0);
		Intent byHistory = nextStarted(again);
		assertEquals("302", byHistory.getStringExtra("canshuid"));
		assertEquals("2", byHistory.getStringExtra("type"));

		// A further suggestion joins the history shown on the way back to it.
		type(again, R.id.zongsssearch, "经三");
		ListView moreTips = (ListView) again.findViewById(R.id.listview_aslis);
		waitFor(() -> moreTips.getVisibility() == View.VISIBLE && moreTips.getAdapter().getCount() == 6);
		shadowOf(moreTips).performItemClick(0);
		// wancheng returns the screen to its history list. The list is then laid out so getCount
		// reflects the entry added by the third tap.
		again.wancheng(null);
		layout(history);
		assertEquals(3, history.getCount());
	}
}
