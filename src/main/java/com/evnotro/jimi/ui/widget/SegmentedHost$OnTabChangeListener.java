package com.evnotro.jimi.ui.widget;

/**
 * Called after the selection changes, with the new index and its spec's tag.
 */
public interface SegmentedHost$OnTabChangeListener {
	void onTabChanged(int tabIndex, String tabId);
}
