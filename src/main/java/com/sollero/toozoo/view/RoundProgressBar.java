/*
 * Draws a circular progress ring from the value given to setProgress. setProgress clamps the value
 * and calls postInvalidate, so it can be called from a background thread. onDraw redraws the grey
 * ring, the arc and the centred percent text from the stored value each time.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色圆环上按进度画出蓝色圆弧，中间显示百分比，进度范围0到100。
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress;
	private float roundWidth;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The ring stroke is 3 dp converted to pixels.
		roundWidth = 3 * context.getResources().getDisplayMetrics().density;
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0)
			progress = 0;
		if (progress > MAX)
			progress = MAX;
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getWidth() / 2f;
		// The radius is pulled in by half the stroke so the ring stays inside the width; for
		// example, width 100 with a stroke of 6 gives center 50 and radius 47.
		float radius = center - roundWidth / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(center, getHeight() / 2f, radius, paint);

		paint.setColor(Color.rgb(0x2d, 0x9c, 0xf0));
		oval.set(center - radius, getHeight() / 2f - radius, center + radius, getHeight() / 2f + radius);
		// The arc starts at twelve o'clock (-90°) and sweeps clockwise; progress 25 gives a 90°
		// arc.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(radius * 0.6f);
		String text = progress + "%";
		// Adding a third of the text size to the baseline roughly centres the digits vertically.
		canvas.drawText(text, center - paint.measureText(text) / 2, getHeight() / 2f + paint.getTextSize() / 3, paint);
	}
}
