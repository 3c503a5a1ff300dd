package com.sollero.toozoo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.GuidePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private MotionEvent event(int action, long time, float y) {
		return MotionEvent.obtain(time, time, action, 10, y, 0);
	}

	@Test
	public void sideBarPagerAndPicker() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		SideBar bar = new SideBar(activity, null);
		root.addView(bar, new FrameLayout.LayoutParams(30, 270));
		VerticalViewPager pager = new VerticalViewPager(activity, null);
		root.addView(pager, new FrameLayout.LayoutParams(400, 600));
		ScrollerNumberPicker picker = new ScrollerNumberPicker(activity, null);
		root.addView(picker, new FrameLayout.LayoutParams(200, 200));
		activity.setContentView(root);

		final String[] letter = new String[1];
		bar.setLetterListener(new SideBar.LetterListener() {
			public void onTouchingLetterChanged(String s) {
				letter[0] = s;
			}
		});
		bar.letters.remove("A");
		bar.resetLetters();
		assertEquals(27, bar.letters.size());

		final int[] selected = { -1 };
		pager.setAdapter(new GuidePagerAdapter());
		pager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			public void onPageSelected(int position) {
				selected[0] = position;
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		ShadowLooper.idleMainLooper();

		long t = SystemClock.uptimeMillis();
		bar.onTouchEvent(event(MotionEvent.ACTION_DOWN, t, 5));
		assertEquals("A", letter[0]);

		assertEquals(2, pager.getChildCount());
		pager.onTouchEvent(event(MotionEvent.ACTION_DOWN, t, 500));
		for (int y = 490; y >= 100; y -= 10)
			pager.onTouchEvent(event(MotionEvent.ACTION_MOVE, t, y));
		pager.onTouchEvent(event(MotionEvent.ACTION_UP, t, 100));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(1, selected[0]);
		assertEquals(3, pager.getChildCount());

		ArrayList<String> names = new ArrayList<String>();
		names.add("x");
		names.add("y");
		names.add("z");
		picker.setData(names);
		picker.setDefault(1);
		assertEquals("y", picker.getSelectedText());
	}

	@Test
	public void dialogsAndRecorder() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HintDialog hint = new HintDialog(activity);
		hint.show();
		assertTrue(hint.isShowing());

		PullinBlacklistDialog input = new PullinBlacklistDialog(activity, R.style.PullinBlakListDialog);
		input.show();
		((EditText) input.findViewById(R.id.input)).setText("110105");
		input.findViewById(R.id.confirm).performClick();
		assertFalse(input.isShowing());
		assertEquals("110105", input.getReturnValue());

		FrameLayout root = new FrameLayout(activity);
		ImageView record = new ImageView(activity);
		root.addView(record);
		activity.setContentView(root);
		VoiceRecorder recorder = new VoiceRecorder(activity, 500);
		long t = SystemClock.uptimeMillis();
		recorder.onTouch(record, event(MotionEvent.ACTION_DOWN, t, 10));
		recorder.onTouch(record, event(MotionEvent.ACTION_UP, t + 500, 10));
		assertEquals("", recorder.getFilePath());
		recorder.onTouch(record, event(MotionEvent.ACTION_DOWN, t, 10));
		recorder.onTouch(record, event(MotionEvent.ACTION_UP, t + 1500, 10));
		assertTrue(recorder.getFilePath().endsWith(".amr"));
	}
}
