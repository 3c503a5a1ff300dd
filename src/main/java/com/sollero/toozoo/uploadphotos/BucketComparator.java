/*
 * Comparator that orders BucketInfo objects by the first character of their names only, so buckets
 * that share an initial compare as equal.
 */
package com.sollero.toozoo.uploadphotos;

import java.util.Comparator;

class BucketComparator implements Comparator {

	final MediaStoreHelper mediaHelper;

	BucketComparator(MediaStoreHelper mediaHelper) {
		this.mediaHelper = mediaHelper;
	}

	@Override
	public int compare(Object o1, Object o2) {
		BucketInfo bucket1 = (BucketInfo) o1;
		BucketInfo bucket2 = (BucketInfo) o2;

		return compareByInitial(bucket1, bucket2);
	}

	public int compareByInitial(BucketInfo bucket1, BucketInfo bucket2) {

		return bucket1.bucketName.substring(0, 1).compareTo(
				bucket2.bucketName.substring(0, 1));
	}
}
