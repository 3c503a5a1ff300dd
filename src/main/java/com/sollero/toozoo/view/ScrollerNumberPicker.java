/*
 * Wheel picker that draws its text rows itself. Each item keeps a committed y (its top edge) and a
 * temporary move, and both drawing and selection use y + move. scrollBy and setOffset change only
 * move, while commitMove folds move into y. On release a touch either commits the drag and hands a
 * fling to ScrollTask, or calls finishScroll, which computes the snap distance and starts
 * SmoothScrollTask on its own thread. Item state is guarded by the view's lock so that scrollBy
 * can run off the main thread, and redraws go through a main-looper handler.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器：显示5行文字，中间一行是选中项。手指拖动时所有条目跟着移动，
 * 快速滑动由ScrollTask继续滚动，停下后SmoothScrollTask把最近的条目对齐到中间并通知监听者。
 */
public class ScrollerNumberPicker extends View {

	private static final int SHOW_COUNT = 5;
	/**
	 * Row 2 of rows 0–4 is the selection row.
	 */
	private static final int SELECT_ROW = SHOW_COUNT / 2;
	// 手指抬起时小于这个时间且移动超过一行算快速滑动
	private static final long FLING_TIME = 200;

	/**
	 * One fifth of the view height, set in onSizeChanged. Until then it is zero, so every y is
	 * zero and onDraw skips drawing.
	 */
	int itemHeight;
	ArrayList<ScrollerItem> items = new ArrayList<ScrollerItem>();
	OnValueChangeListener listener;
	/**
	 * Message 1 is the only message handled; it redraws on the main thread for callers of scrollBy
	 * on other threads.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				invalidate();
		}
	};

	/**
	 * Last index placed at the middle row; getSelected falls back to it when no row straddles the
	 * middle.
	 */
	private int selectedIndex;
	private float downY;
	private long downTime;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScrollerNumberPicker(Context context) {
		super(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	public synchronized void setData(ArrayList data) {
		items.clear();
		for (int i = 0; i < data.size(); i++) {
			// Each element is shown via String.valueOf, so a null entry appears as the text null.
			items.add(new ScrollerItem(i, String.valueOf(data.get(i))));
		}
		selectedIndex = 0;
		placeItems(0);
	}

	public void setDefault(int index) {
		placeItems(index);
	}

	public void setSelected(int index) {
		placeItems(index);
	}

	public synchronized int getSelected() {
		for (ScrollerItem item : items) {
			if (item.isSelected())
				return item.index;
		}
		return selectedIndex;
	}

	public String getSelectedText() {
		int index = getSelected();
		// With no items, getSelected returns 0, and this check turns that into an empty string.
		if (index < 0 || index >= items.size())
			return "";
		return items.get(index).value;
	}

	public int getListSize() {
		return items.size();
	}

	/**
	 * 把第index项放到中间一行，其余按顺序排开
	 */
	private synchronized void placeItems(int index) {
		if (index < 0 || index >= items.size())
			index = 0;
		selectedIndex = index;
		for (ScrollerItem item : items) {
			// For example, with itemHeight 40 and index 3, item 3 goes to 80 (row 2), item 0 to
			// -40 and item 4 to 120.
			item.y = (item.index - index + SELECT_ROW) * itemHeight;
			item.move = 0;
		}
		postInvalidate();
	}

	/**
	 * 所有条目暂时移动move（相对上次提交的位置），可以在后台线程调用
	 */
	public synchronized void scrollBy(int move) {
		for (ScrollerItem item : items) {
			// move is replaced rather than added to, because touch handling always passes the
			// total offset from the finger-down point.
			item.move = move;
		}
		handler.sendEmptyMessage(1);
	}

	/**
	 * Same as scrollBy but without the redraw request; the touch handler calls it just before
	 * commitMove or finishScroll.
	 */
	public synchronized void setOffset(int move) {
		for (ScrollerItem item : items) {
			item.move = move;
		}
	}

	private synchronized void commitMove() {
		for (ScrollerItem item : items) {
			item.y += item.move;
			item.move = 0;
		}
	}

	/**
	 * 提交移动，然后把离中间一行最近的条目滚动对齐
	 */
	public void finishScroll() {
		// Commits before taking the lock below; commitMove takes the same lock itself.
		commitMove();
		int distance = 0;
		synchronized (this) {
			// There is nothing to align before sizing or with no data, and no smooth-scroll task
			// is started.
			if (items.isEmpty() || itemHeight == 0)
				return;
			int target = SELECT_ROW * itemHeight;
			int best = Integer.MAX_VALUE;
			for (ScrollerItem item : items) {
				// Signed distance that would bring this item's top to the middle row, and the
				// smallest in size wins. For example, with target 80, tops at 70 and 110 give 10
				// and -30, so the result is 10.
				int d = target - item.y;
				if (Math.abs(d) < Math.abs(best))
					best = d;
			}
			// 越过两端时对齐到第一项或最后一项
			if (items.get(0).y > target)
				best = target - items.get(0).y;
			else if (items.get(items.size() - 1).y < target)
				best = target - items.get(items.size() - 1).y;
			distance = best;
		}
		// The snap distance, which may be zero, is handed to SmoothScrollTask on a new thread.
		new Thread(new SmoothScrollTask(this, distance)).start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer division drops any remainder, so height 203 gives rows of 40. Items are then
		// re-placed so the selected one stays in the middle.
		itemHeight = h / SHOW_COUNT;
		placeItems(selectedIndex);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (event.getY() - downY));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int move = (int) (event.getY() - downY);
			// A fling needs both less than 200 ms since ACTION_DOWN and more than one row of
			// travel. For example, with itemHeight 40, a 60 px drag in 150 ms counts as a fling.
			if (System.currentTimeMillis() - downTime < FLING_TIME && Math.abs(move) > itemHeight) {
				setOffset(move);
				// Committing first means y already includes the drag when ScrollTask begins.
				commitMove();
				new Thread(new ScrollTask(this, move)).start();
			} else {
				// Slow or short drags snap straight to the nearest row.
				setOffset(move);
				finishScroll();
			}
			break;
		}
		// Consuming every event, including ACTION_DOWN, is what makes the later MOVE and UP events
		// arrive here.
		return true;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemHeight == 0)
			return;
		int width = getWidth();
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(2);
		canvas.drawLine(0, SELECT_ROW * itemHeight, width, SELECT_ROW * itemHeight, paint);
		canvas.drawLine(0, (SELECT_ROW + 1) * itemHeight, width, (SELECT_ROW + 1) * itemHeight, paint);
		for (ScrollerItem item : items) {
			int top = item.y + item.move;
			// Rows lying wholly above or below the view are skipped.
			if (top + itemHeight < 0 || top > getHeight())
				continue;
			boolean selected = item.isSelected();
			paint.setColor(selected ? Color.rgb(0x33, 0x33, 0x33) : Color.GRAY);
			// The selected row is darker, and its text is half the row height against 0.4 for the
			// other rows.
			paint.setTextSize(itemHeight * (selected ? 0.5f : 0.4f));
			float x = (width - paint.measureText(item.value)) / 2;
			canvas.drawText(item.value, x, top + itemHeight / 2 + paint.getTextSize() / 3, paint);
		}
	}

	class ScrollerItem {
		int index;
		String value;
		int y;
		int move;

		ScrollerItem(int index, String value) {
			this.index = index;
			this.value = value;
		}

		void shift(int distance) {
			// Moves the committed position directly, bypassing move.
			y += distance;
		}

		/**
		 * 条目中线落在中间一行内即为选中
		 */
		boolean isSelected() {
			// For example, with itemHeight 40 the middle row spans 80–119, so an item at y 65 has
			// center 85 and counts as selected.
			int center = y + move + itemHeight / 2;
			return center >= SELECT_ROW * itemHeight && center < (SELECT_ROW + 1) * itemHeight;
		}
	}

	public interface OnValueChangeListener {
		void onValueChanging(int index, String value);

		void onValueSelected(int index, String value);
	}
}
