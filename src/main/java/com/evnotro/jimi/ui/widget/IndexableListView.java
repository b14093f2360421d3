/*
 * Extends ListView with an optional fast-scroll indexer and a multi-choice callback.
 * setFastScrollEnabled creates or releases a FastScrollIndexer. While one exists, draw,
 * onSizeChanged, setAdapter and setCurrentSection forward to it. Touch events go to the indexer
 * first, and only an event it does not consume reaches a lazily created GestureDetector and the
 * normal list handling. Clicks and setItemChecked report the check state to the
 * MultiChoiceListener whenever the choice mode is not CHOICE_MODE_NONE.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

	private MultiChoiceListener multiChoiceListener;

	/**
	 * isFastScrollEnabled returns this flag in place of ListView's own fast-scroll state, so it
	 * reflects only this class's indexer.
	 */
	private boolean fastScrollEnabled = false;
	/**
	 * Non-null only while fast scroll is enabled through setFastScrollEnabled, so every forwarding
	 * method checks it for null.
	 */
	FastScrollIndexer fastScrollIndexer = null;
	private GestureDetector gestureDetector = null;

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void notifyItemChecked(int position, boolean isChecked) {
		if (multiChoiceListener != null)multiChoiceListener.onItemChecked(position, isChecked);
	}

	@Override
	public void draw(Canvas canvas) {
		// The indexer draws after the list, so it sits on top of the items.
		super.draw(canvas);
		if (fastScrollIndexer != null) fastScrollIndexer.draw(canvas);
	}

	@Override
	public boolean isFastScrollEnabled() {
		return fastScrollEnabled;
	}

	// the list always takes the touch events itself
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (fastScrollIndexer != null) fastScrollIndexer.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// When the indexer consumes an event, neither the gesture detector nor ListView sees it,
		// so the list does not scroll while the indexer handles the touch.
		if (fastScrollIndexer != null && fastScrollIndexer.onTouchEvent(event)) handled = true;
		else {
			// Created on the first touch that reaches this branch, and the listener is given this
			// view.
			if (gestureDetector == null) gestureDetector = new GestureDetector(getContext(), new IndexableListGestureListener(this));
			gestureDetector.onTouchEvent(event);
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);

		// The state is read after super.performItemClick has applied the click, so the listener
		// gets the new checked value.
		if (getChoiceMode() != CHOICE_MODE_NONE) notifyItemChecked(position, isItemChecked(position));

		return handled;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Keeps an existing indexer in step with the list's adapter.
		if (fastScrollIndexer != null) fastScrollIndexer.setAdapter(adapter);
	}

	public void setCurrentSection(String section) {
		if (fastScrollIndexer != null) fastScrollIndexer.setCurrentSection(section);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		fastScrollEnabled = enabled;
		if (fastScrollEnabled) {
			if (fastScrollIndexer == null) fastScrollIndexer = new FastScrollIndexer(getContext(), this);
		} else {
			if (fastScrollIndexer != null) {
				// The indexer is released before the reference is cleared, so a later enable
				// builds a new one.
				fastScrollIndexer.release();
				fastScrollIndexer = null;
			}
		}
	}

	@Override
	public void setItemChecked(int position, boolean value) {
		super.setItemChecked(position, value);

		// Reports the requested value even when it matches the current state.
		if (getChoiceMode() != CHOICE_MODE_NONE) notifyItemChecked(position, value);
	}

	public void setMultiChoiceListener(MultiChoiceListener listener) {
		multiChoiceListener = listener;
	}

}
