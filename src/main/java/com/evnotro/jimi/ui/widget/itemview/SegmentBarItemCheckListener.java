/*
 * Passes check changes from the item's button to the SegmentBarItem's own check-change listener,
 * handing over the item instead of the button. Nothing happens when no listener is set.
 */
package com.evnotro.jimi.ui.widget.itemview;

import com.evnotro.jimi.ui.widget.CheckableImageButton;

/**
 * 条目多选控件状态切换事件监听器
 * 
 */
final class SegmentBarItemCheckListener implements CheckableImageButton.OnCheckedChangedListener {
	
	private SegmentBarItem item;
	
	SegmentBarItemCheckListener(SegmentBarItem item) {
		this.item = item;
	}
	
	@Override
	public void onCheckChanged(CheckableImageButton b, boolean checked) {
		if (item.mOnCheckedChangeListener != null) {
			item.mOnCheckedChangeListener.onCheckedChanged(item, checked);
		}
	}
}
