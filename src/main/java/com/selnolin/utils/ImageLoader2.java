/*
 * Loads local picture files into ImageViews on a fixed pool of worker threads and keeps decoded
 * bitmaps in a shared LRU cache. loadImage shows a cached bitmap at once. Otherwise it shows the
 * no_pic3 placeholder and queues a decode, whose result is cached and posted back to the main
 * thread. The queue order, FIFO or LIFO, is fixed when the single instance is first created.
 */
package com.selnolin.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.selnolin.mailoubao.R;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows thumbnails of local picture files, decoded on a few worker threads.
 */
public class ImageLoader2 {
	/** LIFO decodes the latest request first. */
	public enum Type {
		/**
		 * With FIFO, decodes run in request order; with LIFO, the newest waiting request runs
		 * next.
		 */
		FIFO, LIFO
	}

	private static ImageLoader2 instance;
	/**
	 * LruCache counts entries unless sizeOf is overridden, so this keeps at most 40 bitmaps and
	 * evicts the least recently used one when a 41st is added.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	private final ThreadPoolExecutor pool;

	private ImageLoader2(int threadCount, Type type) {
		// ThreadPoolExecutor hands waiting tasks to the queue through offer. Sending offer to
		// offerFirst puts each new task at the head. If A, B and C wait while all threads are
		// busy, C is taken first, then B, then A.
		BlockingQueue<Runnable> queue = type == Type.LIFO ? new LinkedBlockingDeque<Runnable>() {
			public boolean offer(Runnable r) {
				return offerFirst(r);
			}
		} : new LinkedBlockingQueue<Runnable>();
		// Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
		// past threadCount; extra tasks wait in the queue.
		pool = new ThreadPoolExecutor(threadCount, threadCount, 1, TimeUnit.SECONDS, queue);
		// Lets even core threads end after 1 second idle, so the pool holds no threads while
		// nothing is queued.
		pool.allowCoreThreadTimeOut(true);
	}

	/** The one loader; the arguments of the first call count. */
	public static synchronized ImageLoader2 getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader2(threadCount, type);
		}
		return instance;
	}

	public void loadImage(final String path, final ImageView imageView) {
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Touches the view directly, so loadImage must run on the main thread. The placeholder
		// stays if the decode fails.
		imageView.setImageResource(R.drawable.no_pic3);
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = Tools.decodeFile(path, 200);
				// A failed decode leaves nothing cached and posts nothing, so the next request for
				// this path tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(path, bitmap);
				// Views may only be changed on the main thread, so the bitmap is posted to the
				// main looper instead of being set from the worker.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
}
