/*
 * Drives the account screens under Robolectric against the in-process server from AppTestBase.
 * Each test types into views and clicks, or calls a screen's handler method directly, then polls
 * with waitFor until worker-thread replies land. Results are checked in three places: the toasts
 * and finishing state of the screens, the preferences they write, and the rows in the server's
 * store.
 */
package com.selnolin.mailoubao;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.selnolin.server.Store;
import com.selnolin.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, about us, feedback, calculator, nickname. */
public class AccountScreensTest extends AppTestBase {
	/**
	 * Returns the code sent most recently to the number, read from the store's sms rows. It fails
	 * if no code was ever sent.
	 */
	private static String lastCode(String mobile) {
		List<JsonObject> sent = db().where("sms", "mobile", mobile);
		return Store.str(sent.get(sent.size() - 1), "rand");
	}

	@Test
	public void logsInWithTheSmsCode() {
		LoginActivity activity = start(LoginActivity.class);
		// No number signs in without its code, not even the one the screen lets past its own checks.
		type(activity, R.id.et_login_name, "13000000000");
		click(activity, R.id.bt_login);
		waitFor(() -> "验证码不正确".equals(latestToast()));
		type(activity, R.id.et_login_name, "13812345678");
		click(activity, R.id.login_yzm);
		waitFor(() -> "请注意查收".equals(latestToast()));
		// Picks a code that surely differs from the real one: 000000, unless that is the real
		// code, in which case 111111.
		type(activity, R.id.zhuce_yzm, "000000".equals(lastCode("13812345678")) ? "111111" : "000000");
		click(activity, R.id.bt_login);
		assertEquals("验证码不正确", latestToast());
		type(activity, R.id.zhuce_yzm, lastCode("13812345678"));
		click(activity, R.id.bt_login);
		// A successful login finishes the screen, and the checks below read what it left in
		// preferences and in the chat session.
		waitFor(activity::isFinishing);
		android.content.Context c = RuntimeEnvironment.getApplication();
		assertEquals(1, PreferencesUtils.getInt(c, "login"));
		assertEquals("13812345678", PreferencesUtils.getString(c, "user_mobile"));
		JsonObject user = db().where("users", "user_mobile", "13812345678").get(0);
		assertEquals(Store.str(user, "id"), PreferencesUtils.getString(c, "id"));
		// The store's user id is also the current user id of the chat connection.
		assertEquals(Store.str(user, "id"), io.rong.imkit.RongIM.getInstance().getCurrentUserId());
	}

	@Test
	public void aboutUsShowsTheServersText() {
		AboutMeActivity activity = start(AboutMeActivity.class);
		WebView web = (WebView) activity.findViewById(R.id.web_aboutme);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("买楼宝是郑州本地的房产信息平台"));
		// The page's widths are valid CSS, so wide pictures are kept to the screen.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("max-width: 100%;"));
	}

	@Test
	public void feedbackIsStoredAndEmptyTextRefused() {
		JsonObject user = login("13900000001");
		YiJianFanKuiActivity activity = start(YiJianFanKuiActivity.class);
		// tijiao is the submit handler, called here with a null view. Empty text is refused with a
		// toast.
		activity.tijiao(null);
		assertEquals("请填写内容", latestToast());
		type(activity, R.id.et_fankui, "希望增加更多房源");
		activity.tijiao(null);
		// The save runs on a worker thread, so the test polls the store until the row exists. Its
		// uId ties it to the logged-in user.
		waitFor(() -> !db().where("feedback", "content", "希望增加更多房源").isEmpty());
		assertEquals(Store.str(user, "id"), Store.str(db().where("feedback", "content", "希望增加更多房源").get(0), "uId"));
	}

	@Test
	public void calculatorPageComputesTheMonthlyPayment() throws Exception {
		JiSuanQiActivity activity = start(JiSuanQiActivity.class);
		String url = shadowOf((WebView) activity.findViewById(R.id.web_jisuanqi)).getLastLoadedUrl();
		// The page must come from the server address that AppTestBase put in the mlb.ip property.
		assertTrue(url, url.startsWith(System.getProperty("mlb.ip") + "index.php"));
		// Fetches the page straight from the server with the loan inputs appended. An
		// equal-instalment loan of 1,000,000 at 4.9% a year over 240 months pays 6544.44 a month,
		// which matches amount=100 read in units of ten thousand.
		try (InputStream in = new URL(url + "&amount=100&years=20&rate=4.9").openStream()) {
			// The \A delimiter makes next() return the whole body at once.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("每月月供 6544.44 元"));
		}
	}

	@Test
	public void changesTheNickname() {
		JsonObject user = login("13900000002");
		XiuGaiNiChengActivity activity = start(XiuGaiNiChengActivity.class);
		type(activity, R.id.et_xiugainicheng, "新昵称");
		// The nickname is saved from the title bar's right-hand text view.
		click(activity, R.id.tv_base_right);
		waitFor(activity::isFinishing);
		// The new name must reach both the server's user row and the local preferences.
		assertEquals("新昵称", Store.str(db().byId("users", Store.str(user, "id")), "user_name"));
		assertEquals("新昵称", PreferencesUtils.getString(activity, "user_name"));
	}
}
