package com.selnolin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

/**
 * Downloads pictures on a worker thread and hands them to a callback on the main thread.
 */
public class AsyncImageLoader {
	private static AsyncImageLoader instance;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

	public interface ImageCallback {
		/** bitmap is null when the download or the decoding failed. */
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	/** The one loader, shared by all screens so that they share its cache. */
	public static synchronized AsyncImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/** With useCache a picture already loaded is given at once and a new one is kept. */
	public void downloadImage(final String url, final boolean useCache, final ImageCallback callback) {
		Bitmap cached = useCache ? cache.get(url) : null;
		if (cached != null) {
			callback.onImageLoaded(cached, url);
			return;
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null && useCache) {
					cache.put(url, bitmap);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) {
		try {
			byte[] data = Tools.download(url);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}
}
