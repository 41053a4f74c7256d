/*
 * Sends every touch to both a pinch detector and a tap detector and consumes all touches. A pinch
 * scales the whole view around the fingers' focus point. A single tap calls performClick, so click
 * listeners set on this view still fire.
 */
package com.ixdatro.hidefile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image zooms with two fingers; a single tap is passed on as a click.
 */
public class TouchImageView extends ImageView {

	private ScaleGestureDetector scaleDetector;
	private GestureDetector tapDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		tapDetector = new GestureDetector(context, new TapListener());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		// Returning true keeps the rest of each gesture arriving here.
		return true;
	}

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The scale stays within 1 to 4. Example: at 3.5, a factor of 1.2 gives 4.2, which is
			// clamped to 4. Shrinking below 1 stays at 1. getScaleX stands for both axes because X
			// and Y are always set together.
			float scale = Math.max(1f, Math.min(getScaleX() * detector.getScaleFactor(), 4f));
			setPivotX(detector.getFocusX());
			setPivotY(detector.getFocusY());
			setScaleX(scale);
			setScaleY(scale);
			return true;
		}
	}

	class TapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return performClick();
		}
	}
}
