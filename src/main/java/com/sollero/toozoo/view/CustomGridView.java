/*
 * A GridView that measures to the full height its items need instead of being limited to the
 * height its parent offers.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 
 * 此类是自定义GridView
 * 
 */
public class CustomGridView extends GridView {

  public CustomGridView(Context context) {
    super(context);
  }

  public CustomGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 重新定义高度，使Item都显示在GridView当中
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    // Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec holds, leaving the
    // top two bits for the mode.
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
