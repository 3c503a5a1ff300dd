/*
 * Reads the device's image library into a cached list of albums. A thumbnail map keyed by image id
 * is loaded first, then every usable image row is grouped by bucket name into a BucketInfo holding
 * ImageItems, and the list is sorted with BucketComparator. One shared instance holds the cache,
 * and getBuckets is synchronized so a refresh and a cached read never interleave.
 */
package com.sollero.toozoo.uploadphotos;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库读取相册：按 bucket 分组的图片（带缩略图路径），相册按名称首字排序
 */
public class MediaStoreHelper {

	private static MediaStoreHelper instance;

	private ContentResolver resolver;
	private List buckets;

	private MediaStoreHelper(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * Only the first caller's context supplies the resolver; contexts passed in later calls are
	 * ignored.
	 */
	public static synchronized MediaStoreHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MediaStoreHelper(context);
		}
		return instance;
	}

	/** 相册列表（BucketInfo）；refresh 为 false 时使用上次读取的结果 */
	public synchronized List getBuckets(boolean refresh) {
		// The cached list itself is returned, so every caller shares it and any change a caller
		// makes shows up for the others.
		if (buckets != null && !refresh) {
			return buckets;
		}
		Map<String, String> thumbnails = loadThumbnails();
		Map<String, BucketInfo> map = new LinkedHashMap<String, BucketInfo>();
		// Rows come newest modified first, so images within each bucket run newest first, and
		// buckets enter the map in order of their newest image.
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String path = cursor.getString(1);
				String bucketName = cursor.getString(3);
				// Rows without a file path or bucket name are dropped and not counted in any
				// bucket.
				if (TextUtils.isEmpty(path) || TextUtils.isEmpty(bucketName)) {
					continue;
				}
				BucketInfo bucket = map.get(bucketName);
				if (bucket == null) {
					bucket = new BucketInfo();
					bucket.bucketName = bucketName;
					bucket.images = new ArrayList();
					map.put(bucketName, bucket);
				}
				ImageItem item = new ImageItem();
				item.path = path;
				item.name = cursor.getString(2);
				// This is null when the thumbnail table has no row for this image id.
				item.thumbnailPath = thumbnails.get(id);
				bucket.images.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		List list = new ArrayList(map.values());
		// Collections.sort is stable, so buckets the comparator treats as equal keep their
		// newest-first order.
		Collections.sort(list, new BucketComparator(this));
		buckets = list;
		return buckets;
	}

	/** 图片ID -> 缩略图路径 */
	private Map<String, String> loadThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// When an image id has several thumbnail rows, the last one read wins.
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		return thumbnails;
	}
}
