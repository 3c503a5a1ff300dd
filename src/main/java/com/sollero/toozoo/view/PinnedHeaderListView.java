/*
 * List view that draws one header view on top of its rows, with the adapter deciding for the first
 * visible position whether the header is hidden, pinned at the top, or pushed up by the row
 * beneath it. The header is measured in onMeasure, laid out in onLayout before
 * configureHeaderView, and drawn after the children in dispatchDraw. Each of these steps does
 * nothing while headerView is null.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicLong;

public class PinnedHeaderListView extends ListView {
	boolean pinEnabled = true;
	AtomicLong nextId = new AtomicLong();
	// The adapter is used directly to retrieve pinned state and prepare the
	// pinned header view.
	private PinnedHeaderAdapter headerAdapter;
	private View headerView;
	private int headerWidth;
	private int headerHeight;
	private boolean headerVisible = true;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter that does not implement PinnedHeaderAdapter makes this cast throw
		// ClassCastException.
		headerAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerView != null && headerVisible) {
			// Drawn after the rows so that it covers them.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	public void configureHeaderView(int position) {
		if (headerView == null) {
			return;
		}

		// State values other than 0, 1 and 2 leave the header as it was.
		int state = headerAdapter.getPinnedState(position);
		switch (state) {
		case 0: { // header hidden
			headerVisible = false;
			break;
		}

		case 1: { // header pinned at the top
			headerAdapter.configurePinnedHeader(headerView, position, 0);
			headerVisible = true;
			headerView.layout(0, 0, headerWidth, headerHeight);
			break;
		}

		case 2: { // header pushed up by the first visible child
			headerAdapter.configurePinnedHeader(headerView, position, 0);
			headerVisible = true;
			View firstView = getChildAt(0);
			if (firstView != null) {
				int bottom = firstView.getBottom();
				// This local shadows the field: it reads the current laid-out height, while the
				// layout call below uses the measured height.
				int headerHeight = headerView.getHeight();
				int y;
				// With a header 40 px tall and the first row's bottom at 25, y is -15, so the
				// header slides up as that row leaves; a bottom of 40 or more keeps it at 0.
				if (bottom < headerHeight) {
					y = (bottom - headerHeight);
				} else {
					y = 0;
				}
				// The header is laid out again only when its top changes.
				if (headerView.getTop() != y) {
					headerView.layout(0, y, headerWidth, this.headerHeight + y);
				}
			}
			break;
		}
		}
	}

	public interface PinnedHeaderAdapter {
		int getPinnedState(int position);

		/**
		 * This class always passes 0 for alpha.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

}
