/*
 * Custom view that draws three filled gray dots in a vertical column. The constructors chain down
 * to the three-argument one, which converts the sizes from dp once: radius 2 dp, center-to-center
 * spacing 6 dp, and both offsets 0 dp. onDraw places each dot's center one radius in from the
 * offsets. At 2 dp radius the centers sit at 2, 8 and 14 dp, so the dots span 16 dp in height with
 * 2 dp gaps between them.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sollero.toozoo.R;
import com.sollero.toozoo.util.DensityUtil;

public class ThreePoint extends View
{

	private int             offsetX;
	private int             offsetY;
	private int             dotRadius;
	private int              dotSpacing;
	private Paint          dotPaint;

	public ThreePoint(Context context)
	{
		this(context,null);

	}

	public ThreePoint(Context context, AttributeSet attrs)
	{
		this(context, attrs,0);
	}

	public ThreePoint(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.offsetX = DensityUtil.dipToPx(context,0);
		this.offsetY = DensityUtil.dipToPx(context,0);
		this.dotSpacing = DensityUtil.dipToPx(context,6);
		this.dotRadius = DensityUtil.dipToPx(context,2);
		this.dotPaint = new Paint();
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setAntiAlias(true);
		// The stroke width has no effect on these circles because the style is FILL only.
		dotPaint.setStrokeWidth(2);
		dotPaint.setColor(getResources().getColor(R.color.gray));

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawCircle(offsetX + dotRadius,offsetY + dotRadius, dotRadius, dotPaint);// 小圆点上

		canvas.drawCircle(offsetX + dotRadius,offsetY + dotRadius + dotSpacing, dotRadius, dotPaint);// 小圆点中
		canvas.drawCircle(offsetX + dotRadius,offsetY + dotRadius + dotSpacing * 2, dotRadius, dotPaint);// 小圆点下

	}
}
