package com.sollero.toozoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView
{

	public ExtendedWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Checks whether the WebView can be scrolled in a certain direction.
	 * @param direction Negative to check scrolling up, otherwise scrolling down is checked.
	 * @return true if the WebView can be scrolled in this direction.
	 */
	public boolean canScrollInDirection(int direction)
	{
		boolean result = false;
		int currentOffset = this.computeVerticalScrollOffset();
		// How far the content can move. Example: a range of 1500 and an extent of 1000 give 500. A
		// value of 0 means the content fits, so neither direction scrolls.
		int maxOffset = this.computeVerticalScrollRange() - this.computeVerticalScrollExtent();
		
		if(maxOffset != 0)
		{
			if(direction < 0)
			{
				result = currentOffset > 0;
			}
			else
			{
				// This allows one pixel of slack. With a maxOffset of 500, an offset of 499
				// already counts as the bottom.
				result = currentOffset < maxOffset-1;
			}
		}
		
		return result;
		
	}
}
