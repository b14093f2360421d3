package com.evnotro.jimi.ui.widget;

/**
 * Receives the clicked smiley's resource and its name.
 */
public interface SmilesView$OnSmileClickListener {
	void onSmileClicked(int smileId, String smileKey);
}
