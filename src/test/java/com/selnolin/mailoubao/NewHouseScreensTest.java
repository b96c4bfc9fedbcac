/*
 * Exercises the new-house screens: the list narrowed through pop-up pickers, the detail with
 * album, buildings and reviews, an ad slot, the map and its estate search, and rating deals under
 * my reviews. Tests start activities, wait for their pg progress dialogs or for adapter counts,
 * then compare the shown titles, texts, intents or db() rows. Several steps hold db()'s monitor
 * while tapping and laying out, so the emptied list is drawn while replies are held back. This
 * checks that an earlier request's reply does not replace the newest one. titles and shown turn
 * the activity's data list into one comparable string.
 */
package com.selnolin.mailoubao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.XinFangListM;
import com.selnolin.server.Store;
import com.selnolin.share.Data;
import com.selnolin.utils.GetData;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.view.CustomGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.demo.ImagePagerActivity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New-house list, detail with album, buildings and reviews, ad slot, map, my reviews. */
public class NewHouseScreensTest extends AppTestBase {
	private static void tap(AdapterView<?> list, int position) {
		// AdapterView.performItemClick calls the item listener directly with a null view and id 0,
		// so it also works on pop-up lists that have not been laid out.
		list.performItemClick(null, position, 0);
	}

	private static View popup() {
		// The latest pop-up is read on each call, so after another pop-up opens this returns the
		// new one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	private static String titles(List<XinFangListM.XinFangList> rows) {
		StringBuilder out = new StringBuilder();
		for (XinFangListM.XinFangList row : rows) {
			out.append(row.getTitle()).append(' ');
		}
		// Titles are joined with single spaces and the trailing one is trimmed, so an empty list
		// gives "".
		return out.toString().trim();
	}

	private static String shown(XinFangActivity activity) {
		// The dismissed progress dialog marks the reply as handled, so data is read only after
		// that.
		waitFor(() -> !activity.pg.isShowing());
		return titles(activity.data);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listNarrowsByDistrictPriceAndType() {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cityid", "410100");
		Data.getquyu();
		Data.gethuxing();
		Data.getshoujia2();
		Data.getchongzhi2();
		GetData.qudata.clear();
		XinFangActivity activity = start(XinFangActivity.class);
		// Unfiltered, the list shows all seven projects in the server's order.
		assertEquals("金水壹号院 花园路公馆 经三路国际中心 二七万达华府 德化御墅 碧沙岗雅苑 中原新城公寓", shown(activity));
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_xinfang_list)).getRefreshableView();
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("15800元/平"));

		click(activity, R.id.rb_xinfang_gengduo);
		tap((ListView) popup().findViewById(R.id.lv_chongzhi1), 1);
		// Every type is offered, 商铺 and 其他 as well.
		ListView types = activity.gengduolist2;
		// Positions 5 and 6 of the type list are 商铺 and 其他.
		assertEquals("商铺\n其他\n", texts(types.getAdapter().getView(5, null, types)) + texts(types.getAdapter().getView(6, null, types)));
		tap(activity.gengduolist2, 1);
		popup().findViewById(R.id.bt_chongzhi_qeueding).performClick();
		// The more-menu choice plus type position 1 narrows the list from seven projects to three.
		assertEquals("金水壹号院 二七万达华府 碧沙岗雅苑", shown(activity));

		click(activity, R.id.rb_xinfang_quyu);
		waitFor(() -> activity.quyu2 != null && activity.quyu2.getAdapter() != null);
		tap(activity.quyu2, 2);
		waitFor(() -> activity.quyu3.getAdapter() != null);
		// District position 2 and then area position 0 leave the single project in that area.
		tap(activity.quyu3, 0);
		assertEquals("二七万达华府", shown(activity));
		click(activity, R.id.rb_xinfang_quyu);
		tap(activity.quyu2, 0);
		// District position 0 drops the district filter, and the three projects of the type filter
		// return.
		assertEquals("金水壹号院 二七万达华府 碧沙岗雅苑", shown(activity));

		click(activity, R.id.rb_xinfang_jiage);
		synchronized (db()) {
			// Price band position 8 is tapped while replies are held back.
			tap((ListView) popup().findViewById(R.id.popu_yigelist), 8);
			// The emptied list lays out (a frame with no new measure) while the price band's reply is awaited.
			layout(list);
		}
		assertEquals("金水壹号院", shown(activity));
		click(activity, R.id.rb_xinfang_gengduo);
		popup().findViewById(R.id.bt_chongzhi_echongzhi).performClick();
		popup().findViewById(R.id.bt_chongzhi_qeueding).performClick();
		// Reset clears only the more-menu choices, so the price band still applies and the list
		// grows from one project to two.
		assertEquals("金水壹号院 德化御墅", shown(activity));
		tap(list, 1);
		Intent next = nextStarted(activity);
		assertEquals(XinFangInfoActivity.class.getName(), next.getComponent().getClassName());
		// Position 1 is the first row, 金水壹号院, whose id is "101".
		assertEquals("101", next.getStringExtra("id"));
	}

	@Test
	public void detailShowsTheProjectAlbumBuildingsAndReviews() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XinFangInfoActivity.class).putExtra("id", "101");
		XinFangInfoActivity activity = start(XinFangInfoActivity.class, intent);
		waitFor(() -> !activity.pg.isShowing());
		String screen = texts(activity.getWindow().getDecorView());
		for (String s : new String[] { "金水壹号院", "15800元/平", "金水区花园路66号", "现房", "在售120套  住宅  精装修",
				"省实验学区", "交通", "位于金水区花园路核心地段", "工期拖延", "户型方正", "查看全部点评（3）" }) {
			assertTrue(s, screen.contains(s));
		}
		assertTrue(!screen.contains("地段很好"));
		// Tapping review category 1 shows that category's text underneath.
		tap((AdapterView<?>) activity.findViewById(R.id.gv_xinfanginfo_ceping), 1);
		assertEquals("地铁1号线站点步行约500米，多条公交线路经过。", text(activity, R.id.tv_xinfanginfo_cepingcon));

		click(activity, R.id.tv_xinfanginfo_pic);
		QuanBuPicActivity album = start(QuanBuPicActivity.class, nextStarted(activity));
		waitFor(() -> ((AdapterView<?>) album.findViewById(R.id.griview_quanpic_5)).getAdapter() != null);
		// These are the expected picture counts of the five album grids, in grid order.
		int[] counts = { 2, 3, 1, 1, 2 };
		int[] grids = { R.id.griview_quanpic_1, R.id.griview_quanpic_2, R.id.griview_quanpic_3,
				R.id.griview_quanpic_4, R.id.griview_quanpic_5 };
		for (int i = 0; i < 5; i++) {
			assertEquals(counts[i], ((CustomGridView) album.findViewById(grids[i])).getAdapter().getCount());
		}
		tap((AdapterView<?>) album.findViewById(R.id.griview_quanpic_4), 0);
		Intent pic = nextStarted(album);
		// The first picture of grid 4 has overall index 6, which is the 2 + 3 + 1 pictures in
		// grids 1 to 3.
		assertEquals(6, pic.getIntExtra("image_index", 0));
		ImagePagerActivity2 pager = start(ImagePagerActivity2.class, pic);
		ViewPager vp = (ViewPager) pager.findViewById(R.id.vp_imagepager2);
		waitFor(() -> vp.getAdapter() != null);
		assertEquals(6, vp.getCurrentItem());
		// The label reads index 6 + 1 = 7 out of 9, where 9 is the sum 2 + 3 + 1 + 1 + 2 of all
		// grids.
		assertEquals("配套图  7/9", text(pager, R.id.tv_imagepager2_num));

		click(activity, R.id.tv_xinfanginfo_loudong);
		LouDongInfoActivity buildings = start(LouDongInfoActivity.class, nextStarted(activity));
		ViewPager pages = (ViewPager) buildings.findViewById(R.id.vp_loudong_viewpger);
		waitFor(() -> pages.getAdapter() != null);
		assertEquals(2, pages.getAdapter().getCount());
		// The second page describes building 2. Its unset dates read "更新中".
		assertTrue(texts(buildings.listpage.get(1)).contains("2号楼\n最新开盘：更新中\n最近入住：更新中\n单元：3个单元\n梯户比：3梯6户"));

		click(activity, R.id.tv_xinfanginfo_pingjia);
		SuoYouDianPingActivity all = start(SuoYouDianPingActivity.class, nextStarted(activity));
		waitFor(() -> !all.pg.isShowing());
		assertEquals(3, all.data.size());
		ListView reviews = all.listview.getRefreshableView();
		synchronized (db()) {
			// 好评 and then at once 差评: only the latter's reply counts, whichever comes first.
			click(all, R.id.rb_pingjia_haoping);
			click(all, R.id.rb_pingjia_chaping);
			// The emptied list lays out (a frame with no new measure) while the bad reviews are awaited.
			layout(reviews);
		}
		// The extra second gives a late 好评 reply time to land, so a list that stays at one row
		// shows it was ignored.
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> !all.pg.isShowing() && System.currentTimeMillis() > settled);
		assertEquals(1, all.data.size());
		// The one bad review is the 工期拖延 one that the detail screen showed.
		assertEquals("工期拖延，售楼处服务一般。", all.data.get(0).getIdcontent());
	}

	@Test
	public void postsAReviewWithAPhoto() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XinFangInfoActivity.class).putExtra("id", "104");
		XinFangInfoActivity activity = start(XinFangInfoActivity.class, intent);
		waitFor(() -> !activity.pg.isShowing());
		click(activity, R.id.bt_xinfanginfo_dianping);
		// Writing a review while logged out opens login first.
		assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		JsonObject user = login("13900000029");
		click(activity, R.id.bt_xinfanginfo_dianping);
		Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
		FaBiaoDianPingActivity post = start(FaBiaoDianPingActivity.class, form);
		// Submitting with an empty text only shows a toast, and the form stays open.
		post.tijiao(null);
		assertEquals("请填写评价", latestToast());

		File photo = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(photo);
		// The temporary photo holds the placeholder image's bytes, so it is a real PNG for the
		// upload.
		out.write(db().file(Store.PLACEHOLDER));
		out.close();
		tap((AdapterView<?>) post.findViewById(R.id.griview_loupanpingjia), 0);
		Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getPath());
		// The picker hands back its chosen paths as a string list under "select_result".
		shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));
		type(post, R.id.et_pingjia_loupan, "样板间不错，期待交房");
		post.tijiao(null);
		waitFor(post::isFinishing);
		JsonObject row = db().where("newhouse_eva", "idcontent", "样板间不错，期待交房").get(0);
		assertEquals("104", Store.str(row, "h_id"));
		assertEquals(Store.str(user, "user_name"), Store.str(row, "u_name"));
		// No star was tapped, and the stored review carries star "5".
		assertEquals("5", Store.str(row, "star"));
		// The upload stored a non-empty image file under image1.
		assertTrue(db().file(Store.str(row, "image1")).length > 0);

		// Passing the form's result back makes the detail reload, and the count grows from 1 to 2.
		shadowOf(activity).receiveResult(form, Activity.RESULT_OK, shadowOf(post).getResultIntent());
		waitFor(() -> !activity.pg.isShowing());
		String screen = texts(activity.getWindow().getDecorView());
		assertTrue(screen, screen.contains("样板间不错，期待交房") && screen.contains("查看全部点评（2）"));
	}

	@Test
	public void adSlotListsItsProjects() {
		XinFangGGActivity activity = start(XinFangGGActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), XinFangGGActivity.class).putExtra("id", "603"));
		waitFor(() -> !activity.pg.isShowing());
		// Ad slot 603 holds two projects.
		assertEquals("金水壹号院 二七万达华府", titles(activity.ershouFangListM.getData().getList()));
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_xinfanggg_list)).getRefreshableView();
		tap(list, 2);
		// Position 2 is the second project, 二七万达华府, whose id is "104".
		assertEquals("104", nextStarted(activity).getStringExtra("id"));
	}

	@Test
	public void mapShowsDistrictsThenTheirProjects() {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cityid", "410100");
		MapXinFangActivity activity = start(MapXinFangActivity.class);
		BaiduMap map = activity.mBaiduMap;
		waitFor(() -> !activity.pg.isShowing());
		// Each district marker shows its name and its project count.
		assertEquals("金水区\n3\n二七区\n2\n中原区\n2\n", markers(map));
		// Marker 1 is 二七区, and tapping it swaps the districts for that district's projects.
		map.performMarkerClick(map.getMarkers().get(1));
		waitFor(() -> markers(map).startsWith("二七万达华府"));
		// Project labels are "name | count".
		assertEquals("二七万达华府 | 200\n德化御墅 | 12\n", markers(map));
		map.performMarkerClick(map.getMarkers().get(0));
		assertEquals("104", nextStarted(activity).getStringExtra("id"));

		MapXinFangXuanXiaoQuActivity picker = start(MapXinFangXuanXiaoQuActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.lv_xiaoqu_sousuo);
		// Unfiltered, the picker lists 11 estates.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		// A keystroke empties the shown list at once; the reply of an earlier text adds no rows.
		synchronized (db()) {
			type(picker, R.id.et_xiaoqu_s, "万");
			layout(list);
		}
		// The reply to "万" is queued and not yet handled when the next text is typed.
		queued(picker.handler_list, 0);
		synchronized (db()) {
			type(picker, R.id.et_xiaoqu_s, "万达");
			shadowOf(Looper.getMainLooper()).idle();
			// The newer text empties the list at once, even with the main looper idle.
			assertEquals(0, list.getAdapter().getCount());
		}
		waitFor(() -> list.getAdapter().getCount() == 1);
		tap(list, 0);
		// The tapped row returns its name and id to the caller as the result.
		assertEquals("二七万达华府", shadowOf(picker).getResultIntent().getStringExtra("name"));
		assertEquals("104", shadowOf(picker).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void mapListsAProjectPickedInItsSearch() {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cityid", "410100");
		MapXinFangActivity activity = start(MapXinFangActivity.class);
		waitFor(() -> !activity.pg.isShowing());
		search(activity, R.id.et_maperhsoufangx, 11, "雅苑", 1, 0);
		// Picking 碧沙岗雅苑 in the map's search leaves only that project in data.
		waitFor(() -> titles(activity.data).equals("碧沙岗雅苑"));
	}

	@Test
	public void mapSearchHandsBackTheRowShown() {
		SSActivity ss = start(SSActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SSActivity.class).putExtra("sta", "3"));
		// With sta "3", the search screen first lists 11 rows.
		waitFor(() -> ss.listview.getAdapter() != null && ss.listview.getCount() == 11);
		// A tap while the reply of newer text waits hands back the row shown.
		type(ss, R.id.etsearch, "雅苑");
		queued(ss.handler_data, 0);
		// Row 1 is still 经三路 from the unfiltered list, because the 雅苑 reply has not been handled.
		shadowOf(ss.listview).performItemClick(1);
		assertEquals("经三路", shadowOf(ss).getResultIntent().getStringExtra("name"));
	}

	private static String markers(BaiduMap map) {
		StringBuilder out = new StringBuilder();
		for (Marker m : map.getMarkers()) {
			// Labels are concatenated in getMarkers order, for example "金水区\n3\n二七区\n2\n".
			out.append(texts(m.getIcon().getView()));
		}
		return out.toString();
	}

	@Test
	public void myReviewsListsDealsAndStoresARating() {
		JsonObject user = login("13900000033");
		String uid = Store.str(user, "id");
		// Two orders are added for this user: house 1 unrated and house 5 rated, both with broker
		// 201.
		for (String[] o : new String[][] { { "1", "0" }, { "5", "1" } }) {
			JsonObject order = new JsonObject();
			order.addProperty("user_id", uid);
			order.addProperty("house_id", o[0]);
			order.addProperty("user_id_admin", "201");
			order.addProperty("rated", o[1]);
			db().insert("orders", order);
		}
		WoDePingJiaActivity activity = start(WoDePingJiaActivity.class);
		waitFor(() -> !activity.pg.isShowing());
		// The first tab lists only the unrated order.
		assertEquals(1, activity.data.size());
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_pingjia_list)).getRefreshableView();
		// Back to the first tab before the rated one has loaded: only the first tab's row shows.
		synchronized (db()) {
			click(activity, R.id.rb_pingjia_yi);
			layout(list);
			sleep();
			click(activity, R.id.rb_pingjia_wei);
		}
		waitFor(() -> activity.ye == 2);
		assertEquals(1, activity.data.size());
		// The row shown is house 1's order, not the rated one from the abandoned tab.
		assertEquals("1", activity.data.get(0).getId());
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(texts(row).contains("金水花园精装三室 南北通透"));
		row.findViewById(R.id.ershouang_qupingjia).performClick();
		Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
		// umid comes from the order's user_id_admin, which is 201.
		assertEquals("201", form.getStringExtra("umid"));

		XiePingJiaActivity rate = start(XiePingJiaActivity.class, form);
		rate.pingjia(null);
		// Submitting with no text only shows a toast.
		assertEquals("请填写您的评价", latestToast());
		// Checkbox 4 sets the rating that is stored as star "4".
		click(rate, R.id.cb_write_pingjia_chedck_4);
		type(rate, R.id.et_pindgjia, "经纪人很专业");
		rate.pingjia(null);
		waitFor(rate::isFinishing);
		JsonObject order = db().byId("orders", form.getStringExtra("id"));
		assertEquals("1", Store.str(order, "rated"));
		assertEquals("4", Store.str(order, "star"));
		assertEquals("经纪人很专业", Store.str(order, "content"));

		shadowOf(activity).receiveResult(form, Activity.RESULT_OK, shadowOf(rate).getResultIntent());
		waitFor(() -> activity.ye == 3);
		// Once the rating is stored, the unrated tab is empty.
		assertEquals(0, activity.data.size());
		click(activity, R.id.rb_pingjia_yi);
		waitFor(() -> !activity.pg.isShowing());
		// The rated tab now lists both orders.
		assertEquals(2, activity.data.size());
	}
}
