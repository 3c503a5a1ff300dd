/*
 * A ListView that measures to the full height of all its items instead of being limited to the
 * height its parent offers.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 
 * 此类是自定义ListView
 * 
 */
public class CustomListView extends ListView {

  public CustomListView(Context context) {
    super(context);
  }

  public CustomListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 重新定义高度，使Item都显示在ListView当中
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    // Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec holds, and AT_MOST
    // lets the list take only what its rows need.
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
  
}
