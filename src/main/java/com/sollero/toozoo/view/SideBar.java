/*
 * Letter index strip that splits its height evenly among the entries of letters. Drawing and touch
 * use the same split, so a touch at y maps to entry y / height × count. The touched entry is
 * highlighted and reported once each time it changes, and lifting the finger clears the highlight.
 * letters is a public list, so after editing it directly a caller must invalidate the view for the
 * strip to redraw.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 右侧字母索引条。letters是当前显示的字母，调用者可以删掉没有条目的字母，resetLetters恢复全部。
 * 手指按下或滑过某个字母时回调LetterListener。
 */
public class SideBar extends View {

	private static final String[] ALL_LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#" };

	public ArrayList<String> letters = new ArrayList<String>();
	private LetterListener listener;
	/**
	 * Index of the highlighted entry, or -1 when no finger is down.
	 */
	private int chosen = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
		resetLetters();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetLetters();
	}

	public void resetLetters() {
		letters.clear();
		for (int i = 0; i < ALL_LETTERS.length; i++) {
			letters.add(ALL_LETTERS[i]);
		}
		invalidate();
	}

	public void setLetterListener(LetterListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.isEmpty())
			return;
		int width = getWidth();
		float cell = getHeight() / (float) letters.size();
		// Text is 80% of the smaller of cell height and width. For example, height 540 with 27
		// letters gives cells of 20, so text size is 16 on any strip at least 20 wide.
		paint.setTextSize(Math.min(cell * 0.8f, width * 0.8f));
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(i == chosen ? Color.rgb(0x2d, 0x9c, 0xf0) : Color.GRAY);
			String letter = letters.get(i);
			float x = width / 2f - paint.measureText(letter) / 2;
			// The baseline sits 80% of the way down the cell.
			canvas.drawText(letter, x, cell * i + cell * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.isEmpty() || getHeight() == 0)
			return true;
		// For example, at height 540 with 27 letters, a touch at y 100 gives index 5, which is F.
		// A touch at or past the bottom edge gives an index of 27 or more, which the range check
		// ignores.
		int index = (int) (event.getY() / getHeight() * letters.size());
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			chosen = -1;
			invalidate();
			break;
		default:
			// Reporting only on a change means sliding within one letter fires the listener once.
			if (index != chosen && index >= 0 && index < letters.size()) {
				chosen = index;
				if (listener != null)
					listener.onTouchingLetterChanged(letters.get(index));
				invalidate();
			}
			break;
		}
		return true;
	}

	public interface LetterListener {
		void onTouchingLetterChanged(String s);
	}
}
