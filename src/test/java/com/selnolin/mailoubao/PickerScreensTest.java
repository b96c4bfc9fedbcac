/*
 * Robolectric tests for the city picker, the area picker (ChengShiActivity) and the announcements
 * screens, run against the test server from AppTestBase. Each test stores a city id and clears the
 * static caches (GetData.qudata2, Data.fujindata) before it starts a screen, because the screens
 * fill those caches and would otherwise reuse them. Results pass from a child screen to its caller
 * as in the app: the caller's launched intent comes from nextStarted and goes back with
 * receiveResult, so the request matches. Inside synchronized (db()) blocks, the checks look at a
 * screen whose server reply has not landed yet.
 */
package com.selnolin.mailoubao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolin.share.Data;
import com.selnolin.utils.GetData;
import com.selnolin.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick the city, pick an area, read the announcements. */
public class PickerScreensTest extends AppTestBase {
	/**
	 * The shadow fires the list's item-click listener for this adapter position, as a real tap
	 * would.
	 */
	private static void tap(ListView list, int position) {
		shadowOf(list).performItemClick(position);
	}

	/**
	 * Builds a fresh row from the adapter with no view to recycle, then joins all its text through
	 * texts().
	 */
	private static String row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list)).trim();
	}

	@Test
	public void picksTheCity() {
		// The area and home screens read this stored city id when they load.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cityid", "410100");
		// Without this, the area picker could show areas cached by an earlier test for another
		// city.
		GetData.qudata2.clear();
		ListView areas = (ListView) start(ChengShiActivity.class).findViewById(R.id.lv_xichebaoyang_quyu_shen);
		// The first city has four rows in the left list of the area picker, which also fills
		// qudata2 for that city.
		waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
		HomeActivity home = start(HomeActivity.class);
		ListView rows = (ListView) home.findViewById(R.id.lv_mailoubao_dibu);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 6);
		// A tap on the home city label launches the city picker; nextStarted returns that intent
		// so the result can be routed back to home.
		click(home, R.id.tv_shouyecity);
		Intent pick = nextStarted(home);
		CityActivity activity = start(CityActivity.class, pick);
		ListView list = (ListView) activity.findViewById(R.id.lvkaitonglist);
		// The picker lists three cities; row 1 is the one whose id differs from the stored one.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		tap(list, 1);
		ShadowActivity shadow = shadowOf(activity);
		// Picking a row both sets an OK result carrying name and id and rewrites the stored
		// cityid, as the next three checks show.
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("开封市", shadow.getResultIntent().getStringExtra("cityname"));
		assertEquals("410200", shadow.getResultIntent().getStringExtra("cityid"));
		assertEquals("410200", PreferencesUtils.getString(activity, "cityid"));
		// The home list and the area picker follow the new city, and the label keeps it at the next start.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadow.getResultIntent());
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("开封市", ((TextView) home.findViewById(R.id.tv_shouyecity)).getText().toString());
		// qudata2 is not cleared here, so a list still cached for the old city would give four
		// rows, not two.
		ListView areas2 = (ListView) start(ChengShiActivity.class).findViewById(R.id.lv_xichebaoyang_quyu_shen);
		waitFor(() -> areas2.getAdapter() != null && areas2.getAdapter().getCount() == 2);
		assertEquals("鼓楼区", row(areas2, 1));
		// A new home screen reads the label from storage, not from the result intent.
		assertEquals("开封市", ((TextView) start(HomeActivity.class).findViewById(R.id.tv_shouyecity)).getText().toString());
	}

	@Test
	public void picksADistanceBandOrABusinessArea() {
		PreferencesUtils.putString(org.robolectric.RuntimeEnvironment.getApplication(), "cityid", "410100");
		GetData.qudata2.clear();
		// Clearing then refilling fujindata gives the right list its distance bands before any
		// district is picked.
		Data.fujindata.clear();
		Data.getfujin();
		ChengShiActivity activity = start(ChengShiActivity.class);
		ListView left = (ListView) activity.findViewById(R.id.lv_xichebaoyang_quyu_shen);
		ListView right = (ListView) activity.findViewById(R.id.lv_xichebaoyang_quyu_sh);
		waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() == 4);
		// Row 0 of the left list is 附近 (nearby), so the districts start at row 1.
		assertEquals("附近", row(left, 0));
		// With no district picked, the right list holds distance bands, and its row 1 comes back
		// in the "city" extra as 1000米.
		tap(right, 1);
		assertEquals("1000米", shadowOf(activity).getResultIntent().getStringExtra("city"));

		ChengShiActivity again = start(ChengShiActivity.class);
		ListView left2 = (ListView) again.findViewById(R.id.lv_xichebaoyang_quyu_shen);
		ListView right2 = (ListView) again.findViewById(R.id.lv_xichebaoyang_quyu_sh);
		synchronized (db()) {
			tap(left2, 1);
			// Runs the main-thread work posted by the tap, so the count below reflects the tap and
			// not a pending update.
			shadowOf(Looper.getMainLooper()).idle();
			// Until 金水区's business areas arrive, no row of the list shown before can be picked.
			assertEquals(0, right2.getCount());
		}
		// Once the lock is released, the reply gives 金水区 three business areas.
		waitFor(() -> right2.getCount() == 3);
		assertEquals("金水区", row(left2, 1));
		assertEquals("花园路", row(right2, 1));
		tap(right2, 1);
		assertEquals("花园路", shadowOf(again).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void areaListLoadsAgainAfterAFailedLoad() throws Exception {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cityid", "410100");
		GetData.qudata2.clear();
		// The server's port is read from the mlb.ip URL so that it can be restarted on that same
		// port.
		int port = new java.net.URL(System.getProperty("mlb.ip")).getPort();
		// With the server down, the area load fails.
		server.stop();
		try {
			ListView areas = (ListView) start(ChengShiActivity.class).findViewById(R.id.lv_xichebaoyang_quyu_shen);
			// After the failed load, the adapter is still set, but it has no rows.
			waitFor(() -> areas.getAdapter() != null);
			assertEquals(0, areas.getCount());
		} finally {
			// Restarting in finally keeps later tests working even if an assertion above fails.
			server.start(port);
		}
		// qudata2 is not cleared again, so four rows here show the failed load was not cached as
		// an empty list.
		ListView areas = (ListView) start(ChengShiActivity.class).findViewById(R.id.lv_xichebaoyang_quyu_shen);
		waitFor(() -> areas.getAdapter() != null && areas.getCount() == 4);
	}

	@Test
	public void listsAndOpensAnnouncements() {
		XiaoXiActivity activity = start(XiaoXiActivity.class);
		// The pull-to-refresh widget wraps a plain ListView; the adapter and the clicks belong to
		// that inner list.
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity
				.findViewById(R.id.lv_shoucang_list)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		// Adapter row 1 is the launch announcement.
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("买楼宝上线公告"));
		tap(list, 1);
		// Tapping the announcement opens its detail screen with the intent checked here.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(XiaoXiInfoActivity.class.getName(), next.getComponent().getClassName());
		XiaoXiInfoActivity info = start(XiaoXiInfoActivity.class, next);
		// The time field is filled only after the detail reply arrives.
		waitFor(() -> ((TextView) info.findViewById(R.id.tv_xiangqing_time)).getText().length() > 0);
		assertEquals("2026-12-01", ((TextView) info.findViewById(R.id.tv_xiangqing_time)).getText().toString());
		// The announcement body goes into a WebView through loadDataWithBaseURL; the shadow keeps
		// the last data passed.
		assertTrue(shadowOf((android.webkit.WebView) info.findViewById(R.id.tv_xiangqing_neirong))
				.getLastLoadDataWithBaseURL().data.contains("正式上线"));
	}
}
