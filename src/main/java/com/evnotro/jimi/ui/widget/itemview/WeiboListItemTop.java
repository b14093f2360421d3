/*
 * Header row for the weibo list that holds a SegmentedBar and lets callers show or collapse it.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.SegmentedBar;

public class WeiboListItemTop extends LinearLayout{
	private SegmentedBar segmentedBar;

	public WeiboListItemTop(Context context) {
		super(context);
		
	}
	
	public WeiboListItemTop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View view = findViewById(R.id.weibo_segmented_bar);
		if (view != null) {
			this.segmentedBar = (SegmentedBar) view; 
		}
	}
	
	public void setVisible(boolean visible) {
		if(visible) {
			segmentedBar.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the bar's space; the bar must have been found during inflation for
			// either branch to work.
			segmentedBar.setVisibility(View.GONE);
		}
	}
}
