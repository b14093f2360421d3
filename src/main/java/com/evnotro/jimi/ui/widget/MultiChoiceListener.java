package com.evnotro.jimi.ui.widget;

/**
 * Told by an IndexableListView in a choice mode when a row is checked or unchecked.
 */
public interface MultiChoiceListener {

	void onItemChecked(int position, boolean checked);
}
