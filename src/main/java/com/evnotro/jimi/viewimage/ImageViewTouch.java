/*
 * Touch handling for a zoomable image view. Each touch event goes to a pinch detector and, when no
 * pinch is running, to a tap and scroll detector; both report to listener objects built with this
 * view. initTouch sets up the detectors and the starting state, and setImageBitmapInternal derives
 * the zoom step from the maximum zoom. cycleZoom walks the zoom levels using that step and the
 * shared zoomState, and on lift a scale below 1 is animated back to 1.
 */
package com.evnotro.jimi.viewimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.evnotro.jimi.utils.JimiUtils;

public class ImageViewTouch extends ImageViewBase {

	protected ScaleListener scaleListener;
    protected GestureListener gestureListener;
    protected ScaleGestureDetector scaleDetector;
    protected GestureDetector gestureDetector;
    protected int touchSlop;
    protected float scale;
    /**
     * 1 while stepping up; -1 once the next call should return to 1.
     */
    protected int zoomState;
    protected float zoomStep;
    GestureCallback gestureCallback;

    
    public ImageViewTouch(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
    @Override
    protected void initTouch() {
		super.initTouch();
		
		touchSlop = ViewConfiguration.getTouchSlop();
		gestureListener = new GestureListener(this);
		scaleListener = new ScaleListener(this);
		// scaleDetector is created only on this branch; every use of it is guarded by the same
		// isFroyo() check (pinch zoom came with API level 8), because otherwise it stays null.
		if (JimiUtils.isFroyo()) {
			scaleDetector = new ScaleGestureDetector(getContext(),
					scaleListener);
			gestureDetector = new GestureDetector(getContext(),
					gestureListener, null, true);
		} else {
			gestureDetector = new GestureDetector(getContext(),
					gestureListener, null);
		}

		scale = 1.f;
		zoomState = 1;
    }
    
    // Steps the zoom up until the maximum is reached, then falls back to 1.
    protected float cycleZoom(float scale, float maxZoom) {
		float targetZoom = maxZoom;
		if (zoomState == 1) {
			if(scale + zoomStep * 2 <= maxZoom)
				targetZoom = scale + zoomStep;
			else
				zoomState = -1;
		} else {
			zoomState = 1;
			targetZoom = 1f;
		}
		return targetZoom;
	}
    
    @Override
	protected void updateScale(float newScale) {
		super.updateScale(newScale);

		if (JimiUtils.isFroyo()) {
			// During a pinch the field keeps the last value it was given outside a pinch.
			if (!scaleDetector.isInProgress()) {
				scale = newScale;
			}
		} else {
			scale = newScale;
		}
	}
    
    @Override
	public void setImageBitmapInternal(BitmapWrapper bitmap, boolean reset) {
		super.setImageBitmapInternal(bitmap, reset);
		zoomStep = getMaxZoom()/3;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (JimiUtils.isFroyo()) {
			scaleDetector.onTouchEvent(event);
			// The gesture detector is fed only outside a pinch, so a two-finger gesture is not
			// also read as a scroll or tap.
			if (!scaleDetector.isInProgress()) {
				gestureDetector.onTouchEvent(event);
			}
		} else {
			gestureDetector.onTouchEvent(event);
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_UP:
			if (getScale() < 1f) {
				zoomTo(1f, 50f);
			}
			break;
		default:
			break;
		}

		// Always consuming the event keeps the rest of the gesture coming to this view.
		return true;
	}
	
	public void setGestureCallback(GestureCallback l)
	{
		this.gestureCallback = l;
	}
	

}
