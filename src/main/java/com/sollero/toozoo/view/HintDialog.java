/*
 * Full-screen hint dialog using the GuideDialog style. A single centred white text view fills a
 * frame, and a tap anywhere on the frame closes the dialog through DismissClickListener.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;

/**
 * 第一次进入找老乡时的提示，点击任意处关闭。
 */
public class HintDialog extends Dialog {

	TextView hintView;

	public HintDialog(Context context) {
		super(context, R.style.GuideDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(getContext());
		hintView = new TextView(getContext());
		hintView.setText("在这里找到你的老乡，和他们用乡音聊天吧");
		hintView.setTextColor(Color.WHITE);
		hintView.setTextSize(18);
		hintView.setGravity(Gravity.CENTER);
		layout.addView(hintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOnClickListener(new DismissClickListener(this));
		setContentView(layout);
		// Stretches the window as well, so the match-parent frame covers the whole screen rather
		// than the size the style gives the window.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A touch outside the window also cancels it, covering any area the frame does not reach.
		setCanceledOnTouchOutside(true);
	}
}
