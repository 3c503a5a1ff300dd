/*
 * A ViewPager that takes every touch away from its children and reports a tap to a TapListener
 * when the finger lifts within 2 pixels of where it went down. Every other event goes to normal
 * paging. While there is more than one child page, DOWN and MOVE ask the parent not to intercept,
 * so an enclosing scroller does not take the swipe.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * 此类用于继承ViewPager，拦截所有触摸事件并识别点击
 * 
 */
public class ChildViewPager extends ViewPager {
  
  PointF downPoint = new PointF();
  PointF currentPoint = new PointF();
  TapListener tapListener;

  public ChildViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Returning true means child views never get touches, so taps must be handled through
    // TapListener.
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean result = true; 

    // currentPoint is refreshed on every event, so on ACTION_UP it holds the lift position that is
    // compared with downPoint.
    currentPoint.x = event.getX();
    currentPoint.y = event.getY();
    
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      downPoint.x = event.getX();
      downPoint.y = event.getY();
      if (getChildCount() > 1) {
        getParent().requestDisallowInterceptTouchEvent(true);
      }
    }
    
    if (event.getAction() == MotionEvent.ACTION_MOVE) {
      if (getChildCount() > 1) {
        getParent().requestDisallowInterceptTouchEvent(true);
      }
    }
    
    // 抬起时与按下位置相差不超过2像素，视为点击
    if (event.getAction() == MotionEvent.ACTION_UP
        && downPoint.x >= currentPoint.x - 2
        && downPoint.x <= currentPoint.x + 2
        && downPoint.y >= currentPoint.y - 2
        && downPoint.y <= currentPoint.y + 2) {
      // Example: down at (100,50) and up at (101,52) counts as a tap; up at (103,50) does not, and
      // goes to super.
      notifyTap();
    } else {
      result = super.onTouchEvent(event);
    }
    
    return result;
  }
  
  /**
   * Sets the listener that receives taps.
   */
  public void setBannerInitializer(TapListener listener) {
    // Only one listener is held; a later call replaces the earlier one.
    tapListener = listener;
  }

  private void notifyTap() {
    if (tapListener != null) {
      tapListener.onTap();
    }
  }
  
  public interface TapListener {
    void onTap();
  }
}
