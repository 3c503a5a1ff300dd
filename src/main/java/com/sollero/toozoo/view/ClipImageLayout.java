/*
 * Stacks a zoomable image view under a border overlay, both filling this layout. It converts a
 * 20dp side padding to pixels and gives the same value to both views, so the drawn crop box and
 * the cropped region line up. The aspect ratio is forwarded to both views for the same reason, and
 * getClippedBitmap returns the zoom view's rendering of that box.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 
 * 此类是自定义的图片剪切View
 * 
 */
public class ClipImageLayout extends RelativeLayout {

  /**
   * 真正显示图片的View
   */
  private ClipZoomImageView zoomView;
  /**
   * 边框绘制的View
   */
  private ClipImageBorderView borderView;
  /**
   * zoomView的水平边距
   */
  private int borderPadding = 20;
  float ratioX = 1F;
  float ratioY = 1F;

  public ClipImageLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    zoomView = new ClipZoomImageView(context);
    borderView = new ClipImageBorderView(context);
    LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.MATCH_PARENT);
    // Adding order sets the drawing order: the image comes first and the border overlay is drawn
    // on top.
    this.addView(zoomView, lp);
    this.addView(borderView, lp);
    // 计算padding的px
    borderPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderPadding,
        getResources().getDisplayMetrics());
    // Both views receive the pixel value, not the dp default, because the conversion above runs
    // first.
    zoomView.setHorizontalPadding(borderPadding);
    borderView.setBorderPadding(borderPadding);
  }

  /**
   * 裁切图片
   */
  public Bitmap getClippedBitmap() {
    return zoomView.captureClip();
  }

  public void setBitmap(Bitmap bitmap) {
    zoomView.setImageBitmap(bitmap);
  }

  public void setAspectRatio(float aspectRatioW, float aspectRatioH) {
    // Both views must get the same ratio; otherwise the overlay would outline a different box from
    // the one that is cut.
    zoomView.setImageRatio(aspectRatioW, aspectRatioH);
    borderView.setAspectRatio(aspectRatioW, aspectRatioH);
  }
}
