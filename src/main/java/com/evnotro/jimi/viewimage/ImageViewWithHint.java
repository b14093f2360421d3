/*
 * Layout wrapper that pairs an ImageViewTouch with a ProgressBar. Both are found by id once
 * inflation finishes, then exposed through a getter and a show-or-hide switch.
 */
package com.evnotro.jimi.viewimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evnotro.jimi.R;

public class ImageViewWithHint extends RelativeLayout {
	ImageViewTouch imageViewTouch;
	ProgressBar progressBar;
	
	public ImageViewWithHint(Context context) {
		super(context);
	}
	
	public ImageViewWithHint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageViewWithHint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ImageViewTouch getImageViewTouch() {
		return imageViewTouch;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		View v = findViewById(R.id.imageViewTouch);
        if (v instanceof ImageViewTouch) {
        	imageViewTouch = (ImageViewTouch)v;
        } else {
        	throw new IllegalArgumentException("need ImageViewTouch with id R.id.imageViewTouch");
        }
        
        v = findViewById(R.id.imageViewProgress);
        if (v instanceof ProgressBar) {
        	progressBar = (ProgressBar)v;
        } else {
        	throw new IllegalArgumentException("need ImageViewTouch with id R.id.imageViewProgress");
        }
	}
	
	public void setProgress(boolean show) {
		// Before inflation has finished the field is still null and the call does nothing; hiding
		// uses GONE, so the bar takes no space.
		if (progressBar != null) {
			progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
