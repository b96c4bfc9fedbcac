package com.selnolin.mailoubao;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: keeps the open screens so that the app can close them all on exit,
 * and writes the titles into the common title bars (layout base_title / base_title_lv).
 */
public class BaseActivity extends FragmentActivity {
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void AddActivity(Activity activity) {
		activities.add(activity);
	}

	public static void clearActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public void changeTitle(String title) {
		((TextView) findViewById(R.id.tv_base_title)).setText(title);
	}

	public void changeTitlelv(String title) {
		((TextView) findViewById(R.id.tv_base_titlelv)).setText(title);
	}

	/** The title bar's back control. */
	public void back(View v) {
		finish();
	}

	/** The title bar's right control; the screens that show it override this. */
	public void tvright(View v) {
	}
}
