package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * Base of the horizontal list: keeps the first shown position, the item counts and the selection
 * as package fields, so that its helpers (AdapterViewDataObserver, AdapterSelectionHandler,
 * RecycleBin, FlingRunnable) can work on them. Item clicks and selection listeners are those of
 * android.widget.AdapterView.
 */
public abstract class AdapterView<T extends Adapter> extends android.widget.AdapterView<T> {
	/** Position of the first child view. */
	int firstPosition;

	boolean dataChanged;
	int oldItemCount;
	int itemCount;

	int selectedPosition = INVALID_POSITION;
	long selectedRowId = INVALID_ROW_ID;
	int nextSelectedPosition = INVALID_POSITION;
	long nextSelectedRowId = INVALID_ROW_ID;
	int oldSelectedPosition = INVALID_POSITION;
	long oldSelectedRowId = INVALID_ROW_ID;

	/** After a data change, the row (id and position) to show first again. */
	boolean needSync;
	long syncRowId = INVALID_ROW_ID;
	int syncPosition;
	int specificLeft;

	boolean inLayout;
	private AdapterSelectionHandler selectionNotifier;

	public AdapterView(Context context) {
		super(context);
	}

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		return firstPosition + getChildCount() - 1;
	}

	@Override
	public int getSelectedItemPosition() {
		return nextSelectedPosition;
	}

	@Override
	public long getSelectedItemId() {
		return nextSelectedRowId;
	}

	@Override
	public int getPositionForView(View view) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == view) {
				return firstPosition + i;
			}
		}
		return INVALID_POSITION;
	}

	void setSelectedPositionInt(int position) {
		selectedPosition = position;
		selectedRowId = getItemIdAtPosition(position);
	}

	void setNextSelectedPositionInt(int position) {
		nextSelectedPosition = position;
		nextSelectedRowId = getItemIdAtPosition(position);
	}

	/**
	 * Focusable only while there is something to show.
	 */
	void checkFocus() {
		final T adapter = getAdapter();
		final boolean focusable = adapter != null && adapter.getCount() > 0;
		setFocusable(focusable);
		setFocusableInTouchMode(focusable);
	}

	void checkSelectionChanged() {
		if (selectedPosition != oldSelectedPosition || selectedRowId != oldSelectedRowId) {
			selectionChanged();
			oldSelectedPosition = selectedPosition;
			oldSelectedRowId = selectedRowId;
		}
	}

	private void selectionChanged() {
		if (getOnItemSelectedListener() == null) {
			return;
		}
		// During a layout the listener is called later, once the data has settled.
		if (inLayout) {
			if (selectionNotifier == null) {
				selectionNotifier = new AdapterSelectionHandler(this);
			}
			selectionNotifier.post(selectionNotifier);
		} else {
			fireOnSelected();
		}
	}

	void fireOnSelected() {
		OnItemSelectedListener listener = getOnItemSelectedListener();
		if (listener == null) {
			return;
		}
		int position = getSelectedItemPosition();
		if (position >= 0) {
			listener.onItemSelected(this, getSelectedView(), position, getAdapter().getItemId(position));
		} else {
			listener.onNothingSelected(this);
		}
	}

	/**
	 * Notes which row leads the list now, so the next layout after a data change keeps it.
	 */
	void rememberSyncState() {
		if (getChildCount() > 0) {
			needSync = true;
			View first = getChildAt(0);
			T adapter = getAdapter();
			syncPosition = firstPosition;
			syncRowId = firstPosition >= 0 && firstPosition < adapter.getCount()
					? adapter.getItemId(firstPosition) : INVALID_ROW_ID;
			specificLeft = first.getLeft();
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}
}
