/*
 * Plays an animated GIF raw resource named in layout attributes, scaled down to fit and centered
 * in the view. Construction decodes the resource into a Movie. onMeasure computes the scale and
 * scaled size, and onLayout turns them into centering offsets. onDraw picks the frame from elapsed
 * uptime; while the view is not paused and is visible, each draw schedules the next, and the
 * visibility callbacks update that flag and restart the loop.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.sollero.toozoo.R;

public class GifMovieView extends View
{
	private int movieResId;
	private Movie movie;
	private long movieStartTime;
	private int frameTime = 0;
	private volatile boolean paused = false;
	private boolean visible = true;
	private float offsetX;
	private float offsetY;
	private int scaledWidth;
	private int scaledHeight;
	/**
	 * Never above 1, since it is the inverse of the larger shrink ratio, and both ratios are at
	 * least 1.
	 */
	private float scale;
	
	public GifMovieView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs, defStyle);
	}
	
	public GifMovieView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	private void initFromAttributes(Context context, AttributeSet attrs, int defStyle)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
		    // Forces a software layer so that Movie.draw renders on a software canvas.
		    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView,
				defStyle, R.style.Widget_GifMoviewView);
		// A missing resource gives -1, which leaves movie null, so the view measures to its
		// suggested minimum and draws nothing.
		movieResId = typedArray.getResourceId(0, -1);
		paused = typedArray.getBoolean(1, false);
		typedArray.recycle();
		if(movieResId != -1)
		{
			InputStream movieStream = getResources().openRawResource(movieResId);
			try
			{
				movie = Movie.decodeStream(movieStream);
			}
			finally
			{
				try
				{
					movieStream.close();
				}
				catch(IOException e)
				{
					// The movie is already decoded, so a failed close changes nothing.
				}
			}
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float scaleW = 1.0f;
		float scaleH = 1.0f;
		if(movie != null)
		{
			int movieWidth = movie.width();
			int movieHeight = movie.height();
			if(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
			{
				int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
				if(movieWidth > maxWidth)
				{
					scaleW = (float)movieWidth/(float)maxWidth;
				}
			}
			if(MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
			{
				int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
				if(movieHeight > maxHeight)
				{
					scaleH = (float)movieHeight/(float)maxHeight;
				}
			}
			// Example: a 400x300 movie with at most 200 wide and 300 high gives scaleW 2 and
			// scaleH 1, so scale is 0.5 and the measured size is 200x150.
			scale = 1.0f/Math.max(scaleW, scaleH);
			scaledWidth = (int)(movieWidth*scale);
			scaledHeight = (int)(movieHeight*scale);
			setMeasuredDimension(scaledWidth, scaledHeight);
		}
		else
		{
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());	
		}
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);
		// If the parent gave more room than was measured, the surplus is split evenly on both
		// sides.
		offsetX = (this.getWidth() - scaledWidth)/2.0f;
		offsetY = (this.getHeight() - scaledHeight)/2.0f;
		visible = this.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(movie != null)
		{
			if(!paused)
			{
				updateFrameTime();
				drawMovieFrame(canvas);
				invalidateView();
			}
			else
			{
				drawMovieFrame(canvas);
			}
		}
	}
	
	private void invalidateView()
	{
		if(visible)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				postInvalidateOnAnimation();
			}
			else
			{
				invalidate();
			}
		}
	}
	
	private void updateFrameTime()
	{
		long now = SystemClock.uptimeMillis();
		// The first drawn frame marks time zero. A zero duration becomes one second so that the
		// modulo never divides by zero. For example, 2500 ms after the start, a 1000 ms movie
		// shows frame time 500.
		if(movieStartTime == 0)
		{
			movieStartTime = now;
		}
		int duration = movie.duration();
		if(duration == 0)
		{
			duration = 1000;
		}
		frameTime = (int)((now-movieStartTime)%duration);
	}
	
	private void drawMovieFrame(Canvas canvas)
	{
		movie.setTime(frameTime);
		// The offsets are in unscaled view pixels, so they are divided by scale before drawing on
		// the scaled canvas.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(scale, scale);
		movie.draw(canvas, offsetX/scale, offsetY/scale);
		canvas.restore();
	}
	
	@Override 
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		this.visible = visibility == View.VISIBLE;
		invalidateView();
	}
	
	@Override
	public void onScreenStateChanged(int screenState)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			super.onScreenStateChanged(screenState);
			// A screen that is off counts as hidden, so no further redraws are scheduled until the
			// screen comes back on.
			this.visible = screenState == SCREEN_STATE_ON;
			invalidateView();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		this.visible = visibility == View.VISIBLE;
		invalidateView();
	}
	
}
