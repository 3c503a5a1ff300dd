/*
 * Stands in for the device's image media store in tests. add writes a solid-colour PNG to disk and
 * records a row (id, path, display name, bucket) in the shared images list, and query answers rows
 * from that list for images/media uris. install must run first: it empties the list and registers
 * the provider under MediaStore.AUTHORITY. Ids are assigned in add order from 1, so uri(n)
 * addresses the n-th image added since install. insert, delete and update change nothing.
 */
package com.sollero.toozoo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's media store for the tests: the images a test made (real PNG files), answered to
 * queries on MediaStore.Images.Media (no thumbnails).
 */
public class MediaImages extends ContentProvider {

    /**
     * Rows in the order they were added, each holding the id string, file path, display name and
     * bucket name at indexes 0 to 3, the positions query maps columns onto. The list is static, so
     * it outlives provider instances until install clears it.
     */
    static final List<Object[]> images = new ArrayList<>();

    /** Registers the store, empty. */
    public static void install() {
        // Cleared before registering so that ids restart at 1 for the test that installs the
        // store.
        images.clear();
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
    }

    /** The content uri of the n-th image added (from 1). */
    public static Uri uri(int n) {
        // The id is the decimal position: uri(2) ends in /2, which query matches against the
        // second row's id "2".
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(n));
    }

    /** Writes a w x h PNG of one colour into dir and adds it to the bucket; answers its path. */
    public static String add(File dir, String bucket, String name, int w, int h, int rgb) {
        try {
            dir.mkdirs();
            File file = new File(dir, name);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            // Every pixel gets the same value, so the file decodes as one uniform colour of
            // exactly w by h.
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ImageIO.write(image, "png", file);
            // The id comes from the list size before adding, so the first image gets "1" and the
            // second "2", which keeps it in step with uri(n).
            images.add(new Object[] {String.valueOf(images.size() + 1), file.getPath(), name, bucket});
            return file.getPath();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any other uri gets an empty cursor that still has the requested columns.
        if (uri.getPath().contains("/images/media")) {
            String id = uri.getLastPathSegment();
            for (Object[] image : images) {
                // A numeric last segment selects only the row with that id. A non-numeric one,
                // such as the collection uri ending in media, lists every image.
                if (id.matches("\\d+") && !id.equals(image[0])) {
                    continue;
                }
                // Columns are filled by name, so the caller's projection order is kept. A column
                // the store does not know gets null.
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    row[i] = column.equals(MediaStore.Images.Media._ID) ? image[0]
                            : column.equals(MediaStore.Images.Media.DATA) ? image[1]
                            : column.equals(MediaStore.Images.Media.DISPLAY_NAME) ? image[2]
                            : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? image[3] : null;
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as PNG, which is what add writes.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
