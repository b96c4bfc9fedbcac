package com.selnolin.mailoubao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnolin.server.MlbServer;
import com.selnolin.server.Store;
import com.selnolin.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared ground of the app's tests: one server stand-in per JVM, the settings that point the app at it,
 * and waiting for the app's worker threads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
	protected static MlbServer server;

	static {
		try {
			server = new MlbServer(Store.load());
			int port = server.start(0);
			System.setProperty("mlb.ip", "http://127.0.0.1:" + port + "/");
			System.setProperty("mlb.calc", "127.0.0.1:" + port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void clearPreferences() {
		RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesUtils.NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	protected static Store db() {
		return server.store;
	}

	/** Runs the main looper until the condition holds (the app's worker threads reply through it). */
	protected static void waitFor(BooleanSupplier condition) {
		until(condition, true);
	}

	/** Waits, without running the main looper, until a worker thread has queued a message for the handler. */
	protected static void queued(Handler handler, int what) {
		until(() -> handler.hasMessages(what), false);
	}

	private static void until(BooleanSupplier condition, boolean idle) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			if (idle) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Logs in as a user of the server's store, as LoginActivity leaves it. */
	protected static JsonObject login(String mobile) {
		String sms = server.api(params("service", "Classify.SMScode", "mobile", mobile));
		String code = Store.str(com.google.gson.JsonParser.parseString(sms).getAsJsonObject().getAsJsonObject("data"), "rand");
		String reply = server.api(params("service", "Login.Login", "mobile", mobile, "code", code));
		JsonObject user = com.google.gson.JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
		android.content.Context c = RuntimeEnvironment.getApplication();
		for (String key : new String[] { "id", "user_name", "avatar", "user_mobile", "user_status", "token" }) {
			PreferencesUtils.putString(c, key, Store.str(user, key));
		}
		PreferencesUtils.putInt(c, "login", 1);
		return user;
	}

	protected static java.util.Map<String, String> params(String... kv) {
		java.util.Map<String, String> map = new java.util.HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	protected static String latestToast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Lays the list's rows out again as a touch after key navigation does, with the row count the list
	 * last heard of: a list whose adapter's rows changed with no notify throws IllegalStateException.
	 */
	protected static void layout(AbsListView list) {
		list.onTouchModeChanged(true);
	}

	/** Gives a request just started time to reach the server, which a test holds with synchronized (db()). */
	protected static void sleep() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Taps the screen's search box, waits for SSActivity's hot list of hot rows, types the key and, once
	 * count suggestions show, hands the one at position back to the screen. Returns the search's intent.
	 */
	protected static Intent search(Activity activity, int box, int hot, String key, int count, int position) {
		activity.findViewById(box).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent search = nextStarted(activity);
		SSActivity ss = start(SSActivity.class, search);
		waitFor(() -> ss.listview.getAdapter() != null && ss.listview.getCount() == hot);
		type(ss, R.id.etsearch, key);
		waitFor(() -> ss.listview.getCount() == count);
		shadowOf(ss.listview).performItemClick(position);
		shadowOf(activity).receiveResult(search, Activity.RESULT_OK, shadowOf(ss).getResultIntent());
		return search;
	}

	/** Every text on screen under the view, one line each. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
