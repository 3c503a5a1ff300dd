/*
 * Dropdown built from two parallel arrays, TITLES and MODES, whose entries must stay in the same
 * order. Each row stores its array index as its view tag. A click applies the matching mode and
 * title to the fragment, calls loadRegionList(1) and closes the menu.
 */
package com.sollero.toozoo.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollero.toozoo.fragment.NewFindHomeTownFragment;

/**
 * 找老乡标题下拉菜单：在“同乡”(100)和“推荐”(101)之间切换，切换后从头重新加载。
 */
public class TitleMenuPopup extends PopupWindow implements View.OnClickListener {

	private static final String[] TITLES = { "同乡", "推荐" };
	private static final int[] MODES = { 100, 101 };

	private NewFindHomeTownFragment fragment;

	public TitleMenuPopup(NewFindHomeTownFragment fragment) {
		// The fragment must be attached, because its activity supplies the window and every view.
		super(fragment.getActivity());
		this.fragment = fragment;
		Activity activity = fragment.getActivity();
		float density = activity.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int padding = (int) (12 * density);
		for (int i = 0; i < TITLES.length; i++) {
			TextView item = new TextView(activity);
			item.setText(TITLES[i]);
			item.setTextColor(0xff333333);
			item.setTextSize(16);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding * 2, padding, padding * 2, padding);
			// onClick reads this index tag back, so a row without it would fail the cast there.
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(this);
			layout.addView(item);
		}
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable, together with a background drawable, lets a tap
		// outside or the back key close the menu.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		// The mode and title are applied before loadRegionList is called.
		fragment.setMode(MODES[i]);
		fragment.setTitle(TITLES[i]);
		fragment.loadRegionList(1);
		dismiss();
	}
}
