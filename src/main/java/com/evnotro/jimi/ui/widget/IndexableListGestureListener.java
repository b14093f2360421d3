package com.evnotro.jimi.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on an IndexableListView outside its index bar: a fling shows the index letter of the
 * rows it starts from for a moment.
 */
final class IndexableListGestureListener extends GestureDetector.SimpleOnGestureListener {

	private IndexableListView listView;

	IndexableListGestureListener(IndexableListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		FastScrollIndexer indexer = listView.fastScrollIndexer;
		if (indexer != null) {
			listView.setCurrentSection(indexer.sectionAt(listView.getFirstVisiblePosition()));
		}
		return false;
	}
}
