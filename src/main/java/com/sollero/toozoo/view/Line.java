/*
 * Draws a gray horizontal rule across the view's width, with a small triangular notch rising from
 * it near the left edge. The constructor converts the fixed dp sizes to pixels once, and onDraw
 * strokes the rule and the notch.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sollero.toozoo.R;
import com.sollero.toozoo.util.DensityUtil;

public class Line extends View {
	private Paint paint = new Paint();
	private Path path = new Path();

	/**
	 * All in pixels: the notch starts 20dp from the left, rises from y=47dp to a peak at 37dp over
	 * one 10dp step, and returns to the rule over a second step.
	 */
	private int leftX, baseY, peakY, stepWidth;

	public Line(Context context) {
		this(context, null);
	}

	public Line(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Line(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		leftX = DensityUtil.dipToPx(context, 20);
		baseY = DensityUtil.dipToPx(context, 47);
		peakY = DensityUtil.dipToPx(context, 37);
		stepWidth = DensityUtil.dipToPx(context, 10);

		paint.setAntiAlias(true);
		// The stroke width is in raw pixels, not dp.
		paint.setStrokeWidth(2);
		paint.setColor(getResources().getColor(R.color.gray));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// baseline with a small triangular notch
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(0, baseY, leftX, baseY, paint);
		path.moveTo(leftX, baseY);
		path.lineTo(leftX + stepWidth, peakY);
		path.lineTo(leftX + stepWidth * 2, baseY);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.FILL);
		// The right part of the rule runs from the notch's end to the view's current width.
		canvas.drawLine(leftX + stepWidth * 2, baseY, getWidth(), baseY, paint);
	}
}
