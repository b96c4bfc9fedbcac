package com.selnolin.mailoubao;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start runner (kept out of the test suite by its name): starts the server stand-in, launches the activity
 * named by -Dactivity (default: the manifest's launcher), prints the texts on screen and writes
 * target/screens/&lt;Activity&gt;.png.  mvn -q test -Dtest=Launch [-Dactivity=LoginActivity]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {
	@Test
	public void launch() throws Exception {
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
			intent = pm.getLaunchIntentForPackage("com.selnolin.mailoubao");
		} else {
			intent = new Intent().setComponent(new ComponentName("com.selnolin.mailoubao",
					name.startsWith("com.") || name.startsWith("uk.") ? name : "com.selnolin.mailoubao." + name));
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = start(type, intent);
		long settle = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > settle);
		View root = activity.getWindow().getDecorView();
		System.out.println("=== " + type.getSimpleName() + " ===");
		System.out.print(texts(root));
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, type.getSimpleName() + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
