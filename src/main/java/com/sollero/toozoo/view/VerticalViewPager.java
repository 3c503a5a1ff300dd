/*
 * Vertical pager that places page p at p × height and moves between pages by scrolling the whole
 * group, so scrollY / height is the visible page. populate keeps ItemInfo entries only for curItem
 * and its neighbours, asking the adapter to create missing pages and destroy the rest inside a
 * startUpdate/finishUpdate pair. Touch handling drags scrollY within one page either side of
 * curItem, and on release picks the next page from velocity or offset. setCurrentItem then
 * repopulates and either jumps or starts a 400 ms Scroller animation that computeScroll drives.
 * Saved state is applied at once if an adapter is set, or kept until setAdapter otherwise.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.sollero.toozoo.adapter.PagerAdapterBase;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 上下翻页的ViewPager：每页占满控件高度，手指上下拖动翻页，松手后滚动到最近的一页。
 * 当前页和它前后各一页由适配器建立，其余的页交还适配器销毁。
 */
public class VerticalViewPager extends ViewGroup {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	/**
	 * Converted in init to pixels per second using the screen density.
	 */
	private static final int MIN_FLING_VELOCITY = 400; // dips
	private static final PositionComparator COMPARATOR = new PositionComparator();

	/**
	 * Pairs the adapter's object for a page with that page's index.
	 */
	static class ItemInfo {
		Object object;
		int position;
	}

	/**
	 * Re-sorted by position at the end of every populate.
	 */
	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	private PagerAdapterBase adapter;
	private int curItem;
	/**
	 * Page index from restored state that is waiting for an adapter; -1 means none is pending.
	 */
	private int restoredCurItem = -1;
	private Parcelable restoredAdapterState;
	private ClassLoader restoredClassLoader;
	private Scroller scroller;
	/**
	 * Posted from completeScroll after a settle ends.
	 */
	private final Runnable endScrollRunnable = new PopulateRunnable(this);

	private int touchSlop;
	private int minimumVelocity;
	private int maximumVelocity;
	private float lastMotionY;
	private float initialMotionY;
	private boolean isBeingDragged;
	private VelocityTracker velocityTracker;

	private OnPageChangeListener listener;
	private int scrollState = SCROLL_STATE_IDLE;

	public VerticalViewPager(Context context) {
		super(context);
		init(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		minimumVelocity = (int) (MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(PagerAdapterBase adapter) {
		// The old adapter's pages are destroyed in one update batch and the scroll is reset before
		// the new adapter is installed.
		if (this.adapter != null) {
			this.adapter.startUpdate(this);
			for (int i = 0; i < items.size(); i++) {
				ItemInfo ii = items.get(i);
				this.adapter.destroyItem(this, ii.position, ii.object);
			}
			this.adapter.finishUpdate(this);
			items.clear();
			removeAllViews();
			curItem = 0;
			scrollTo(0, 0);
		}
		this.adapter = adapter;
		if (adapter != null) {
			// Pending restored state is applied and then cleared, so it affects only the first
			// adapter set after a restore.
			if (restoredCurItem >= 0) {
				adapter.restoreState(restoredAdapterState, restoredClassLoader);
				setCurrentItem(restoredCurItem, false);
				restoredCurItem = -1;
				restoredAdapterState = null;
				restoredClassLoader = null;
			} else {
				populate();
			}
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		if (adapter == null || adapter.getCount() <= 0)
			return;
		// Out-of-range targets are clamped; for example, 7 with 5 pages becomes 4.
		if (item < 0)
			item = 0;
		else if (item >= adapter.getCount())
			item = adapter.getCount() - 1;
		boolean changed = curItem != item;
		curItem = item;
		populate();
		// The target scroll is one view height per page. Before layout the height is 0, so the
		// target is 0, and onSizeChanged corrects it later.
		int destY = getHeight() * item;
		if (smoothScroll) {
			smoothScrollTo(destY);
		} else {
			// Ends any running animation first so it cannot overwrite the jump.
			completeScroll();
			scrollTo(0, destY);
		}
		// onPageSelected fires only when the index changes, and it fires before any smooth scroll
		// finishes.
		if (changed && listener != null)
			listener.onPageSelected(item);
	}

	/**
	 * The listener hears only real state changes.
	 */
	void setScrollState(int newState) {
		if (scrollState == newState)
			return;
		scrollState = newState;
		if (listener != null)
			listener.onPageScrollStateChanged(newState);
	}

	void populate() {
		if (adapter == null)
			return;
		adapter.startUpdate(this);
		int count = adapter.getCount();
		// The window holds at most three pages; for example, curItem 0 of 5 gives pages 0–1 and
		// curItem 4 gives 3–4.
		int start = Math.max(0, curItem - 1);
		// With an empty adapter end is -1, so every page is destroyed and none are created.
		int end = Math.min(count - 1, curItem + 1);

		// Walking backwards lets remove(i) run without skipping the next entry.
		for (int i = items.size() - 1; i >= 0; i--) {
			ItemInfo ii = items.get(i);
			if (ii.position < start || ii.position > end) {
				items.remove(i);
				adapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int pos = start; pos <= end; pos++) {
			if (infoForPosition(pos) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.object = adapter.instantiateItem(this, pos);
				items.add(ii);
			}
		}
		Collections.sort(items, COMPARATOR);

		ItemInfo current = infoForPosition(curItem);
		// The adapter gets null as the primary object when curItem has no page, as with an empty
		// adapter.
		adapter.setPrimaryItem(this, curItem, current != null ? current.object : null);
		adapter.finishUpdate(this);
		// A new layout pass places the pages by their ItemInfo positions.
		requestLayout();
	}

	private ItemInfo infoForPosition(int position) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).position == position)
				return items.get(i);
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			// A child the adapter does not claim gets no ItemInfo, and onLayout leaves it
			// unplaced.
			if (adapter.isViewFromObject(child, ii.object))
				return ii;
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever size the parent offers, then measures every page to exactly the size
		// inside the padding.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
				MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
				child.measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the same page in view when the height changes; for example, page 2 at height 800
		// scrolls to 1600.
		if (h != oldh) {
			completeScroll();
			scrollTo(0, curItem * h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii;
			if (child.getVisibility() != GONE && adapter != null && (ii = infoForChild(child)) != null) {
				// Page p sits p heights below the top padding, so scrollY = p × height shows it;
				// for example, page 3 at height 600 starts at 1800 plus padding.
				int top = getPaddingTop() + height * ii.position;
				child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
						top + child.getMeasuredHeight());
			}
		}
	}

	private void smoothScrollTo(int y) {
		int sy = getScrollY();
		int dy = y - sy;
		// When already at the target, the settle ends at once instead of starting a zero-length
		// scroll.
		if (dy == 0) {
			completeScroll();
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		// Starts a fixed 400 ms animation from the current scrollY, and computeScroll applies its
		// positions each frame.
		scroller.startScroll(0, sy, 0, dy, 400);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame moves the view, reports the scroll and asks for the
		// next frame.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			reportScroll();
			invalidate();
			return;
		}
		// The first frame after the scroller ends finishes the settle.
		if (scrollState == SCROLL_STATE_SETTLING)
			completeScroll();
	}

	private void completeScroll() {
		// Read before aborting so the post happens only for a settle; a drag or idle state posts
		// nothing.
		boolean settling = scrollState == SCROLL_STATE_SETTLING;
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			// An aborted animation jumps to its end position rather than stopping part-way.
			scrollTo(scroller.getFinalX(), scroller.getFinalY());
		}
		if (settling)
			post(endScrollRunnable);
	}

	private void reportScroll() {
		int height = getHeight();
		if (listener == null || height == 0)
			return;
		int scrollY = getScrollY();
		// Splits scrollY into a page and an offset; for example, scrollY 1300 at height 500 gives
		// page 2, offset 300 and fraction 0.6.
		int position = scrollY / height;
		int offsetPixels = scrollY % height;
		listener.onPageScrolled(position, (float) offsetPixels / height, offsetPixels);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Up or cancel always ends interception for this gesture.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = initialMotionY = ev.getY();
			// A touch during a settle catches the page and starts dragging at once, so this
			// gesture is taken from the children from the first event.
			if (scrollState == SCROLL_STATE_SETTLING) {
				scroller.abortAnimation();
				isBeingDragged = true;
				setScrollState(SCROLL_STATE_DRAGGING);
			} else {
				completeScroll();
				isBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement is measured from the down point, so small movements stay with the child
			// until they pass the touch slop.
			if (Math.abs(ev.getY() - initialMotionY) > touchSlop) {
				isBeingDragged = true;
				lastMotionY = ev.getY();
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages the event is left unconsumed.
		if (adapter == null || adapter.getCount() == 0)
			return false;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			completeScroll();
			lastMotionY = initialMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			float y = ev.getY();
			if (!isBeingDragged && Math.abs(y - initialMotionY) > touchSlop) {
				isBeingDragged = true;
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			if (isBeingDragged) {
				// A finger moving up gives a positive delta, which raises scrollY toward the next
				// page.
				float deltaY = lastMotionY - y;
				lastMotionY = y;
				int height = getHeight();
				float scrollY = getScrollY() + deltaY;
				// Dragging is limited to one page either side of curItem; for example, curItem 0
				// at height 500 with 3 pages allows scrollY from 0 to 500.
				float topBound = Math.max(0, (curItem - 1) * height);
				float bottomBound = Math.min(curItem + 1, adapter.getCount() - 1) * height;
				if (scrollY < topBound)
					scrollY = topBound;
				else if (scrollY > bottomBound)
					scrollY = bottomBound;
				scrollTo(getScrollX(), (int) scrollY);
				reportScroll();
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged) {
				// Velocity in pixels per second, capped at the system maximum.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				int height = getHeight();
				int nextPage = curItem;
				if (height > 0) {
					// Fraction of a page scrolled away from curItem. For example, at height 500
					// with curItem 1, scrollY 800 gives 0.6, which moves to the next page.
					float pageOffset = (float) (getScrollY() - curItem * height) / height;
					// A fast swipe outranks the offset, and positive velocity (finger moving down)
					// goes back a page.
					if (Math.abs(velocity) > minimumVelocity && Math.abs(ev.getY() - initialMotionY) > touchSlop) {
						nextPage = velocity > 0 ? curItem - 1 : curItem + 1;
					} else if (pageOffset > 0.5f) {
						nextPage = curItem + 1;
					} else if (pageOffset < -0.5f) {
						nextPage = curItem - 1;
					}
				}
				isBeingDragged = false;
				// setCurrentItem clamps the result, so a fling past either end settles on the
				// first or last page.
				setCurrentItem(nextPage, true);
			}
			// The tracker is recycled after every up or cancel, whether or not a drag happened.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		return true;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		// The adapter's own state is saved alongside the page index.
		ss.position = curItem;
		if (adapter != null)
			ss.adapterState = adapter.saveState();
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// With no adapter yet, these values wait for setAdapter.
		if (adapter != null) {
			adapter.restoreState(ss.adapterState, ss.loader);
			setCurrentItem(ss.position, false);
		} else {
			restoredCurItem = ss.position;
			restoredAdapterState = ss.adapterState;
			restoredClassLoader = ss.loader;
		}
	}

	public static class SavedState extends BaseSavedState {
		int position;
		Parcelable adapterState;
		ClassLoader loader;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			// Falls back to this class's loader when none is given.
			if (loader == null)
				loader = getClass().getClassLoader();
			// Reads in the order writeToParcel writes: the position first, then the adapter state.
			position = in.readInt();
			adapterState = in.readParcelable(loader);
			this.loader = loader;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
			out.writeParcelable(adapterState, flags);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());
	}

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}
}
