/*
 * Shows an image inside a fixed crop box that the user can pinch-zoom and drag, then renders that
 * box to a bitmap. On the first global layout that has a drawable, it derives the box height from
 * the aspect ratio, picks a starting scale so the image covers the box, and sets the zoom limits
 * from that scale. Pinch, drag and AutoScaleRunner all edit the one imageMatrix, call
 * constrainToBounds, and then apply the matrix with setImageMatrix. setHorizontalPadding and
 * setImageRatio must be called before that first layout, because the box is computed only once.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 
 * 此类是自定义的图片可缩放View
 * 
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
    View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
  
  private static final String TAG = ClipZoomImageView.class.getSimpleName();
  /**
   * 最大缩放比例
   */
  public static float maxScale = 4.0f;
  /**
   * maxScale and midScale are static, so each instance's initial layout overwrites them for all
   * instances.
   */
  static float midScale = 2.0f;
  /**
   * 初始化时的缩放比例，也是最小缩放比例
   */
  float minScale = 1.0f;
  /**
   * 是否是第一次初始化显示
   */
  private boolean needsInitialLayout = true;
  /**
   * 用于存放矩阵的9个值
   */
  private final float[] matrixValues = new float[9];
  /**
   * 缩放的手势检测
   */
  private ScaleGestureDetector scaleDetector = null;
  /**
   * 手势检测
   */
  private GestureDetector gestureDetector;
  private final Matrix imageMatrix = new Matrix();
  /**
   * 是否正在执行动画效果
   */
  boolean isAnimating;
  
  private float ratioX = 1f;
  private float ratioY = 1f;
  
  private int touchSlop;
  private float lastTouchX;
  private float lastTouchY;
  private int verticalPadding;
  private int horizontalPadding;
  
  private boolean isDragging;
  private int lastPointerCount;
  
  public ClipZoomImageView(Context context) {
    this(context, null);
  }

  public ClipZoomImageView(Context context, AttributeSet attr) {
    super(context, attr);
    setScaleType(ScaleType.MATRIX);
    
    gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
    scaleDetector = new ScaleGestureDetector(context, this);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    setOnTouchListener(this);
  }

  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    float scale = this.getCurrentScale();
    
    float scaleFactor = detector.getScaleFactor();
    
    // Proceeds only when zooming in below maxScale or zooming out above minScale; otherwise the
    // event is consumed with no change.
    if (getDrawable() == null || ((scale < maxScale && scaleFactor > 1f) 
        || (scale > minScale && scaleFactor < 1.0f)) == false) {
      return true;
    }
    
    // Example: scale 1.5, minScale 1.0 and factor 0.5 would give 0.75, so the factor becomes 0.667
    // and the scale lands exactly on 1.0.
    if (scaleFactor * scale < minScale) {
      scaleFactor = minScale / scale;
    }
    
    if (scaleFactor * scale > maxScale) {
      scaleFactor = maxScale / scale;
    }
    
    imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
    // Constraining runs after the scale, because a zoom-out around an off-center focus can leave a
    // gap at the crop edge.
    constrainToBounds();
    setImageMatrix(imageMatrix);
    return true;
  }


  /**
   * The drawable's bounds mapped through the current matrix into view coordinates; this is an
   * empty rect when there is no drawable.
   */
  private RectF getDrawableRect() {
    RectF rect = new RectF();
    Drawable drawable = getDrawable();
    if (drawable != null) {
      rect.set(0, 0, drawable.getIntrinsicWidth(),
          drawable.getIntrinsicHeight());
      imageMatrix.mapRect(rect);
    }
    return rect;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    return true;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
    // NO-OP
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // 先交给手势检测处理
    if (gestureDetector.onTouchEvent(event)) {
      return true;
    }

    scaleDetector.onTouchEvent(event);
    
    final int pointerCount = event.getPointerCount();
    
    float x = 0;
    float y = 0;
    // Averages all pointers so a drag follows the center of every finger on the screen.
    for (int i = 0; i < pointerCount; i++) {
      x += event.getX(i);
      y += event.getY(i);
    }
    
    x = x / pointerCount;
    y = y / pointerCount;

    // When the finger count changes, the anchor moves to the new center so the image does not
    // jump.
    if (pointerCount != lastPointerCount) {
      isDragging = false;
      lastTouchX = x;
      lastTouchY = y;
    }
    
    lastPointerCount = pointerCount;
    
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        float dx = x - lastTouchX;
        float dy = y - lastTouchY;
        
        if (!isDragging) {
          // Dragging starts once the distance from the anchor reaches touchSlop, measured by
          // isBeyondSlop.
          isDragging = isBeyondSlop(dx, dy);
        }
        
        if (isDragging) {
          if (getDrawable() != null) {
            RectF rect = getDrawableRect();
            
            // Locks an axis on which the image is not larger than the crop box, so a small image
            // cannot be slid off center.
            if (rect.width() <= getWidth() - 2 * horizontalPadding) {
             dx = 0;
            }
            
            if (rect.height() <= getHeight() - 2 * verticalPadding) {
              dy = 0;
            }
            
            imageMatrix.postTranslate(dx, dy);
            constrainToBounds();
            setImageMatrix(imageMatrix);
          }
        }
        
        // The anchor stays where the gesture began until the slop is passed, so a slow move adds up.
        if (isDragging) {
          lastTouchX = x;
          lastTouchY = y;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Resetting lastPointerCount makes the next touch re-anchor at its first position.
        lastPointerCount = 0;
        break;
    }
    return true;
  }

  // 得到当前的缩放比例
  public final float getCurrentScale() {
    // Reads only the X scale; every scaling in this class uses the same factor on both axes, so X
    // stands for both.
    imageMatrix.getValues(matrixValues);
    return matrixValues[Matrix.MSCALE_X];
  }
  
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The listener is added on attach and removed on detach, so layout callbacks follow the window
    // lifetime.
    getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }

  @Override
  public void onGlobalLayout() {
    System.out.println("onGlobalLayout()");
    // Returns early, and stays pending, until a drawable is set; after that it runs only once.
    if (needsInitialLayout) {
      Drawable d = getDrawable();
      
      if (d == null) {
        return;
      }
      
      // Example: width 720, padding 40 and a 4:3 ratio give w=480; with height 1000,
      // verticalPadding becomes 260.
      int w = getWidth() - 2 * horizontalPadding;
      
      if (ratioX > 0 && ratioY > 0) {
      w = (int) (w * ratioY / ratioX);
      }

      if (w > getHeight() - 2 * horizontalPadding) {
      w = getHeight() - 2 * horizontalPadding;
      }

      verticalPadding = (getHeight() - w) / 2;
            
      float scale = 1;
      
      final int viewWidth = getWidth();
      final int viewHeight = getHeight();
      
      final int imgWidth = d.getIntrinsicWidth();
      final int imgHeight = d.getIntrinsicHeight();
      
            System.out.println("---" + viewWidth + "--- " + viewHeight + "--- " + imgWidth + "--- " + imgHeight + "--- ");

      //1.过窄图片(宽度小于view宽度且高度大于view高度)
      if(imgWidth < getWidth() - 2 * horizontalPadding && imgHeight > getHeight() - 2 * verticalPadding) {
          // Example: a 400x1200 image in a 640x480 box matches this case, so scale = 640/400 = 1.6
          // and the height becomes 1920, which covers the box.
          scale = (getWidth()*1.0f - 2*horizontalPadding) / imgWidth;
      }
      //2.过宽图片(高度小于view高度且宽度大于view宽度)
      if(imgHeight < getHeight() - 2 * verticalPadding && imgWidth > getWidth() - 2 * horizontalPadding) {
          scale = (getHeight()*1.0f - 2*verticalPadding) / imgHeight;
      }
      //3.小图片(宽度和高度都小于view)
      if(imgWidth < getWidth() - 2 * horizontalPadding && imgHeight < getHeight() - 2 * verticalPadding) {
          scale = Math.max((getWidth()*1.0f - 2*horizontalPadding) / imgWidth,
                  (getHeight()*1.0f - 2*verticalPadding) / imgHeight);
      }
      //4.大图片(宽度高度都大于view)
      if(imgWidth > getWidth() - 2 * horizontalPadding && imgHeight > getHeight() - 2 * verticalPadding) {
          // Example: a 2000x1500 image gives max(640/2000, 480/1500) = 0.32, so the image covers
          // the box on both axes.
          scale = Math.max((getWidth()*1.0f - 2*horizontalPadding) / imgWidth,
                  (getHeight()*1.0f - 2*verticalPadding) / imgHeight);
      }

            System.out.println(scale + "=======================");

      // Example: a base scale of 1.6 gives midScale 3.2 and maxScale 6.4.
      minScale = scale;
      midScale = minScale * 2;
      maxScale = minScale * 4;
      
      // Centers the image in the view first, then scales it about the view center so it stays
      // centered.
      imageMatrix.postTranslate((viewWidth - imgWidth) / 2, (viewHeight - imgHeight) / 2);
      imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
      
      setImageMatrix(imageMatrix);
      needsInitialLayout = false;
    }
  }
  
  /**
   * 得到这个View剪切后的Bitmap
   */
  public Bitmap captureClip() {
    // Draws the whole view into a full-size bitmap, then cuts out the box; for example, 720x1000
    // with paddings 40 and 260 gives 640x480.
    Bitmap obmp = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);   
    Canvas canvas = new Canvas(obmp);   
    this.draw(canvas);   
    obmp = Bitmap.createBitmap(obmp, horizontalPadding, verticalPadding, this.getWidth() - 2 * horizontalPadding, this.getHeight() - 2 * verticalPadding);
    return obmp;   
  }
  
  /**
   * Checks each axis where the image covers the box (0.01 allows for float error) and shifts it so
   * no gap remains at either box edge. For example, a left edge at 60 with padding 40 gives
   * dx=-20. This method only updates the matrix; callers must still apply it.
   */
  private void constrainToBounds() {
    float dx = 0, dy = 0;
    RectF rect = getDrawableRect();

    int width = getWidth();
    int height = getHeight();
    Log.e(TAG, "rect.width() =  " + rect.width() + " , width - 2 * mHorizontalPadding =" + (width - 2 * horizontalPadding));
    
    if (rect.width() + 0.01 >= width - 2 * horizontalPadding) {
      if (rect.left > horizontalPadding) {
        dx = -rect.left + horizontalPadding;
      }
      
      // If both edges show a gap, this assignment overrides the left-edge shift.
      if (rect.right < width - horizontalPadding) {
        dx = width - horizontalPadding - rect.right;
      }
    }
    if (rect.height() + 0.01 >= height - 2 * verticalPadding) {
      if (rect.top > verticalPadding) {
        dy = -rect.top + verticalPadding;
      }
      
      if (rect.bottom < height - verticalPadding) {
        dy = height - verticalPadding - rect.bottom;
      }
    }
    
    imageMatrix.postTranslate(dx, dy);
  }
  
  private boolean isBeyondSlop(float dx, float dy) {
    // Compares the straight-line distance, not each axis separately, with the slop.
    return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
  }
  
  /**
   * 设置水平方向的Padding
   * 
   * @param horizontalPadding
   */
  public void setHorizontalPadding(int horizontalPadding) {
    this.horizontalPadding = horizontalPadding;
  }
  
  /**
   * 缩放动画
   * 
   * 描述：
   *   每帧按1.07或0.93倍缩放，直至达到目标缩放比例
   *
   */
  class AutoScaleRunner implements Runnable {
    private float targetScale;
    private float focusX;
    private float focusY;
    private float scaleStep;
    
    /**
     * The direction is fixed here from the scale at construction time: below the target zooms in
     * by 7% a frame, otherwise it zooms out by 7%.
     */
    public AutoScaleRunner(float targetScale, float focusX, float focusY) {
      this.targetScale = targetScale;
      this.focusX = focusX;
      this.focusY = focusY;
      
      if (getCurrentScale() < targetScale) {
        scaleStep = 1.07f;
      } else {
        scaleStep = 0.93f;
      }
    }

    @Override
    public void run() {
      imageMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
      constrainToBounds();
      setImageMatrix(imageMatrix);
      
      float currentScale = getCurrentScale();
      
      // Example: going from 1.6 to 3.2 takes 11 frames about 16 ms apart, since 1.6·1.07^11 ≈ 3.37
      // is the first value past the target.
      if ((scaleStep > 1f && currentScale < targetScale)
          || (scaleStep < 1f && targetScale < currentScale)) {
        postDelayed(this, 16);
      } else {
        // Corrects the overshoot so the animation ends exactly on targetScale, then clears
        // isAnimating. Nothing in this class sets isAnimating to true.
        final float scale = targetScale / currentScale;
        imageMatrix.postScale(scale, scale, focusX, focusY);
        constrainToBounds();
        setImageMatrix(imageMatrix);
        isAnimating = false;
      }
    }
  }

  /**
   * Takes effect only if set before the first global layout, because verticalPadding is computed
   * just once.
   */
  public void setImageRatio(float aspectRatioX, float aspectRatioY) {
    this.ratioX = aspectRatioX;
    this.ratioY = aspectRatioY; 
  }
  
}
