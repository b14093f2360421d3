/*
 * Base for spinner-like adapter views over a SpinnerAdapter. setAdapter moves the data observer to
 * the new adapter, clears children and positions through resetList, and selects row 0 when there
 * are rows. getSelectedView maps the selected position to a child by subtracting firstPosition.
 * The saved state is the id and position of the first shown row, and restoring it sets the sync
 * fields before asking for a layout.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Adapter view over a SpinnerAdapter, with a RecycleBin keeping child views between layouts and
 * a saved state of the first shown row.
 */
public abstract class AbsSpinner extends AdapterView<SpinnerAdapter> {
	SpinnerAdapter adapter;
	final RecycleBin recycler = new RecycleBin(this);
	private DataSetObserver dataSetObserver;

	public AbsSpinner(Context context) {
		super(context);
	}

	public AbsSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// The old adapter's observer is removed first, so changes in that adapter no longer reach
		// this view.
		if (this.adapter != null && dataSetObserver != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		resetList();
		this.adapter = adapter;
		// Both counts restart at zero; with a null adapter they stay zero and the selection stays
		// invalid as resetList left it.
		oldItemCount = 0;
		itemCount = 0;
		if (adapter != null) {
			itemCount = adapter.getCount();
			dataSetObserver = new AdapterViewDataObserver(this);
			adapter.registerDataSetObserver(dataSetObserver);
			// For example, an adapter of five rows selects position 0, while an empty one selects
			// INVALID_POSITION.
			int position = itemCount > 0 ? 0 : INVALID_POSITION;
			setSelectedPositionInt(position);
			setNextSelectedPositionInt(position);
		}
		checkFocus();
		checkSelectionChanged();
		requestLayout();
	}

	void resetList() {
		dataChanged = false;
		needSync = false;
		firstPosition = 0;
		removeAllViewsInLayout();
		recycler.clearAll();
		oldSelectedPosition = INVALID_POSITION;
		oldSelectedRowId = INVALID_ROW_ID;
		setSelectedPositionInt(INVALID_POSITION);
		setNextSelectedPositionInt(INVALID_POSITION);
		invalidate();
	}

	@Override
	public View getSelectedView() {
		if (itemCount > 0 && selectedPosition >= 0) {
			// Children are indexed from the first shown row: with firstPosition 3 and
			// selectedPosition 5, this returns the child at index 2.
			return getChildAt(selectedPosition - firstPosition);
		}
		return null;
	}

	@Override
	public void setSelection(int position) {
		setNextSelectedPositionInt(position);
		setSelectedPositionInt(position);
		checkSelectionChanged();
	}

	/**
	 * Removes a child that was detached during a layout and not used again.
	 */
	void removeDetachedView(View child) {
		removeDetachedView(child, false);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		// An id is saved only when there are children and firstPosition still lies inside the
		// adapter; otherwise it is INVALID_ROW_ID and the position becomes INVALID_POSITION.
		ss.selectedId = getChildCount() > 0 && adapter != null && firstPosition < adapter.getCount()
				? adapter.getItemId(firstPosition) : INVALID_ROW_ID;
		ss.position = ss.selectedId >= 0 ? firstPosition : INVALID_POSITION;
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		if (ss.selectedId >= 0) {
			// The saved id and position are stored for the layout requested below; when no id was
			// saved, nothing beyond the superclass state is restored.
			dataChanged = true;
			needSync = true;
			syncRowId = ss.selectedId;
			syncPosition = ss.position;
			specificLeft = getPaddingLeft();
			requestLayout();
		}
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new AbsSpinnerSavedStateCreator();

		long selectedId;
		int position;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// Read in the same order that writeToParcel writes them: the long id first, then the
			// int position.
			selectedId = in.readLong();
			position = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeLong(selectedId);
			out.writeInt(position);
		}
	}
}
