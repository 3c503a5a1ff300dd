package com.sollero.toozoo.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存图片缓存，按路径或地址存取
 */
public class ImageCache {

	private static ImageCache instance;

	/**
	 * Bounded by bytes: an eighth of the heap the VM may use.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public static synchronized ImageCache getInstance() {
		if (instance == null)
			instance = new ImageCache();
		return instance;
	}

	/**
	 * Returns null for no key, or a key never put or already evicted.
	 */
	public Bitmap get(String key) {
		return key == null ? null : cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}
}
