/*
 * Serializable record for one image, so lists of them can be sent as intent extras; selected marks
 * whether it is picked.
 */
package com.sollero.toozoo.uploadphotos;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
    public String name;
    public String thumbnailPath;
    public boolean selected = false;
}
