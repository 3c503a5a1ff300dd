/*
 * A ListView whose rows slide left to reveal a menu menuWidth pixels wide. onInterceptTouchEvent
 * records the down point and the touched row, moving the row touched before into previousItem.
 * onTouchEvent then settles the gesture direction once per touch through checkSwipeDirection,
 * drags the row with the finger on a horizontal swipe, and opens or closes it on release. Opening
 * and closing go through ScrollHandler, which steps View.scrollTo with messages sent every 10 ms.
 * A single isOpened flag covers the whole list, so touching another row or dragging vertically
 * closes the open row first.
 */
package com.sollero.toozoo.slidelist;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.util.DensityUtil;

public class SwipeListView extends ListView {

	/**
	 * Slide distance in pixels. It is read from the first attribute of swipelistviewstyle and
	 * defaults to 80dp converted by DensityUtil.
	 */
	private int menuWidth;
	/**
	 * previousItem is the row from the touch before the current one, and it is the row closed when
	 * a different row is touched.
	 */
	private View previousItem, currentItem;

	private boolean isOpened;

	/**
	 * Adapter position under the last ACTION_DOWN. Position 0 is never classified as a swipe and
	 * never intercepted on move.
	 */
	private int motionPosition;

	private float downX, downY;

	/**
	 * Divisor in ScrollHandler's step, which works out to a fifth of the distance. For example, 0
	 * to 160 gives steps of 32.
	 */
	private final int scrollSpeed = 50;
	private final int swipeThreshold = 10;

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.swipelistviewstyle);
		menuWidth = (int) typedArray.getDimension(0,
				DensityUtil.dipToPx(context, 80.0F));
		typedArray.recycle();
	}

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Gesture direction: null until checkSwipeDirection decides, true for horizontal, false for
	 * vertical. It is reset on every ACTION_DOWN.
	 */
	private Boolean horizontalSwipe;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			horizontalSwipe = null;

			downX = x;
			downY = y;

			// A touch outside every row gives -1 and is intercepted at once, so the stored rows
			// stay unchanged.
			int tmpId = pointToPosition((int) downX, (int) downY);
			Log.e("motionPosition :", tmpId + "");
			if (tmpId >= 0) {
				motionPosition = tmpId;
				if (motionPosition >= 0) {
					// getChildAt takes an index among visible children, so the first visible
					// position is subtracted.
					View currentItem = getChildAt(motionPosition
							- getFirstVisiblePosition());

					// Moves the old current row into previousItem before storing the new one, so
					// release and move can tell whether the open row is the one touched now.
					previousItem = SwipeListView.this.currentItem;
					SwipeListView.this.currentItem = currentItem;
				}
			} else {
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (isOpened) {
				// On release, an open row closes if the touch hit a different row, or the same row
				// left of the menu strip.
				if (previousItem != currentItem || isInContentArea(x)) {
					closeView(previousItem);
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float dx = x - downX;
			float dy = y - downY;

			// A move of at least 5px on both axes, over any row but the first, is intercepted so
			// that onTouchEvent gets the rest of the gesture.
			if (Math.abs(dx) >= 5f && Math.abs(dy) >= 5f && motionPosition > 0) {
				return true;
			}
			break;
		}
		}

		return super.onInterceptTouchEvent(ev);
	}

	private boolean isInContentArea(float x) {
		// Example: width 720 and menu 160 make every x below 560 content.
		return x < getWidth() - menuWidth;
	}

	/**
	 * Decides only when one axis passes 30px and is more than twice the other. For example, dx -40
	 * with dy 10 is horizontal, while dx -40 with dy 25 stays undecided until later moves.
	 */
	private boolean checkSwipeDirection(float dx, float dy) {
		boolean directionInt = false;

		if (motionPosition == 0) {
			return directionInt;
		}

		if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
			directionInt = true;
			horizontalSwipe = true;
		} else if (Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) * 2) {
			directionInt = true;
			horizontalSwipe = false;
		}

		return directionInt;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();

		boolean defaultOperation = true;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {

			clearPressedState();

			// Any open row is closed on release before deciding whether the current row opens.
			if (isOpened) {
				closeView(previousItem);
			}

			if (horizontalSwipe == null) {
				break;
			}

			if (horizontalSwipe) {
				// The row opens once the drag passes half the menu. With a menu of 160, downX - x
				// must exceed 80, otherwise the row snaps back.
				if (downX - x > menuWidth / 2) {
					defaultOperation = false;

					openItem(currentItem);
				} else {
					defaultOperation = false;

					closeView(currentItem);
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float dx = x - downX;
			float dy = y - downY;

			if (horizontalSwipe == null) {
				if (!checkSwipeDirection(dx, dy)) {
					break;
				}
			}

			if (horizontalSwipe) {
				if (isOpened && previousItem != currentItem) {
					closeView(previousItem);
				}

				// slide content out
				defaultOperation = false;

				// Dragging a row that is already open continues from its open offset: subtracting
				// menuWidth turns a small left drag into a scroll near menuWidth.
				if (isOpened && previousItem == currentItem) {
					dx -= menuWidth;
				}

				// The scroll is applied only strictly inside 0 to menuWidth. Moves to the right or
				// past the menu leave the last offset in place.
				if (dx < 0 && dx > -menuWidth) {
					currentItem.scrollTo((int) -dx, 0);
				}
			} else {
				if (isOpened) {
					closeView(previousItem);
				}
			}
			break;
		}
		default:
			break;
		}
		// Consumed gestures return true without ListView handling, so no item click or list scroll
		// fires.
		if (!defaultOperation) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Clears the pressed highlight left by touch-down, since the release is consumed here.
	 */
	private void clearPressedState() {
		if (currentItem != null) {
			currentItem.setPressed(false);
			setPressed(false);
			refreshDrawableState();
		}
	}

	/**
	 * Each call builds a new ScrollHandler, so concurrent animations keep separate state. The
	 * message carries the view, its current scrollX and the target offset.
	 */
	private void openItem(View item) {
		Handler openHandler = new ScrollHandler();
		Message message = openHandler.obtainMessage();
		message.obj = item;
		message.arg1 = (item.getScrollX());
		message.arg2 = (menuWidth);
		message.sendToTarget();
		isOpened = true;
	}

	private void closeView(View item) {
		// Does nothing before any row has been touched or when no previous row exists.
		if (currentItem == null || item == null) {
			return;
		}

		Handler closeHandler = new ScrollHandler();
		Message message = closeHandler.obtainMessage();
		message.obj = item;
		message.arg1 = (item.getScrollX());
		message.arg2 = (0);
		message.sendToTarget();
		isOpened = false;
	}

	public int getMenuWidth() {
		return menuWidth;
	}

	public void closeItem(View item) {
		closeView(item);
	}

	/**
	 * scrollStep 0 means idle. The first message sets up the run, and each later self-sent empty
	 * message only advances currentX.
	 */
	class ScrollHandler extends Handler {
		View scrollTarget;
		int currentX;
		int targetX;
		int scrollStep = 0;
		private boolean isAnimating = false;

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			
			if (scrollStep == 0) {
				
				if (isAnimating) {
					return;
				}
				
				isAnimating = true;
								
				scrollTarget = (View) msg.obj;
				currentX = msg.arg1;
				targetX = msg.arg2;

				// The step is fixed for the whole run. For example, 160 to 0 gives (0-160)*10/50 =
				// -32 per tick.
				scrollStep = (int) ((targetX - currentX) * 10 * 1.0 / scrollSpeed);
								
				if (scrollStep < 0 && scrollStep > -1) {
					scrollStep = -1;
				} else if (scrollStep > 0 && scrollStep < 1) {
					scrollStep = 1;
				}

				
				// Distances under 10px jump straight to the target without animating.
				if (Math.abs(targetX - currentX) < 10) {
					scrollTarget.scrollTo(targetX, 0);
					
					resetAnimation();
					return;
				}
			}
			currentX += scrollStep;

						
			// Passing targetX ends the run and clamps to targetX. From 0 to 160 in steps of 32,
			// 192 clamps to 160 on the sixth tick.
			boolean animationFinished = (scrollStep > 0 && currentX > targetX)
					|| (scrollStep < 0 && currentX < targetX);

			if (animationFinished) {
				currentX = targetX;
			}

			scrollTarget.scrollTo(currentX, 0);
			// Redraws the list so the child's new scroll offset shows.
			invalidate();
			if (!animationFinished) {
				// Posts the next tick in 10 ms until finished, then resets to idle so the handler
				// can start again.
				sendEmptyMessageDelayed(0, 10);
			} else {
				resetAnimation();
			}
		}

		private void resetAnimation() {
			isAnimating = false;
			scrollStep = 0;
		}
		
	}
}
