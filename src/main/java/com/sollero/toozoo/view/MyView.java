/*
 * Draws a seven-column chart of times of day: each value is a Unix time in seconds, placed by its
 * hour on the vertical axis and by its index across the columns. A day-of-month label goes under
 * each point, and lines join each positive point to the nearest positive point on its right.
 * Geometry fields start at zero until setGeometry runs. setValues replaces the whole list, and
 * setTodayValue overwrites the last of seven.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sollero.toozoo.R;
import com.sollero.toozoo.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyView extends View {

	Paint paint = new Paint();
	private List values = new ArrayList();
	private int columnWidth;
	private int originX;
	private int originY;
	private int chartHeight;

	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyView(Context context) {
		super(context);
	}

	public void setValues(List values) {
		this.values.clear();
		this.values.addAll(values);
		invalidate();
	}

	public void setTodayValue(int value) {
		// Index 6 is the rightmost column; ArrayList.set throws if fewer than seven values are
		// stored.
		this.values.set(6, value);
		invalidate();
	}

	/**
	 * columnWidth is used in pixels as given, while the other three are converted from dp.
	 */
	public void setGeometry(int columnWidth, int originX, int originY, int chartHeight) {
		this.columnWidth = columnWidth;
		this.originX = dpToPx(originX);
		this.originY = dpToPx(originY);
		this.chartHeight = dpToPx(chartHeight);
		invalidate();
	}

	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	int labelY;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(getResources().getColor(R.color.text_most_shallow));
		paint.setStrokeWidth(2);
		paint.setTextSize(24);
		// The top, middle and bottom labels match valueToY, which puts hour 0 at the bottom and
		// later hours higher up.
		canvas.drawText("23:59", dpToPx(8), originY, paint);
		canvas.drawText("12:00", dpToPx(8), originY + chartHeight / 2, paint);
		canvas.drawText("00:00", dpToPx(8), originY + chartHeight, paint);

		paint.setAlpha(80);
		canvas.drawLine(originX, originY, originX + this.columnWidth * 6, originY, paint);
		canvas.drawLine(originX, originY + chartHeight, originX + this.columnWidth * 6, originY + chartHeight, paint);
		for (int i = 0; i < 7; i++) {
			canvas.drawLine(originX + this.columnWidth * i, originY, originX + this.columnWidth * i, originY + chartHeight, paint);
		}

		// Points are drawn only for exactly seven values; the grid is drawn in every case.
		if (this.values.size() != 7)
			return;
		int selectedIndex = -1;
		// Walks from the newest column (6) to the oldest, so the first positive value found gets
		// the time label on the left axis.
		for (int i = 6; i >= 0; i--) {
			paint.setAlpha(255);

			if ((Integer) values.get(i) > 0) {
				if (selectedIndex == -1) {
					paint.setColor(getResources().getColor(R.color.text_new_bule));
					labelY = originY + valueToY((Integer) values.get(i));
					canvas.drawText(timeFormat.format(1000L * (Integer) values.get(i)), dpToPx(8), labelY, paint);
				}
				canvas.drawCircle(originX + columnWidth * i, originY + valueToY((Integer) values.get(i)), 5, paint);

				{// draw day-of-month label
					paint.setColor(getResources().getColor(R.color.text_most_shallow));
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(1000L * (Integer) values.get(i));
					// The label is shifted 20 px left of the column and drawn 25 px below the
					// bottom line.
					canvas.drawText(calendar.get(Calendar.DAY_OF_MONTH) + "日", originX + columnWidth * i - 20, originY + chartHeight + 25, paint);
				}

				// selectedIndex holds the column of the previous point drawn, which is always
				// greater than i, so any non-negative value means a line is drawn; columns with
				// values of zero or less are bridged.
				if (selectedIndex > 0) {
					paint.setColor(getResources().getColor(R.color.text_new_bule));
					paint.setAntiAlias(true);
					canvas.drawLine(originX + columnWidth * selectedIndex, originY + valueToY((Integer) values.get(selectedIndex)),
							originX + columnWidth * i, originY + valueToY((Integer) values.get(i)), paint);
				}
				selectedIndex = i;
			}
		}
	}

	private int dpToPx(int dp) {
		return DensityUtil.dipToPx(getContext(), dp);
	}

	private int valueToY(int time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(1000L * time);
		// Only the hour counts, in the default time zone: hour 6 gives (1 - 6/24) * chartHeight,
		// so with a height of 200 px the point sits 150 px below originY.
		return (int) ((1 - calendar.get(Calendar.HOUR_OF_DAY) / 24f) * chartHeight);
	}
}
