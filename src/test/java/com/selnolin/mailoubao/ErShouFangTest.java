/*
 * Exercises the second-hand housing screens end to end under Robolectric against AppTestBase's
 * server. Each test starts a screen, drives its filter popups, lists, map markers and buttons the
 * way a user would, and waits until the screen's data or the server's store holds the expected
 * rows. Row sets are compared as id lists such as "[3, 4]". The private helpers at the end wrap
 * the popups: popup waits for a new PopupWindow, popupList reads a list from the newest one, pick
 * clicks a row of any list, and area and more replay the 区域 and 更多 filters.
 */
package com.selnolin.mailoubao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.ErshouFangListM;
import com.selnolin.server.Store;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.GetData;
import com.selnolin.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Second-hand lists, search, detail, estate, agent, featured, ad slot, map and favourites. */
public class ErShouFangTest extends AppTestBase {

	@Before
	public void city() {
		// Each test starts in city 410100. The Data, GetData and Params statics live for the whole
		// JVM, so they are reloaded or emptied here so that one test's filter lists or subway
		// lines do not carry into the next.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cityid", "410100");
		Data.getquyu();
		Data.gethuxing();
		Data.getshoujia();
		GetData.qudata = new ArrayList<>();
		GetData.tesedata = new ArrayList<>();
		Params.diTie = null;
	}

	@Test
	public void listFiltersSearchAndPages() {
		ErShouFangListActivity list = start(ErShouFangListActivity.class);
		// The first page holds 5 houses, and pulling up loads 3 more.
		waitFor(() -> list.data.size() == 5);
		pullUp((PullToRefreshListView) list.findViewById(R.id.lv_ershoufang_fang_list));
		waitFor(() -> list.data.size() == 8);
		// 区域: 金水区, then its 不限 business area.
		area(list, 1, 0);
		waitFor(() -> ids(list.data).equals("[1, 2, 3, 4]"));
		// A suggestion of the search screen: the estate 经三小区.
		assertEquals("2", search(list, R.id.et_et2, 8, "经三", 2, 1).getStringExtra("sta"));
		waitFor(() -> ids(list.data).equals("[3, 4]"));
		// 区域 二七区 德化街 drops the estate.
		area(list, 2, 1);
		waitFor(() -> ids(list.data).equals("[5, 6]"));
		// 区域 不限 drops the district and business area again.
		popup(list, R.id.rb_ershoufang_quyu);
		// Row 0 of the district list is 不限.
		pick(popupList(R.id.list3_2), 0);
		waitFor(() -> ids(list.data).equals("[1, 2, 3, 4, 5]"));
		// 更多: 面积 50㎡以下, then 重置 lists every house again.
		more(list, 1);
		waitFor(() -> ids(list.data).equals("[3]"));
		more(list, -1);
		waitFor(() -> ids(list.data).equals("[1, 2, 3, 4, 5]"));
		// 售价 50万以下.
		popup(list, R.id.rb_ershoufang_shoujiaa);
		pick(popupList(R.id.popu_yigelist), 1);
		waitFor(() -> ids(list.data).equals("[3]"));
	}

	@Test
	public void withoutAPickedCityListsZhengzhou() {
		// Removes only the city set by the @Before method and keeps the other settings.
		RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesUtils.NAME, Context.MODE_PRIVATE).edit().remove("cityid").commit();
		ErShouFangListActivity list = start(ErShouFangListActivity.class);
		waitFor(() -> ids(list.data).equals("[1, 2, 3, 4, 5]"));
		popup(list, R.id.rb_ershoufang_quyu);
		// Without a city, the district list has the same 4 rows as for 410100.
		waitFor(() -> popupList(R.id.list3_2).getCount() == 4);
	}

	@Test
	public void subwayLinesLoadAgainAfterARefusal() {
		ErShouFangListActivity list = start(ErShouFangListActivity.class);
		waitFor(() -> list.data.size() == 5);
		String lines = HttpIp.Subline;
		// Points the subway request at a service the server does not offer, so the first 地铁 pick
		// fails.
		HttpIp.Subline = lines.replace("Classify.Subline", "Classify.None");
		try {
			popup(list, R.id.rb_ershoufang_quyu);
			pick(popupList(R.id.list3_1), 1);
			// The progress dialog closes once the failed request has returned.
			waitFor(() -> !list.pg.isShowing());
		} finally {
			// The URL is a shared static, so it is restored even when the wait times out.
			// Otherwise later tests would reach the wrong service.
			HttpIp.Subline = lines;
		}
		// The refusal is not kept: 地铁 asks again and lists 不限 and the two lines.
		popup(list, R.id.rb_ershoufang_quyu);
		pick(popupList(R.id.list3_1), 1);
		waitFor(() -> popupList(R.id.list3_2).getCount() == 3);
	}

	@Test
	public void detailShowsTheHouseAndStoresAFavourite() {
		ErShouFangListActivity list = start(ErShouFangListActivity.class);
		waitFor(() -> list.data.size() == 5);
		// Position 1 opens house 1, so position 0 of this list is not a house row.
		pick(((PullToRefreshListView) list.findViewById(R.id.lv_ershoufang_fang_list)).getRefreshableView(), 1);
		Intent open = nextStarted(list);
		assertEquals("1", open.getStringExtra("id"));
		ErShouFangInfoActivity info = start(ErShouFangInfoActivity.class, open);
		waitFor(() -> info.infoM != null);
		String shown = texts(info.getWindow().getDecorView());
		assertTrue(shown, shown.contains("金水花园精装三室 南北通透\n135万\n3室2厅  125㎡\n满五唯一  学区房")
				&& shown.contains("楼层：12/18") && shown.contains("小区：金水花园") && shown.contains("张经理\n13800000201"));
		// The detail screen keeps itself in a static field while it is open.
		assertEquals(info, Data.erinfoactivity);
		click(info, R.id.tv_ershouinfo_xiaoqu);
		assertEquals("301", nextStarted(info).getStringExtra("id"));
		click(info, R.id.ll_ershouinfo_jjr);
		assertEquals("201", nextStarted(info).getStringExtra("id"));
		click(info, R.id.bt_ershouinfo_shoucang);
		// Without a login, the favourite button opens LoginActivity. After login() fills the
		// preferences, the same click stores the favourite.
		assertEquals(LoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		String user = Store.str(login("13900000016"), "id");
		click(info, R.id.bt_ershouinfo_shoucang);
		waitFor(() -> "收藏成功".equals(latestToast()));
		assertEquals("1", Store.str(db().where("favorites", "user_id", user).get(0), "house_id"));
	}

	@Test
	public void estateShowsItsHousesPhotosAndLocation() {
		// A third house of the estate, for the list under it that shows two until 查看更多房源.
		JsonObject third = db().insert("ershou", db().byId("ershou", "5").deepCopy());
		XiaoQuXiangQingActivity estate;
		try {
			estate = start(XiaoQuXiangQingActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), XiaoQuXiangQingActivity.class).putExtra("id", "303"));
			// The estate shows 3 houses and 2 photo pages.
			waitFor(() -> estate.data.size() == 3 && estate.viewpager.getChildCount() == 2);
		} finally {
			db().table("ershou").remove(third);
		}
		String shown = texts(estate.getWindow().getDecorView());
		assertTrue(shown, shown.contains("德化新苑") && shown.contains("9800元/㎡") && shown.contains("德化建设")
				&& shown.contains("德化新苑三室 学区房"));
		// Only two rows show until the 查看更多房源 button is pressed, and then all three show.
		assertEquals(2, estate.listview.getCount());
		click(estate, R.id.bt_xiaoinfo_gengduo);
		assertEquals(3, estate.listview.getCount());
		// Tapping the second photo opens the pager on it, so its label reads 2/2.
		estate.listpage.get(1).performClick();
		Intent photos = nextStarted(estate);
		assertEquals(2, photos.getStringArrayExtra("image_urls").length);
		Activity pager = start(uk.co.senab.photoview.demo.ImagePagerActivity.class, photos);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.tv_imagepager_num)).getText().toString());
		click(estate, R.id.tv_xiaoqu_add);
		WeiZhiJiZhouBianActivity place = start(WeiZhiJiZhouBianActivity.class, nextStarted(estate));
		BaiduMap map = ((MapView) place.findViewById(R.id.bmap_weizhi)).getMap();
		// A tolerance of 1e-9 means the map centre must match the estate's coordinates to within
		// rounding.
		assertEquals(34.751, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(113.661, map.getMapStatus().target.longitude, 1e-9);
		assertEquals("德化新苑", map.getMarkers().get(0).getTitle());
		assertTrue(texts(place.getWindow().getDecorView()).contains("地址：二七区德化街6号"));
		// Row 0 of the estate list opens house 5, the house the copy was made from.
		pick(estate.listview, 0);
		Intent house = nextStarted(estate);
		assertEquals(ErShouFangInfoActivity.class.getName(), house.getComponent().getClassName());
		assertEquals("5", house.getStringExtra("id"));
	}

	@Test
	public void agentShowsTheProfileAndHouses() {
		login("13900000018");
		JingJiRenActivity agent;
		// Holding the store's lock keeps the server from answering, so both clicks land before the
		// profile has arrived.
		synchronized (db()) {
			agent = start(JingJiRenActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), JingJiRenActivity.class).putExtra("id", "201"));
			// Before the profile has come, chat and call wait for it.
			click(agent, R.id.bt_jingjiren_weiliao);
			click(agent, R.id.liuyan_lianxi);
		}
		waitFor(() -> agent.listview.getAdapter() != null);
		String shown = texts(agent.getWindow().getDecorView());
		assertTrue(shown, shown.contains("张经理") && shown.contains("电话：13800000201") && shown.contains("微信号：zhang201"));
		// The star row shows four of its five stars for this agent.
		assertEquals(View.VISIBLE, agent.star4.getVisibility());
		assertEquals(View.GONE, agent.star5.getVisibility());
		// Agent 201 lists 5 houses. This list has no header row, so row 1 is house 2.
		assertEquals(5, agent.listview.getCount());
		pick(agent.listview, 1);
		assertEquals("2", nextStarted(agent).getStringExtra("id"));
	}

	@Test
	public void featuredListNarrowsByFeature() {
		// A house with no direction.
		JsonObject first = db().byId("ershou", "1");
		// House 1 is loaded with a null direction, which must not drop it from the featured list.
		first.add("direction", JsonNull.INSTANCE);
		TeSeFangActivity tese;
		try {
			tese = start(TeSeFangActivity.class);
			waitFor(() -> ids(tese.data).equals("[1, 4, 6]"));
		} finally {
			// The direction is restored once the screen has loaded, so the stored row is as before
			// for other tests.
			first.addProperty("direction", "南北通透");
		}
		ListView rows = tese.listview.getRefreshableView();
		// Row 1 is house 1, shown with its null direction: the label ends in a space with nothing
		// after it.
		assertEquals("3室2厅 125㎡ ", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_ershouyfang_leixing)).getText().toString());
		popup(tese, R.id.rb_ershoufang_gengduo);
		// Row 1 of the first 更多 list switches the second list to 3 options. Picking its row 1 and
		// pressing 确定 leaves houses 1 and 4.
		pick(popupList(R.id.lv_chongzhi1), 1);
		waitFor(() -> popupList(R.id.lv_chongzhi2).getCount() == 3);
		pick(popupList(R.id.lv_chongzhi2), 1);
		popupList(R.id.lv_chongzhi2).getRootView().findViewById(R.id.bt_chongzhi_qeueding).performClick();
		waitFor(() -> ids(tese.data).equals("[1, 4]"));
		// Area option 5 narrows the list further to house 1, and 重置 then clears both choices.
		more(tese, 5);
		waitFor(() -> ids(tese.data).equals("[1]"));
		more(tese, -1);
		waitFor(() -> ids(tese.data).equals("[1, 4, 6]"));
		search(tese, R.id.et_et2, 8, "经三", 2, 1);
		waitFor(() -> ids(tese.data).equals("[4]"));
		// On this screen the area pick replaces the estate chosen by search: 二七区 德化街 leaves house
		// 6.
		area(tese, 2, 1);
		waitFor(() -> ids(tese.data).equals("[6]"));
	}

	@Test
	public void adSlotListsItsHouses() {
		ErShouFangggActivity slot = start(ErShouFangggActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ErShouFangggActivity.class).putExtra("id", "601"));
		// The screen stores the parsed reply only once it arrives, so waiting for the field is
		// enough.
		waitFor(() -> slot.ershouFangListM != null);
		assertEquals("[1, 2]", ids(slot.ershouFangListM.getData().getList()));
		// Position 2 opens house 2, so position 0 of this list is not a house row.
		pick(slot.listview.getRefreshableView(), 2);
		assertEquals("2", nextStarted(slot).getStringExtra("id"));
	}

	@Test
	public void mapShowsDistrictsThenBusinessAreasThenEstates() {
		MapErShouFangActivity map = start(MapErShouFangActivity.class);
		BaiduMap baidu = map.mBaiduMap;
		// Each level's marker labels read "name | count", and the progress dialog must have closed
		// before the next tap.
		waitFor(() -> labels(baidu).equals("[金水区 | 4, 二七区 | 2, 中原区 | 2]") && !map.pg.isShowing());
		// Tapping 金水区 shows its business areas, tapping 经三路 shows its estate, and tapping that
		// estate fills the bottom panel with houses 3 and 4.
		baidu.performMarkerClick(baidu.getMarkers().get(0));
		waitFor(() -> labels(baidu).equals("[花园路 | 2, 经三路 | 2]") && !map.pg.isShowing());
		baidu.performMarkerClick(baidu.getMarkers().get(1));
		waitFor(() -> labels(baidu).equals("[经三小区 | 2]") && !map.pg.isShowing());
		baidu.performMarkerClick(baidu.getMarkers().get(0));
		waitFor(() -> ids(map.data).equals("[3, 4]"));
		assertEquals(View.VISIBLE, map.ll_xia.getVisibility());
		assertEquals("经三小区", map.tv_add.getText().toString());
	}

	@Test
	public void myFavouritesListTheHouseAndOpenIt() {
		String user = Store.str(login("13900000022"), "id");
		server.api(params("service", "UserdHouse.UserdCollect", "id", "4", "uId", user));
		// The screen is built by hand, not with start, so the controller is kept for pause and
		// resume.
		ActivityController<WoShouCangFangYuanActivity> screen = Robolectric.buildActivity(WoShouCangFangYuanActivity.class).setup();
		WoShouCangFangYuanActivity mine = screen.get();
		waitFor(() -> ids(mine.data).equals("[4]"));
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_shoucang_list)).getRefreshableView();
		// Back on the screen, the rows cleared for the reload are not laid out as still there.
		synchronized (db()) {
			screen.pause().resume();
			layout(list);
		}
		waitFor(() -> ids(mine.data).equals("[4]"));
		pick(list, 1);
		assertEquals("4", nextStarted(mine).getStringExtra("id"));
	}

	private static String labels(BaiduMap map) {
		List<String> out = new ArrayList<>();
		for (Marker m : map.getMarkers()) {
			// Each marker icon is built from a TextView whose text is the label.
			out.add(((TextView) m.getIcon().getView()).getText().toString());
		}
		return out.toString();
	}

	/** Taps a filter button and waits for its popup. */
	private static void popup(Activity activity, int id) {
		// Keeps the newest popup from before the tap, so the wait cannot end on a popup left over
		// from an earlier filter.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(activity, id);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
	}

	/** 区域: a district, then a business area of it. */
	private static void area(Activity list, int district, int business) {
		popup(list, R.id.rb_ershoufang_quyu);
		// The district list fills asynchronously, so the test waits for all 4 rows before picking.
		waitFor(() -> popupList(R.id.list3_2).getCount() == 4);
		pick(popupList(R.id.list3_2), district);
		// The business-area list gets its adapter only after a district is picked.
		waitFor(() -> popupList(R.id.list3_3).getAdapter() != null);
		pick(popupList(R.id.list3_3), business);
	}

	/** 更多: checks an area option (or -1: presses 重置), then 确定. */
	private static void more(Activity activity, int area) {
		popup(activity, R.id.rb_ershoufang_gengduo);
		// The 重置 and 确定 buttons live in the popup's root view, which is reached through one of its
		// lists.
		View window = popupList(R.id.lv_chongzhi2).getRootView();
		if (area < 0) {
			window.findViewById(R.id.bt_chongzhi_echongzhi).performClick();
		} else {
			pick(popupList(R.id.lv_chongzhi2), area);
		}
		window.findViewById(R.id.bt_chongzhi_qeueding).performClick();
	}

	private static ListView popupList(int id) {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static void pick(ListView list, int position) {
		// Builds a fresh row view for the position and passes the position as the id as well, so
		// handlers reading either one get the same value.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String ids(List<ErshouFangListM.ErshouFangList> rows) {
		List<String> ids = new ArrayList<>();
		for (ErshouFangListM.ErshouFangList row : rows) {
			ids.add(row.getId());
		}
		return ids.toString();
	}

	/** Drags the list up from its last row, as a finger does to load the next page. */
	private static void pullUp(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// Scrolls to the end first, in 10 steps of 200 px.
		for (int i = 0; i < 10; i++) {
			rows.scrollListBy(200);
		}
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		// Then drags from y 300 up to -300 in 20 px steps, every event stamped with the same time,
		// far enough for the list to load its next page.
		for (int y = 280; y >= -300; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, -300, 0));
	}
}
