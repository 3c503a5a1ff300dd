/*
 * A TextView that falls back to a 16sp text size when its layout attributes do not set one. The
 * constructors that receive attributes scan them by bare name and record which of textColor,
 * textSize and background were given. Each constructor then calls applyDefaultTextSize, which
 * reads only the textSize flag.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DefaultTextView extends TextView
{
	/**
	 * Set only while the constructors scan the attributes, by bare attribute name, so any
	 * attribute called textColor counts.
	 */
	private boolean hasTextColorAttr = false;
	private boolean hasTextSizeAttr = false;
	private boolean hasBackgroundAttr = false;
	
	public DefaultTextView(Context context)
	{
		super(context);
		applyDefaultTextSize();
	}

	public DefaultTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// In the layout editor the scan is skipped, so every flag stays false and 16sp is applied
		// even when textSize was set.
		if(!this.isInEditMode())
		{
			for(int i = 0; i < attrs.getAttributeCount(); i++)
			{
				if(attrs.getAttributeName(i).equals("textColor"))
				{
					hasTextColorAttr = true;
				}
				else if(attrs.getAttributeName(i).equals("textSize"))
				{
					hasTextSizeAttr = true;
				}
				else if(attrs.getAttributeName(i).equals("background"))
				{
					hasBackgroundAttr = true;
				}
			}
		}
		applyDefaultTextSize();
	}

	public DefaultTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		for(int i = 0; i < attrs.getAttributeCount(); i++)
		{
			if(attrs.getAttributeName(i).equals("textColor"))
			{
				hasTextColorAttr = true;
			}
			else if(attrs.getAttributeName(i).equals("textSize"))
			{
				hasTextSizeAttr = true;
			}
			else if(attrs.getAttributeName(i).equals("background"))
			{
				hasBackgroundAttr = true;
			}
		}
		applyDefaultTextSize();
	}

	private void applyDefaultTextSize()
	{
		// Apply the default once at construction, so a size set later by code is kept. The
		// one-argument setTextSize takes scaled pixels, so this is 16sp.
		if(!hasTextSizeAttr)
		{
			setTextSize(16.0f);
		}
	}
	
	
}
