package com.selnolin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.selnolin.mailoubao.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a picture from a URL in an ImageView, with no_pic3 until it has loaded or when it fails.
 * A recycled row's ImageView shows only the last URL it was given.
 */
public class ImageLoader {
	private final AsyncImageLoader loader;
	private final Map<ImageView, String> views = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
		loader = AsyncImageLoader.getInstance(context);
	}

	/** flag is not used (every caller passes false). */
	public void DisplayImage(String url, final ImageView imageView, boolean flag) {
		views.put(imageView, url);
		imageView.setImageResource(R.drawable.no_pic3);
		loader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null && imageUrl.equals(views.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}
}
