package com.sollero.toozoo.xlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private int refreshes;
	private int loads;

	private MotionEvent event(int action, float y) {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, 10, y, 0);
	}

	@Test
	public void pullRefreshesAndFooterLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity, null);
		ArrayList<String> rows = new ArrayList<String>();
		rows.add("a");
		rows.add("b");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		FrameLayout root = new FrameLayout(activity);
		root.addView(list, new FrameLayout.LayoutParams(480, 800));
		activity.setContentView(root);
		list.setOnLoadListener(new XListView.OnLoadListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		ShadowLooper.idleMainLooper();

		// a long pull at the top refreshes, a short one does not
		list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
		for (int y = 110; y <= 500; y += 10)
			list.onTouchEvent(event(MotionEvent.ACTION_MOVE, y));
		list.onTouchEvent(event(MotionEvent.ACTION_UP, 500));
		assertEquals(1, refreshes);
		list.stopRefresh();
		list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
		list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 120));
		list.onTouchEvent(event(MotionEvent.ACTION_UP, 120));
		assertEquals(1, refreshes);

		// the footer loads once until stopLoadMore
		list.setLoadMoreEnabled(true);
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertTrue(footer.performClick());
		footer.performClick();
		assertEquals(1, loads);
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);
		list.stopLoadMore();

		// a released list calls nobody
		list.setReleased(true);
		footer.performClick();
		assertEquals(2, loads);
	}
}
