/*
 * Robolectric tests for the rental screens: list filters, detail and message to the owner, the
 * nearby list, an ad slot, the rental map and the user's messages. A location fix is fed in
 * through the location.* system properties, and screens copy it into Params.lat and Params.lng;
 * these and the cached lists in Data and GetData are static and shared, so tests clear them first.
 * Filters are checked through the ids of the loaded rows, and map markers through the text of
 * their icon views.
 */
package com.selnolin.mailoubao;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.ZuFangListM;
import com.selnolin.share.Data;
import com.selnolin.share.Params;
import com.selnolin.utils.GetData;
import com.selnolin.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.selnolin.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rental list, detail and message, nearby, ad slot, map, my messages. */
public class RentalScreensTest extends AppTestBase {
	/** The location stand-in's fix and what the screens took from it. */
	@Before
	@After
	public void clearLocation() {
		// Clearing before and after each test keeps one test's location fix from reaching another
		// test's screens.
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
		System.clearProperty("location.city");
		Params.lat = "";
		Params.lng = "";
	}

	private static Intent intent(Class<?> type, String id) {
		// Detail-style screens read the rental or slot id from the "id" extra.
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id);
	}

	private static ListView list(android.app.Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	private static String ids(List<ZuFangListM.ZuFangList> rows) {
		// Joins row ids with single spaces, such as "107 108", so a whole filtered list can be
		// compared in one string.
		StringBuilder out = new StringBuilder();
		for (ZuFangListM.ZuFangList row : rows) {
			out.append(row.getId()).append(' ');
		}
		return out.toString().trim();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static List<String> bubbles(MapZuFangActivity map) {
		// Each marker's icon is built from a view; its text reads like "金水区 | 4" (name, then
		// count).
		List<String> out = new ArrayList<String>();
		for (Marker m : map.mBaiduMap.getMarkers()) {
			out.add(texts(m.getIcon().getView()).trim());
		}
		return out;
	}

	/** Opens 郑州's rental list and its 区域 popup. */
	private static ZuFangActivity areaPopup() {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cityid", "410100");
		GetData.qudata2.clear();
		Data.fujindata.clear();
		Data.getfujin();
		ZuFangActivity activity = start(ZuFangActivity.class);
		// With no filter, the city has five rentals.
		waitFor(() -> activity.data.size() == 5);
		click(activity, R.id.rb_zufang_quyu);
		// list2, the business-area list, exists once the area popup has opened.
		waitFor(() -> activity.list2 != null);
		return activity;
	}

	@Test
	public void rentalListNarrowsToADistrictThenAnEstateOfTheSearchThenABusinessAreaThenARentBand() {
		// Refills the rent bands used by the 售价 popup below.
		Data.shoujiadata3.clear();
		Data.getshoujia3();
		ZuFangActivity activity = areaPopup();
		// District row 3 offers two business areas; picking row 0 leaves rentals 107 and 108.
		shadowOf((ListView) popup().getContentView().findViewById(R.id.list3_1)).performItemClick(3);
		waitFor(() -> activity.list2.getAdapter().getCount() == 2);
		shadowOf(activity.list2).performItemClick(0);
		waitFor(() -> ids(activity.data).equals("107 108"));
		// An estate of another district picked in the search is the place that counts.
		search(activity, R.id.et_etzu2, 8, "德化新苑", 1, 0);
		waitFor(() -> ids(activity.data).equals("105 106"));
		// A business area picked under 区域 then drops the estate.
		ListView before = activity.list2;
		click(activity, R.id.rb_zufang_quyu);
		// Opening the popup again makes a new list2, so this waits for the new one before tapping.
		waitFor(() -> activity.list2 != before);
		shadowOf((ListView) popup().getContentView().findViewById(R.id.list3_1)).performItemClick(3);
		waitFor(() -> activity.list2.getAdapter().getCount() == 2);
		shadowOf(activity.list2).performItemClick(1);
		waitFor(() -> ids(activity.data).equals("107 108"));
		click(activity, R.id.rb_zufang_shoujia);
		// Rent band row 6 keeps only 107 of the two.
		shadowOf((ListView) popup().getContentView().findViewById(R.id.popu_yigelist)).performItemClick(6);
		waitFor(() -> ids(activity.data).equals("107"));
		assertTrue(texts(list(activity, R.id.lv_zu_fangfang_list)).contains("碧沙岗三室 家电齐全"));
	}

	@Test
	public void rentalListTakesADistanceTappedBeforeTheDistrictsBusinessAreasCome() {
		ZuFangActivity activity = areaPopup();
		// Both taps happen before the district's reply, so list2 still shows distance bands and
		// row 1 is 1000米.
		synchronized (db()) {
			shadowOf((ListView) popup().getContentView().findViewById(R.id.list3_1)).performItemClick(3);
			shadowOf(activity.list2).performItemClick(1);
		}
		assertEquals("1000米", activity.rb_quyu.getText().toString());
		// The progress dialog closes once the district's late reply has arrived.
		waitFor(() -> !activity.pg.isShowing());
	}

	@Test
	public void detailShowsTheRentalAndItsMessageReachesTheOwner() {
		Data.peidata.clear();
		GetData.getpeizhi();
		waitFor(() -> Data.peidata.size() == 4);
		// Opens rental 104's detail.
		ZuFangInfoActivity activity = start(ZuFangInfoActivity.class, intent(ZuFangInfoActivity.class, "104"));
		View button = activity.findViewById(R.id.bt_zufanginfo_liuyan);
		// The message button becomes visible only after the detail has loaded.
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		String screen = texts(activity.getWindow().getDecorView());
		for (String s : new String[] { "经三小区四室大平层", "5000元/月", "4室2厅2卫  140㎡  南北", "整租", "精装修", "经三小区",
				"金水区经三路8号", "王先生（男士）", "电话不公开" }) {
			assertTrue(s, screen.contains(s));
		}
		// Config check flags are 1 for the first three options and 0 for the fourth.
		assertEquals("1 1 1 0", activity.peizhi.get(0).getCheck() + " " + activity.peizhi.get(1).getCheck() + " "
				+ activity.peizhi.get(2).getCheck() + " " + activity.peizhi.get(3).getCheck());

		button.performClick();
		// With no login, the message button opens the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		JsonObject user = login("13800000024");
		button.performClick();
		Intent next = nextStarted(activity);
		// After login, the message screen gets the owner's id, 1, as uid.
		assertEquals("1", next.getStringExtra("uid"));
		LiuYanActivity liuyan = start(LiuYanActivity.class, next);
		type(liuyan, R.id.et_liuyan, "请问还在出租吗");
		// Calls the submit handler directly; it ignores its view argument here.
		liuyan.tijiao(null);
		waitFor(liuyan::isFinishing);
		assertEquals("留言成功", latestToast());
		JsonObject msg = db().where("rentmsg", "content", "请问还在出租吗").get(0);
		// The stored message links the house, the owner as receiver and the logged-in user as
		// sender.
		assertEquals("104 1 " + str(user, "id"), str(msg, "h_id") + " " + str(msg, "receiver_id") + " "
				+ str(msg, "sender_id"));
	}

	@Test
	public void nearbyRentalsComeNearestFirstAndADistanceKeepsThoseWithinIt() {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cityid", "410100");
		// The location client reads this fix from system properties.
		System.setProperty("location.lat", "34.808");
		System.setProperty("location.lng", "113.668");
		System.setProperty("location.city", "郑州市");
		// The fix reaches Params through a screen that runs the location client (the rental map here).
		start(MapZuFangActivity.class);
		waitFor(() -> Params.lat.equals("34.808"));
		FuJinZuFangActivity activity = start(FuJinZuFangActivity.class);
		waitFor(() -> activity.data.size() == 5);
		// Rentals come nearest first; the first is 0.43 km away.
		assertEquals("101 102 103 104 107", ids(activity.data));
		assertTrue(texts(list(activity, R.id.lv_ershoufang_fujin_list)).contains("0.43公里"));
		// The title bar's right button opens the distance popup.
		click(activity, R.id.tv_base_right);
		ListView rows = list(activity, R.id.lv_ershoufang_fujin_list);
		synchronized (db()) {
			popup().getContentView().findViewById(R.id.fujin_1).performClick();
			// The emptied list lays out (a frame with no new measure) while the distance's reply is awaited.
			layout(rows);
		}
		// The chosen distance keeps two rentals, at 0.43 and 0.58 km.
		waitFor(() -> activity.data.size() == 2);
		assertEquals("101 0.43 102 0.58", "101 " + activity.data.get(0).getJuli() + " 102 "
				+ activity.data.get(1).getJuli());
	}

	@Test
	public void adSlotListsItsRentalsThatAreListed() {
		ZuFangggActivity activity = start(ZuFangggActivity.class, intent(ZuFangggActivity.class, "604"));
		ListView list = list(activity, R.id.lv_xinfanggg_list);
		// Slot 604 shows five rentals; the checks below show that 碧沙岗 and 已出租 rows are left out.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		String screen = texts(list);
		assertTrue(screen, screen.contains("金水花园精装两室 拎包入住") && screen.contains("金水花园合租主卧")
				&& screen.contains("德化新苑两室 商圈中心") && !screen.contains("碧沙岗") && !screen.contains("已出租"));
	}

	@Test
	public void mapShowsDistrictCountsThenBusinessAreasThenTheirRentals() {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cityid", "410100");
		MapZuFangActivity map = start(MapZuFangActivity.class);
		// Before any tap the map shows one marker per district, with its rental count.
		waitFor(() -> map.mBaiduMap.getMarkers().size() == 3);
		assertEquals("[金水区 | 4, 二七区 | 2, 中原区 | 2]", bubbles(map).toString());
		// Tapping the first district replaces the markers with its business areas.
		map.mBaiduMap.performMarkerClick(map.mBaiduMap.getMarkers().get(0));
		waitFor(() -> bubbles(map).toString().equals("[花园路 | 2, 经三路 | 2]"));
		map.mBaiduMap.performMarkerClick(map.mBaiduMap.getMarkers().get(1));
		// Tapping a business area opens the bottom panel with its rentals and that area's name.
		waitFor(() -> map.ll_xia.getVisibility() == View.VISIBLE && map.data.size() == 2);
		assertEquals("103 104", ids(map.data));
		assertEquals("经三路", ((TextView) map.findViewById(R.id.tv_add_map_zufdang)).getText().toString());
	}

	@Test
	public void mapAreaPopupAppliesTheDistrictAndTheDistance() {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cityid", "410100");
		GetData.qudata2.clear();
		Data.fujindata.clear();
		Data.getfujin();
		System.setProperty("location.lat", "34.808");
		System.setProperty("location.lng", "113.668");
		MapZuFangActivity map = start(MapZuFangActivity.class);
		// Waiting for Params.lat as well makes the distance filter below use the fed-in fix.
		waitFor(() -> map.mBaiduMap.getMarkers().size() == 3 && Params.lat.equals("34.808"));
		click(map, R.id.tv_zufangmap_quyu);
		waitFor(() -> map.list2 != null);
		ListView districts = (ListView) popup().getContentView().findViewById(R.id.list3_1);
		// District row 1 has three entries in list2; row 0 of them shows that district's business
		// areas on the map.
		shadowOf(districts).performItemClick(1);
		waitFor(() -> map.list2.getAdapter().getCount() == 3);
		shadowOf(map.list2).performItemClick(0);
		waitFor(() -> bubbles(map).toString().equals("[花园路 | 2, 经三路 | 2]"));

		PopupWindow first = popup();
		click(map, R.id.tv_zufangmap_quyu);
		// A new popup object means the second open has been built.
		waitFor(() -> popup() != first);
		shadowOf((ListView) popup().getContentView().findViewById(R.id.list3_1)).performItemClick(0);
		// Left row 0 then right row 1 picks a distance; the counts drop to the rentals within it
		// in each district.
		shadowOf(map.list2).performItemClick(1);
		waitFor(() -> bubbles(map).toString().equals("[金水区 | 2, 二七区 | 0, 中原区 | 0]"));
		// Tapping the district keeps the distance, so only 花园路's two rentals remain.
		map.mBaiduMap.performMarkerClick(map.mBaiduMap.getMarkers().get(0));
		waitFor(() -> bubbles(map).toString().equals("[花园路 | 2, 经三路 | 0]"));
	}

	@Test
	public void myMessagesListTheMessageAndOpenItWithItsHouse() {
		JsonObject sender = login("13800000028");
		// Sends a message about house 101 to owner 1 straight through the API, then logs in as the
		// receiver.
		server.api(params("service", "RentHouse.RentMsg", "h_id", "101", "receiver_id", "1", "sender_id",
				str(sender, "id"), "m_id", "0", "msg", "周末可以看房吗"));
		login("13912345678");
		WoDeLiuYanActivity activity = start(WoDeLiuYanActivity.class);
		ListView list = list(activity, R.id.lv_shoucang_list);
		waitFor(() -> activity.data.size() > 0);
		assertTrue(texts(list).contains("周末可以看房吗"));
		shadowOf(list).performItemClick(1);
		Intent next = nextStarted(activity);
		// The message screen passes the house id and the sender's id.
		assertEquals("101 " + str(sender, "id"), next.getStringExtra("hid") + " " + next.getStringExtra("rid"));
		LiuYanInfoActivity info;
		synchronized (db()) {
			info = start(LiuYanInfoActivity.class, next);
			// The house link works before the message has loaded.
			((View) info.findViewById(R.id.iv_liuyan_info_img).getParent()).performClick();
			assertEquals("101", nextStarted(info).getStringExtra("id"));
		}
		// The name field fills once the message has loaded.
		waitFor(() -> ((TextView) info.findViewById(R.id.tv_infoli_name)).getText().length() > 0);
		String screen = texts(info.getWindow().getDecorView());
		assertTrue(screen, screen.contains("金水花园精装两室 拎包入住") && screen.contains("2500")
				&& screen.contains("用户0028") && screen.contains("周末可以看房吗"));
		((View) info.findViewById(R.id.iv_liuyan_info_img).getParent()).performClick();
		assertEquals("101", nextStarted(info).getStringExtra("id"));
	}
}
