/*
 * Shows a circular picture that the user spins by dragging, then snaps it to the middle of one of
 * itemCount equal sectors and reports the chosen index. The picture must be set before the first
 * layout and the item count before the first release. Touch angles move one shared matrix, and the
 * field angle adds up each rotation so that a release can work out how many sectors were passed.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class WheelMenu extends ImageView {

	private Bitmap sourceBitmap;
	private Bitmap scaledBitmap;
	private Matrix matrix;
	private int selectedIndex;
	private int viewWidth;
	private int viewHeight;
	private OnWheelListener listener;
	/**
	 * The total rotation in degrees since the last release; after a snap it equals half a sector.
	 */
	private double angle;
	private int itemCount;
	private int sectorAngle;
	private boolean snapToCenter = true;
	private Context context;
	private int highlightIndex;
	double snapDelta;

	public WheelMenu(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setScaleType(ImageView.ScaleType.MATRIX);
		highlightIndex = 0;
		if (matrix == null) {
			matrix = new Matrix();
		} else {
			matrix.reset();
		}
		this.setOnTouchListener(new WheelTouchListener());
	}

	/** The wheel's picture; set before the first layout. */
	public void setWheelImage(Bitmap bitmap) {
		sourceBitmap = bitmap;
	}

	/** The number of items, which share the circle equally; set before the first release. */
	public void setItemCount(int count) {
		itemCount = count;
		// Uses integer division, so 7 items give 51 degrees each; count must be nonzero.
		sectorAngle = 360 / count;
	}

	public void setOnWheelListener(OnWheelListener listener) {
		this.listener = listener;
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first nonzero size scales the bitmap. For example, a 400x600 view with a
		// 200x200 image scales it to 400x400, and the matrix translates it by (0, 100) to centre
		// it.
		if (viewHeight == 0 || viewWidth == 0) {
			viewHeight = h;
			viewWidth = w;
			Matrix m = new Matrix();
			m.postScale((float) Math.min(viewWidth, viewHeight) / (float)sourceBitmap.getWidth(),
					(float)Math.min(viewWidth, viewHeight) / (float)(sourceBitmap.getHeight()));
			scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0 ,0, sourceBitmap.getWidth(),
					sourceBitmap.getHeight(), m, false);
			float px = viewWidth / 2 - scaledBitmap.getWidth() / 2;
			float py = viewHeight / 2 - scaledBitmap.getHeight() / 2;
			matrix.postTranslate(px, py);
			setImageBitmap(scaledBitmap);
			setImageMatrix(matrix);
		}
	}
	
	/**
	 * Returns degrees from 0 up to 360, counterclockwise from the right of centre, with y flipped
	 * because screen y grows downward. A touch straight right of centre gives 0, and one straight
	 * above gives 90.
	 */
	private double angleOf(double x, double y) {
		double dx = (x - viewWidth / 2.0);
		double dy = (viewHeight - y) - viewHeight / 2.0;
		double angle = 0;
		switch (quadrantOf(dx, dy)) {
			case 1:
				angle = Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI;
				break;
			case 2:
				angle = 180 - Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI;
				break;
			case 3:
				angle = 180 + (-1 * Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI);
				break;
			case 4:
				angle = 360 + Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI;
				break;
			default:
				angle = 0;
				break;
		}
		return angle;
	}
	
	private static int quadrantOf(double dx, double dy) {
		if (dx >= 0) {
			return dy >= 0 ? 1 : 4;
		} else {
			return dy >= 0 ? 2 : 3;
		}
	}
	
	/**
	 * A positive angle turns the image clockwise on screen, and angle records the same amount.
	 */
	private void rotateBy(float ang) {
		matrix.postRotate(ang, viewWidth / 2, viewHeight / 2);
		setImageMatrix(matrix);
		angle += ang;
	}
	
	private class WheelTouchListener implements OnTouchListener {
		private double lastAngle;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastAngle = angleOf(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
					angle = angle % 360;
					if (angle < 0) {
						angle += 360;
					}
					// Example with 6 items (60 degrees each), selectedIndex 0 and angle 130:
					// itemPassed is 2, selectedIndex becomes 4, and the remainder 10 snaps by 20
					// so that angle ends at 30.
					int itemPassed = (int)(angle / sectorAngle);
					selectedIndex = (itemCount + selectedIndex - itemPassed) % itemCount;
					angle = angle % sectorAngle;
					if (snapToCenter) {
						snapDelta = sectorAngle / 2 - angle;
						rotateBy((float)snapDelta);
						angle = sectorAngle / 2;
					}
					// The reported index is one less than selectedIndex, wrapping 0 to itemCount -
					// 1; in the example above it is 3.
					if (selectedIndex == 0) {
						highlightIndex = itemCount - 1;
					} else {
						highlightIndex = selectedIndex - 1;
					}
					if (listener != null) {
						listener.onItemSelected(highlightIndex);
						// Gets this release's snap amount, or the previous value when snapping is
						// off.
						listener.onAngleChanged(snapDelta);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					double current = angleOf(event.getX(), event.getY());
					// The old angle minus the new one turns the image along with the finger.
					rotateBy((float)(lastAngle - current));
					lastAngle = current;
					break;
			}
			return true;
		}
	}
	
	public interface OnWheelListener {
		public void onItemSelected(int itemId);
		public void onAngleChanged(double delta);
	}
}
