/*
 * Image view whose constructors both set FIT_CENTER after the superclass runs, so this scale type
 * replaces any set in XML.
 */
package com.sollero.toozoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 大图浏览用的图片控件，图片按比例完整显示在控件中间。
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
