/*
 * Stand-in for the AndBase image downloader: display(ImageView, url) fetches the image with
 * HttpURLConnection on a background thread, decodes it with BitmapFactory and sets it on the
 * main thread. Null/empty urls and failures are ignored (the view keeps what it shows). Decoded
 * images stay in a small shared in-memory cache; when a view is asked for a new url before an
 * older download ends, the older result is dropped. The Context may be null (unused).
 */
package com.ab.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** 网络图片下载显示 */
public class AbImageDownloader {

	/** 解码后最长边不超过这么多像素 */
	private static final int MAX_SIDE = 1024;

	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbImageDownloader");
			t.setDaemon(true);
			return t;
		}
	});
	/** 每个控件最后要求显示的地址（只在主线程读写） */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AbImageDownloader(Context context) {
	}

	/** 下载并显示图片 */
	public void display(final ImageView imageView, final String url) {
		if (imageView == null || url == null || url.trim().length() == 0) {
			return;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			WANTED.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		WANTED.put(imageView, url);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				CACHE.put(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(WANTED.get(imageView))) {
							WANTED.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			byte[] data = bos.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
