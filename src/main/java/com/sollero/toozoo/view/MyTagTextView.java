/*
 * Linear layout that inflates a tag layout and shows one white text line set through setTagText.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;

public class MyTagTextView extends LinearLayout {

	private TextView tagText;

	public MyTagTextView(Context context) {
		super(context);
	}

	/**
	 * Inflating with attachToRoot true makes the tv view a child, so findViewById can find it; the
	 * one-argument constructor does not inflate.
	 */
	public MyTagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.mytag_textview, this, true);
		tagText = (TextView) findViewById(R.id.tv);
		tagText.setTextColor(this.getResources().getColor(R.color.TextColorWhite));
	}

	public void setTagText(String text) {
		tagText.setText(text);
	}
}
