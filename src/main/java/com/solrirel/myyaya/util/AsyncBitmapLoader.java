package com.solrirel.myyaya.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures (head portrait, brand logos) from their addresses off the main thread and keeps
 * them in a cache shared by all loaders.
 */
public class AsyncBitmapLoader {
	private static final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * Returns the cached bitmap of imageURL. Otherwise returns null and downloads it; once decoded
	 * it is cached and handed to imageCallBack on the main thread. A failed download calls back
	 * nothing.
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack) {
		Bitmap bitmap = imageCache.get(imageURL);
		if (bitmap != null) {
			return bitmap;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(imageURL);
				if (loaded == null) {
					return;
				}
				imageCache.put(imageURL, loaded);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						imageCallBack.imageLoad(imageView, loaded);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap download(String imageURL) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageURL).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
