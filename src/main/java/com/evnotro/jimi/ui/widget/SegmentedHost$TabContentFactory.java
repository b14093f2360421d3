package com.evnotro.jimi.ui.widget;

import android.view.View;

/**
 * Builds the content view for the tab with the given tag.
 */
public interface SegmentedHost$TabContentFactory {
	View createTabContent(String tag);
}
