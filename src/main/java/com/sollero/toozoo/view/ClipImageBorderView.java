/*
 * Draws a dark translucent mask around a centered crop box and a stroked border on that box. The
 * box's side insets come from setBorderPadding. Its height is derived on every draw from the inner
 * width and the aspect ratio, then clamped to fit the view's height. ClipZoomImageView repeats the
 * same derivation, so the overlay matches the region it crops.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 
 * 此类是自定义的图片边框View
 * 
 */
public class ClipImageBorderView extends View {

  /**
   * 边框的颜色，默认为白色
   */
  private int borderColor = Color.parseColor("#FFFFFF");

  /**
   * 边框的宽度 单位dp
   */
  private int borderWidth = 1;

  /**
   * 裁剪区域的上下边距
   */
  private int clipTop = 20;
  
  /**
   * 裁剪区域宽度
   */
  private int clipWidth;
  
  /**
   * 绘制的矩形的水平边距
   */
  private int horizontalInset;
  
  private Paint paint;
  private float ratioX = 1F;
  private float ratioY = 1F;

  public ClipImageBorderView(Context context) {
    this(context, null);
  }

  public ClipImageBorderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Converts the 1dp default to pixels once, so from here on borderWidth is in pixels.
    borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth,
        getResources().getDisplayMetrics());

    paint = new Paint();
    paint.setAntiAlias(true);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // 这里绘制的是图片边框
    // 通过半透明遮罩盖住裁剪区域以外的部分

    int w = getWidth() - horizontalInset * 2;
    
    if (ratioX > 0 && ratioY > 0) {
      // Example: view width 720 with inset 40 gives w=640; ratioX 4 and ratioY 3 give w=480.
      w = (int) (w * ratioY / ratioX);
    }

    // Clamps the box height so it fits inside the view height minus the same inset on both ends.
    if (w > getHeight() - horizontalInset * 2) {
      w = getHeight() - horizontalInset * 2;
    }

    // Centers the box vertically; for example, height 1000 and w 480 give clipTop 260, and the
    // bottom mask then starts at 740.
    clipTop = (getHeight() - w) / 2;
    clipWidth = getWidth() - horizontalInset * 2;

    paint.setColor(Color.parseColor("#aa000000"));
    paint.setStyle(Paint.Style.FILL);

    // 左边的Alpha
    canvas.drawRect(0, 0, horizontalInset, getHeight(), paint);
    // 右边的Alpha
    canvas.drawRect(getWidth() - horizontalInset, 0, getWidth(), getHeight(), paint);
    // 上面的Alpha
    canvas.drawRect(horizontalInset, 0, getWidth() - horizontalInset, clipTop, paint);
    // 下面的Alpha
    canvas.drawRect(horizontalInset, getHeight() - clipTop, getWidth() - horizontalInset,
        getHeight(), paint);

    // The same Paint is switched from fill to stroke here, so the mask color must be set before
    // the four fills above.
    paint.setColor(borderColor);
    paint.setStrokeWidth(borderWidth);
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawRect(horizontalInset, clipTop, getWidth() - horizontalInset, getHeight()
        - clipTop, paint);
  }

  public void setBorderPadding(int horizontalInset) {
    // Expects pixels and takes effect on the next draw; callers should request a redraw
    // themselves.
    this.horizontalInset = horizontalInset;
  }

  public void setAspectRatio(float aspectRatioX, float aspectRatioY) {
    this.ratioX = aspectRatioX;
    this.ratioY = aspectRatioY;
  }
}
