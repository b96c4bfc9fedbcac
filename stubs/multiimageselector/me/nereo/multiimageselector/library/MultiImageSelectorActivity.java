/*
 * Fills its list by walking the external storage tree in name order on the main thread, where the
 * library queries the media store instead; the default_list paths come first and are skipped if
 * the walk finds them again.
 */
package me.nereo.multiimageselector.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the multi-image-selector library: a plain picker over the jpg/png files found under
 * the external storage. Extras in: "show_camera" (a 拍照 button), "max_select_count",
 * "select_count_mode" (0 single: a tap returns at once; 1 multi: check boxes and 完成) and
 * "default_list" (listed first and checked, returned as they are if still checked). Out:
 * RESULT_OK with the chosen paths under "select_result".
 */
public class MultiImageSelectorActivity extends Activity {
	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int max = getIntent().getIntExtra("max_select_count", 9);
		final boolean multi = getIntent().getIntExtra("select_count_mode", 1) == 1;
		ArrayList<String> chosen = getIntent().getStringArrayListExtra("default_list");
		if (chosen != null) {
			paths.addAll(chosen);
		}
		find(Environment.getExternalStorageDirectory());

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (getIntent().getBooleanExtra("show_camera", false)) {
			Button camera = new Button(this);
			camera.setText("拍照");
			camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
				}
			});
			layout.addView(camera);
		}
		list = new ListView(this);
		list.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, multi ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_single_choice, paths));
		for (int i = 0; multi && chosen != null && i < chosen.size(); i++) {
			list.setItemChecked(i, true);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!multi) {
					done(checked());
				} else if (list.getCheckedItemCount() > max) {
					list.setItemChecked(position, false);
					Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
				}
			}
		});
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (multi) {
			Button done = new Button(this);
			done.setText("完成");
			done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					done(checked());
				}
			});
			layout.addView(done);
		}
		setContentView(layout);
	}

	private void find(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				find(f);
			} else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
					&& !paths.contains(f.getPath())) {
				paths.add(f.getPath());
			}
		}
	}

	private ArrayList<String> checked() {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < paths.size(); i++) {
			if (list.isItemChecked(i)) {
				result.add(paths.get(i));
			}
		}
		return result;
	}

	private void done(ArrayList<String> result) {
		setResult(RESULT_OK, new Intent().putExtra("select_result", result));
		finish();
	}

	// The camera's photo is saved as a jpg under the external storage and returned with the
	// checked ones.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// The saved photo is only the small bitmap in the camera's data extra, since no output
		// file is passed to the camera, unlike the library, which has the camera write a full-size
		// file.
		File file = new File(Environment.getExternalStorageDirectory(), "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<String> result = checked();
		result.add(file.getPath());
		done(result);
	}
}
