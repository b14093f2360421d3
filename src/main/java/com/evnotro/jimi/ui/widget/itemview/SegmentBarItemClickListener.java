/*
 * Passes clicks on the item's check button to the SegmentBarItem's click listener, with the item
 * as the clicked view.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.view.View;

/**
 * 条目单击事件监听器
 * 
 */
final class SegmentBarItemClickListener implements View.OnClickListener {
	
	private SegmentBarItem item;
	
	SegmentBarItemClickListener(SegmentBarItem item) {
		this.item = item;	
	}
	
	@Override
	public void onClick(View v) {
		if (item.mOnClickListener != null) {
			item.mOnClickListener.onClick(item);
		}
	}
}
