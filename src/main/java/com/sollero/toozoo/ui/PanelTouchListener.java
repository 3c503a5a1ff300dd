/*
 * Records the finger's y on down and checks the upward distance on up; collapsing takes 200 ms and
 * marks the panel collapsed.
 */
package com.sollero.toozoo.ui;

import android.view.MotionEvent;
import android.view.View;

import com.sollero.toozoo.util.PanelAnimator;

/**
 * 创建频道面板的触摸：面板吃掉触摸，不传给下面的列表；展开时向上滑收起面板。
 */
class PanelTouchListener implements View.OnTouchListener {
	final MoreActivity activity;
	private float downY;

	PanelTouchListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 向上滑过 30 像素算收起
			if (activity.panelState == MoreActivity.STATE_EXPANDED && downY - event.getY() > 30) {
				PanelAnimator.collapse(activity.handleBar, activity.panelHeight, 200);
				activity.panelState = MoreActivity.STATE_COLLAPSED;
			}
			break;
		}
		// Returning true for every action, including ACTION_DOWN, is what makes the view receive
		// the later ACTION_UP.
		return true;
	}
}
