/*
 * ViewPager that keeps the stock constructors but never intercepts touches, so each gesture
 * reaches the child page, such as a zoomable image.
 */
package com.evnotro.jimi.viewimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class JimiViewPager extends ViewPager {

	public JimiViewPager(Context context) {
		super(context);
	}
	
	public JimiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Never intercepts, so the pages receive all touch events.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}
}
