package com.selnolin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small helpers: the installed version, the storage state, and pictures as upload text (Base64).
 */
public class Tools {

	/** The installed versionName, e.g. "1.0"; "" if the package is not found. */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The picture at a local path, scaled to at most about 800 px a side, as Base64 JPEG. */
	public static String yasuo(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decodeFile(path, 800).compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Decodes a local picture, sampled down to at most about size px a side. */
	static Bitmap decodeFile(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / size);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static String bitmapToBase64(String path) {
		return yasuo(path);
	}

	/** Downloads a picture (on a worker thread) and gives its bytes as Base64; "" on failure. */
	public static String readStream(String url) {
		try {
			return Base64.encodeToString(download(url), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The body of a GET, read on the calling (worker) thread. */
	static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
