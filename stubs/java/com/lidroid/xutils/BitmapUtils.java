/* Replacement for xUtils 2 (com.lidroid.xutils), written for this app's calls only. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Loads an http(s) url (sent to cotte.server when set) or a local file path on a worker thread, decodes it
 * and shows it on the main thread. Bitmaps are kept in a small memory cache only, so there is no disk cache.
 */
public class BitmapUtils {
	private static final ExecutorService POOL = HttpUtils.newPool();
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 << 20) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The uri last asked for each view (main thread only), so a recycled view keeps only its newest image. */
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();
	private final Context context;
	private final BitmapDisplayConfig defaults = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this(context);
	}

	public void configDefaultLoadingImage(int resId) {
		defaults.setLoadingDrawable(context.getResources().getDrawable(resId));
	}

	public void configDefaultLoadingImage(Drawable drawable) {
		defaults.setLoadingDrawable(drawable);
	}

	public void configDefaultLoadFailedImage(int resId) {
		defaults.setLoadFailedDrawable(context.getResources().getDrawable(resId));
	}

	public void configDefaultLoadFailedImage(Drawable drawable) {
		defaults.setLoadFailedDrawable(drawable);
	}

	public void clearCache() {
		CACHE.evictAll();
	}

	public void clearCache(String uri) {
		clearMemoryCache(uri);
	}

	public void clearMemoryCache(String uri) {
		CACHE.remove(uri);
	}

	public void clearDiskCache(String uri) {
		// no disk cache is kept
	}

	public <T extends View> void display(T container, String uri) {
		load(container, uri, defaults, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		load(container, uri, config, null);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		load(container, uri, defaults, (BitmapLoadCallBack<View>) (BitmapLoadCallBack<?>) callBack);
	}

	/** Without a callback the bitmap (or the failure image) is set on the view. */
	private void load(final View container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<View> callBack) {
		final Drawable failed = config.getLoadFailedDrawable();
		WANTED.put(container, uri);
		Bitmap cached = TextUtils.isEmpty(uri) ? null : CACHE.get(uri);
		if (TextUtils.isEmpty(uri) || cached != null) {
			finish(container, uri, cached, config, failed, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		show(container, config.getLoadingDrawable());
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap b = null;
				try {
					b = decode(HttpUtils.toServer(uri));
				} catch (Exception e) {
					// shown as a failure below
				}
				final Bitmap bitmap = b;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							CACHE.put(uri, bitmap);
						}
						if (uri.equals(WANTED.get(container))) {
							finish(container, uri, bitmap, config, failed, BitmapLoadFrom.URI, callBack);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String uri) throws Exception {
		if (!uri.regionMatches(true, 0, "http", 0, 4)) {
			return BitmapFactory.decodeFile(uri);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private void finish(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, Drawable failed,
			BitmapLoadFrom from, BitmapLoadCallBack<View> callBack) {
		if (callBack == null) {
			show(container, bitmap == null ? failed : new BitmapDrawable(context.getResources(), bitmap));
		} else if (bitmap == null) {
			callBack.onLoadFailed(container, uri, failed);
		} else {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
		}
	}

	private static void show(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}
}
