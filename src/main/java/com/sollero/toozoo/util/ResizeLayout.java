/*
 * A RelativeLayout that reports each size change, new and old sizes together, to one optional
 * listener after the superclass has handled it. Setting a listener replaces the previous one, and
 * setting null stops the reports.
 */
package com.sollero.toozoo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout{

	private OnResizeListener resizeListener;
	
	public ResizeLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (resizeListener != null){
			resizeListener.onResize(w, h, oldw, oldh);
		}
	}
	
	public void setOnResizeListener(OnResizeListener listener) {
		this.resizeListener = listener;
	}
	
	public interface OnResizeListener{
		void onResize(int w, int h, int oldw, int oldh);
	}
}
