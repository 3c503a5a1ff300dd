/*
 * Plain holder for one album: its name, its image count, its list of ImageItem objects and whether
 * it is the chosen bucket.
 */
package com.sollero.toozoo.uploadphotos;

import java.util.List;

public class BucketInfo {
    public String bucketName;
    public int count = 0;
    public List images;
    public boolean selected = false;
}
