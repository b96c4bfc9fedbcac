/*
 * Robolectric tests for posting a house for sale or for rent, for editing, marking as sold and
 * deleting the user's own listings, and for the find-a-house request. Forms are filled through the
 * base class's type and click helpers. Child pickers (estate, photos, area) are started from the
 * intent the form launched, and their results go back through receiveResult, so the form handles
 * them as real replies. Each test logs in a different phone number, so db().where(..., "user_id",
 * user) finds only that test's rows, and the checks read the stored fields joined by "|".
 */
package com.selnolin.mailoubao;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.server.Store;
import com.selnolin.share.Data;
import com.selnolin.utils.GetData;
import com.selnolin.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import kankan.wheel.widget.WheelView;
import me.nereo.multiimageselector.library.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish for sale and for rent, my sale and rental listings, help me find a house. */
public class PublishTest extends AppTestBase {
	@Before
	public void cityAndHours() {
		// Every form in these tests loads for this stored city id.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cityid", "410100");
		Data.getdata();
	}

	/** Small picture files on the external storage, as the picker finds them. */
	private static ArrayList<String> photos(String... names) throws IOException {
		// Each file is written to the external storage root with the store's placeholder image
		// bytes, so it holds a real picture; reusing a name overwrites the file.
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : names) {
			File file = new File(Environment.getExternalStorageDirectory(), name);
			FileOutputStream out = new FileOutputStream(file);
			out.write(db().file(Store.PLACEHOLDER));
			out.close();
			paths.add(file.getPath());
		}
		return paths;
	}

	/** Searches the estate picker that the form opened and hands the first match back to the form. */
	private static void pickEstate(Activity form, String keyword) {
		// The intent the form launched for the estate picker; it is used again in receiveResult so
		// the reply matches the request.
		Intent intent = nextStarted(form);
		XuanXiaoQuActivity picker = start(XuanXiaoQuActivity.class, intent);
		waitFor(() -> picker.adapter != null);
		// The rows of an earlier search, still on its way, neither stay on screen nor join the keyword's.
		synchronized (db()) {
			type(picker, R.id.et_xiaoqu_s, "小区");
			layout(picker.listview);
			sleep();
			type(picker, R.id.et_xiaoqu_s, keyword);
		}
		// Each keyword used in these tests leaves exactly one estate.
		waitFor(() -> picker.dataArrayList.size() == 1);
		shadowOf(picker.listview).performItemClick(0);
		// The picker's result code and intent, set by the row tap, reach the form as its
		// onActivityResult.
		shadowOf(form).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Opens the photo picker from the form's grid and hands it the chosen files. */
	private static void pickPhotos(Activity form, int grid, ArrayList<String> chosen) {
		((GridView) form.findViewById(grid)).performItemClick(null, 0, 0);
		// Tile 0 of the photo grid launches MultiImageSelectorActivity, checked on the next line.
		Intent intent = nextStarted(form);
		assertEquals(MultiImageSelectorActivity.class.getName(), intent.getComponent().getClassName());
		// select_result holds the chosen paths as a list; an OK reply replaces the form's photos
		// with them, as the later counts show.
		shadowOf(form).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("select_result", chosen));
	}

	/** Eight photos fill the grid (no add tile); a tap on it and a cancelled picker keep all eight. */
	private static void keepsEightPhotos(Activity form, int grid) throws IOException {
		// Eight files are enough to fill the grid.
		ArrayList<String> eight = photos("p1.png", "p2.png", "p3.png", "p4.png", "p5.png", "p6.png", "p7.png", "p8.png");
		// The form gets a copy, so the list kept here for the check is not the one the form holds.
		pickPhotos(form, grid, new ArrayList<String>(eight));
		((GridView) form.findViewById(grid)).performItemClick(null, 0, 0);
		// A cancelled picker returns no data intent; the form must keep its photos.
		shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_CANCELED, null);
		android.widget.ListAdapter tiles = ((GridView) form.findViewById(grid)).getAdapter();
		// Eight tiles and the eighth path at position 7 mean there is no add tile when the grid is
		// full.
		assertEquals(8, tiles.getCount());
		assertEquals(eight.get(7), tiles.getItem(7));
	}

	private static View popup() {
		// Returns the content of the popup shown last in the app, such as the hour wheels or the
		// need-choice popups.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A listing row as the list screen draws it. */
	private static View row(android.widget.BaseAdapter adapter, int position) {
		// A ListView is passed as the parent because getView inflates row layouts against a
		// parent.
		return adapter.getView(position, null, new ListView(RuntimeEnvironment.getApplication()));
	}

	private static String upload() {
		// Image fields sent straight to the API (img1, image1) carry base64 text of the
		// placeholder picture.
		return Base64.getEncoder().encodeToString(db().file(Store.PLACEHOLDER));
	}

	@Test
	public void publishesAHouseForSale() throws IOException {
		// login returns the user's stored row; its id links the published rows to this user.
		String user = Store.str(login("13800000010"), "id");
		WoYaoMiaFangActivity form = start(WoYaoMiaFangActivity.class);
		GridView features = (GridView) form.findViewById(R.id.griview_maifangpeizhi);
		waitFor(() -> features.getAdapter() != null);
		// An empty form is refused with this toast before anything is sent.
		click(form, R.id.bt_maifang_tijiao);
		assertEquals("请检查是否填写完整", latestToast());

		click(form, R.id.ll_xiaoqu_maifang);
		// The estate pick fills name, district and business area: 德化新苑, 410103 and 德化街 in the
		// stored row below.
		pickEstate(form, "德化");
		assertEquals("德化新苑", text(form, R.id.tv_maifang_name));
		type(form, R.id.et_maifdag_huxsuh, "3");
		type(form, R.id.et_maifang_ting, "2");
		type(form, R.id.et_maifang_wei, "1");
		type(form, R.id.et_maifang_mianji, "100");
		type(form, R.id.et_maifang_jiazhi, "120");
		type(form, R.id.et_maifangtitle, "德化新苑三室出售");
		type(form, R.id.et_maifang_miaoshu, "南北通透");
		type(form, R.id.et_maifang_lianxiren, "张");
		type(form, R.id.et_maifang_lianxcall, "13800000010");
		// Opens the contact-hours popup with two wheels.
		click(form, R.id.ll_maifang_jiedianhua);
		((WheelView) popup().findViewById(R.id.list_kaishi)).setCurrentItem(9);
		((WheelView) popup().findViewById(R.id.list_jieshu)).setCurrentItem(18);
		// Wheel items 9 and 18 are confirmed and stored as mobile_time "09:00 - 18:00".
		popup().findViewById(R.id.tv_jieshu_queding).performClick();
		// Feature tile 1 is stored in tese as {"id":"12","name":"学区房"}.
		features.performItemClick(null, 1, 1);
		click(form, R.id.bt_maifang_tijiao);
		// With every field filled, the form is still refused because it has no photo yet.
		assertEquals("请检查是否填写完整", latestToast());
		keepsEightPhotos(form, R.id.maifanggriview);
		// After the eight-photo check, the picker's reply of two files replaces the eight, giving
		// img1 and img2 in the stored row.
		pickPhotos(form, R.id.maifanggriview, photos("sale1.png", "sale2.png"));
		click(form, R.id.bt_maifang_tijiao);
		// The form finishes only after the server accepts the listing.
		waitFor(form::isFinishing);

		Intent ok = nextStarted(form);
		// The success screen gets flag "2" for a sale; the rental form sends "1".
		assertEquals("2", ok.getStringExtra("flag"));
		JsonObject row = db().where("ershou", "user_id", user).get(0);
		// 3室2厅 comes from the room fields 3 and 2. 精装 and 男士 are kept even though the test never
		// set decoration or sex, so the form must supply them.
		assertEquals("德化新苑三室出售|120|德化新苑|410103|德化街|3室2厅|09:00 - 18:00|精装|男士|[{\"id\":\"12\",\"name\":\"学区房\"}]",
				String.join("|", Store.str(row, "title"), Store.str(row, "count_price"), Store.str(row, "floor_name"),
						Store.str(row, "q_id"), Store.str(row, "area_business_name"), Store.str(row, "st"),
						Store.str(row, "mobile_time"), Store.str(row, "zx"), Store.str(row, "user_sex"),
						Store.str(row, "tese")));
		assertNotNull(db().file(Store.str(row, "img2")));
		// The cover image field img holds the same value as the first photo.
		assertEquals(Store.str(row, "img1"), Store.str(row, "img"));

		OkActivity done = start(OkActivity.class, ok);
		// The success screen's manage button leads to the user's sale listings.
		click(done, R.id.bt_ok_guanli);
		WoChuShouFangYuanActivity mine = start(WoChuShouFangYuanActivity.class, nextStarted(done));
		waitFor(() -> mine.adapter != null);
		// A new listing is not yet reviewed, so it appears only under the pending tab.
		click(mine, R.id.rb_chushou_weishenhe);
		waitFor(() -> mine.data.size() == 1);
		assertTrue(texts(row(mine.adapter, 0)).contains("德化新苑三室出售"));
	}

	@Test
	public void publishesAHouseForRent() throws IOException {
		String user = Store.str(login("13800000011"), "id");
		// Refreshes the four rental config options (Data.peidata) that the form's config grid and
		// the listing row read.
		Data.peidata.clear();
		GetData.getpeizhi();
		waitFor(() -> Data.peidata.size() == 4);
		WoYaoChuZuActivity form = start(WoYaoChuZuActivity.class);
		click(form, R.id.ll_xiaoqumingcheng);
		pickEstate(form, "碧沙岗");
		// Picking the estate also fills the address field with the estate's address.
		assertEquals("中原区建设路3号", text(form, R.id.et_chuzu_add));
		type(form, R.id.et_shi_chuzu, "2");
		type(form, R.id.et_ting_chuzu, "1");
		type(form, R.id.et_wei_chuzu, "1");
		type(form, R.id.et_mianji_chuzu, "80");
		type(form, R.id.et_zujin_chuzu, "2000");
		type(form, R.id.et_title_chuzu, "碧沙岗两室出租");
		type(form, R.id.et_miaoshu_chuzu, "家电齐全");
		type(form, R.id.et_lianxiren_chzu, "李");
		// Ten digits; the submit below rejects it as a wrong phone number.
		type(form, R.id.et_call_chuzu, "1380000001");
		// The shared-rent and women options are stored as type 2 and sex 女士.
		click(form, R.id.rb_chuzu_hezu);
		click(form, R.id.rb_chuzu_nvshi);
		click(form, R.id.bt_chuzu_ok);
		assertEquals("请输入正确手机号", latestToast());
		type(form, R.id.et_call_chuzu, "13800000011");
		GridView config = (GridView) form.findViewById(R.id.griview_chuzupeizhi);
		// Config tiles at positions 1 and 3 are stored as config "2,4".
		config.performItemClick(null, 1, 1);
		config.performItemClick(null, 3, 3);
		// Refused for want of a photo: the add tile stays.
		click(form, R.id.bt_chuzu_ok);
		assertEquals("请检查是否填写完整", latestToast());
		// With no photo, the grid holds only the add tile.
		assertEquals(1, ((GridView) form.findViewById(R.id.griview_chuzuk)).getAdapter().getCount());
		keepsEightPhotos(form, R.id.griview_chuzuk);
		pickPhotos(form, R.id.griview_chuzuk, photos("rent1.png"));
		click(form, R.id.bt_chuzu_ok);
		waitFor(form::isFinishing);

		assertEquals("1", nextStarted(form).getStringExtra("flag"));
		JsonObject row = db().where("rent", "user_id", user).get(0);
		// x_id 304 and q_id 410102 come from the estate pick; rent_status and shenhe start at 0,
		// so the rental is listed and pending review.
		assertEquals("碧沙岗两室出租|2000|304|410102|2|女士|2,4|中原区建设路3号|0|0",
				String.join("|", Store.str(row, "title"), Store.str(row, "rent"), Store.str(row, "x_id"),
						Store.str(row, "q_id"), Store.str(row, "type"), Store.str(row, "sex"),
						Store.str(row, "config"), Store.str(row, "x_site"), Store.str(row, "rent_status"),
						Store.str(row, "shenhe")));
		assertNotNull(db().file(Store.str(row, "avatar")));
		WoChuZhuFangYuanActivity mine = start(WoChuZhuFangYuanActivity.class);
		waitFor(() -> mine.adapter != null);
		click(mine, R.id.rb_chushou_weishenhe);
		waitFor(() -> mine.data.size() == 1);
		// The row shows config names such as 空调, looked up from the refreshed peidata.
		assertTrue(texts(row(mine.adapter, 0)).contains("空调"));
	}

	/** A listing of the user's as the sale form sends it, pending review; returns its id. */
	private static String sell(String user, String title) {
		// Posts straight to the sale API with the fields the sale form sends, so the listing
		// exists without going through the UI.
		server.api(params("service", "UserdHouse.UserdSell", "u_id", user, "uId", user, "fId", "301", "address",
				"花园路1号", "s", "2", "t", "1", "w", "1", "area", "90", "count_price", "80", "title", title, "desc", "采光好",
				"tese", "11", "mobile_time", "09:00 - 18:00", "zx", "简装", "user_name", "王", "user_mobile",
				"13800000012", "user_sex", "女士", "lat", "34.811", "lng", "113.671", "img1", upload()));
		List<JsonObject> rows = db().where("ershou", "user_id", user);
		// The user's rows come back in insertion order, so the last one is the listing just added.
		return Store.str(rows.get(rows.size() - 1), "id");
	}

	@Test
	public void managesMySaleListings() throws IOException {
		String user = Store.str(login("13800000012"), "id");
		String kept = sell(user, "金水花园两室");
		String gone = sell(user, "金水花园待审");
		// Marking one listing reviewed in the store puts it alone on the screen's first tab, while
		// the other stays pending.
		db().byId("ershou", kept).addProperty("shenhe", "1");
		WoChuShouFangYuanActivity mine = start(WoChuShouFangYuanActivity.class);
		waitFor(() -> mine.data.size() == 1);
		// Each row's own edit button opens the edit screen for that listing.
		row(mine.adapter, 0).findViewById(R.id.ershouang_xiugai).performClick();
		Intent intent = nextStarted(mine);
		MaiFangXiuGaiActivity edit = start(MaiFangXiuGaiActivity.class, intent);
		waitFor(() -> ((GridView) edit.findViewById(R.id.maifanggriview)).getAdapter() != null);
		// The edit form loads the stored hours rather than starting empty.
		assertEquals("09:00 - 18:00", text(edit, R.id.tv_maifang_jiedianhuatime));
		type(edit, R.id.et_maifang_jiazhi, "85");
		keepsEightPhotos(edit, R.id.maifanggriview);
		click(edit, R.id.bt_maifang_tijiao);
		waitFor(edit::isFinishing);
		// Returning the edit screen's result makes the list reload, which the 85 below confirms.
		shadowOf(mine).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor(() -> mine.data.size() == 1 && mine.data.get(0).getCount_price().equals("85"));
		JsonObject row = db().byId("ershou", kept);
		// Only the price changed; tese 11 is stored with its name 满五唯一, and the edit keeps hours,
		// sex and fitment.
		assertEquals("85|09:00 - 18:00|女士|简装|[{\"id\":\"11\",\"name\":\"满五唯一\"}]", String.join("|",
				Store.str(row, "count_price"), Store.str(row, "mobile_time"), Store.str(row, "user_sex"),
				Store.str(row, "fitment"), Store.str(row, "tese")));
		assertNotNull(db().file(Store.str(row, "img1")));

		// The sold button sets status 1 on the stored listing.
		row(mine.adapter, 0).findViewById(R.id.ershouang_yishou).performClick();
		waitFor(() -> "状态修改成功".equals(latestToast()));
		assertEquals("1", Store.str(row, "status"));
		// Keeps the sold row's view to pass back later as the view to recycle.
		View sold = row(mine.adapter, 0);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_ershoufang_chushou_list)).getRefreshableView();
		// The tab switch and a layout happen while the pending tab's reply is held back by the
		// lock.
		synchronized (db()) {
			click(mine, R.id.rb_chushou_weishenhe);
			layout(list);
		}
		waitFor(() -> mine.data.size() == 1 && mine.data.get(0).getId().equals(gone));
		// The row that showed the sold mark, drawn again for a pending listing, hides it.
		assertEquals(View.GONE, mine.adapter.getView(0, sold, list).findViewById(R.id.tv_ershoufang_chushouzhuangtai)
				.getVisibility());
		// Delete removes the listing from the store and from the screen's data at once.
		row(mine.adapter, 0).findViewById(R.id.ershouang_shanchu).performClick();
		waitFor(() -> "删除成功".equals(latestToast()));
		assertNull(db().byId("ershou", gone));
		assertTrue(mine.data.isEmpty());
	}

	/** A rental of the user's as the rent form sends it, pending review; returns its id. */
	private static String let(String user, String title) {
		// Posts straight to the rent API with the fields the rent form sends; config "1,3" and
		// type_mobile 0 are kept after the edit below.
		server.api(params("service", "RentHouse.RentAdd", "u_id", user, "type", "1", "q_id", "302", "x_name", "经三小区",
				"lat", "34.791", "lng", "113.681", "s", "1", "t", "1", "w", "1", "area", "50", "rent", "1500", "desc",
				"近医院", "title", title, "config", "1,3", "name", "赵", "mobile", "13800000013", "sex", "男士",
				"type_mobile", "0", "image1", upload()));
		List<JsonObject> rows = db().where("rent", "user_id", user);
		// The newest of the user's rental rows is last.
		return Store.str(rows.get(rows.size() - 1), "id");
	}

	@Test
	public void managesMyRentalListings() throws IOException {
		String user = Store.str(login("13800000013"), "id");
		Data.peidata.clear();
		GetData.getpeizhi();
		waitFor(() -> Data.peidata.size() == 4);
		String kept = let(user, "经三小区一室");
		String gone = let(user, "经三小区待审");
		// Reviewing one rental splits the two across the screen's tabs, as with sales.
		db().byId("rent", kept).addProperty("shenhe", "1");
		WoChuZhuFangYuanActivity mine = start(WoChuZhuFangYuanActivity.class);
		waitFor(() -> mine.data.size() == 1);
		row(mine.adapter, 0).findViewById(R.id.chuzu_xiugai).performClick();
		Intent intent = nextStarted(mine);
		ZuFangXiuGaiActivity edit = start(ZuFangXiuGaiActivity.class, intent);
		waitFor(() -> ((GridView) edit.findViewById(R.id.griview_chuzuk)).getAdapter() != null);
		// The edit form shows the estate's name and address loaded from the stored rental.
		assertEquals("经三小区|金水区经三路8号", text(edit, R.id.tv_chuzu_xiaoquname) + "|" + text(edit, R.id.et_chuzu_add));
		type(edit, R.id.et_zujin_chuzu, "1600");
		keepsEightPhotos(edit, R.id.griview_chuzuk);
		click(edit, R.id.bt_chuzu_ok);
		waitFor(edit::isFinishing);
		shadowOf(mine).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor(() -> mine.data.size() == 1 && mine.data.get(0).getRent().equals("1600"));
		JsonObject row = db().byId("rent", kept);
		// Only the rent changed: config, estate, district and phone visibility are kept.
		assertEquals("1600|1,3|302|410105|0", String.join("|", Store.str(row, "rent"), Store.str(row, "config"),
				Store.str(row, "x_id"), Store.str(row, "q_id"), Store.str(row, "type_mobile")));
		assertNotNull(db().file(Store.str(row, "avatar")));

		row(mine.adapter, 0).findViewById(R.id.chuzu_yishou).performClick();
		waitFor(() -> "状态修改成功".equals(latestToast()));
		// The rented button sets rent_status 1.
		assertEquals("1", Store.str(row, "rent_status"));
		synchronized (db()) {
			click(mine, R.id.rb_chushou_weishenhe);
			layout(((PullToRefreshListView) mine.findViewById(R.id.lv_ershoufang_chushou_list)).getRefreshableView());
		}
		// The pending tab lists only the rental left unreviewed.
		waitFor(() -> mine.data.size() == 1 && mine.data.get(0).getId().equals(gone));
		row(mine.adapter, 0).findViewById(R.id.chuzu_shanchu).performClick();
		waitFor(() -> "删除成功".equals(latestToast()));
		assertNull(db().byId("rent", gone));
		assertTrue(mine.data.isEmpty());
	}

	@Test
	public void asksForHelpToFindAHouse() {
		String user = Store.str(login("13800000014"), "id");
		// Clearing both caches makes the area picker load districts and distance bands for this
		// test's city.
		GetData.qudata2.clear();
		Data.fujindata.clear();
		Data.getfujin();
		BangNinZhaoFangActivity form = start(BangNinZhaoFangActivity.class);
		// A request with no need picked is refused with this toast.
		click(form, R.id.bt_xuqiu_queding);
		assertEquals("请选择您的需求", latestToast());
		click(form, R.id.ll_xuqiu_na);
		Intent intent = nextStarted(form);
		ChengShiActivity area = start(ChengShiActivity.class, intent);
		ListView left = (ListView) area.findViewById(R.id.lv_xichebaoyang_quyu_shen);
		ListView right = (ListView) area.findViewById(R.id.lv_xichebaoyang_quyu_sh);
		waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() == 4);
		// District row 1; its three business areas replace the distance bands, and row 1 of those
		// becomes the stored address 花园路.
		shadowOf(left).performItemClick(1);
		waitFor(() -> right.getCount() == 3);
		shadowOf(right).performItemClick(1);
		shadowOf(form).receiveResult(intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		// Budget, layout and time each open a popup; confirming without a change stores 50万以下, 一室
		// and 一星期.
		for (int id : new int[] { R.id.ll_xuqiu_yusuan, R.id.ll_xuqiu_fangxing, R.id.ll_xuqiu_time }) {
			click(form, id);
			popup().findViewById(R.id.listview_xuqiu).performClick();
			popup().findViewById(R.id.tv_xuqiu_queding).performClick();
		}
		type(form, R.id.et_xuqiu_qit, "近地铁");
		click(form, R.id.bt_xuqiu_queding);
		waitFor(form::isFinishing);
		assertEquals("提交成功", latestToast());
		// The request row is keyed by uId and stores the login number as its mobile.
		JsonObject help = db().where("help", "uId", user).get(0);
		assertEquals("花园路|50万以下|一室|一星期|近地铁|13800000014", String.join("|", Store.str(help, "address"),
				Store.str(help, "price"), Store.str(help, "type"), Store.str(help, "time"), Store.str(help, "content"),
				Store.str(help, "mobile")));
	}
}
