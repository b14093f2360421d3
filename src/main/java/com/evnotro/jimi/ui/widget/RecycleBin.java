package com.evnotro.jimi.ui.widget;

import android.util.SparseArray;
import android.view.View;

/**
 * <p>
 * The RecycleBin facilitates reuse of views across layouts.
 * </p>
 */
final class RecycleBin {

	/**
	 * <p>
	 * The spinner from which the views come from.
	 * </p>
	 */
	private AbsSpinner spinner;

	/**
	 * <p>
	 * A sparse array from position to view that we are reusing.
	 * </p>
	 */
	private final SparseArray views;

	/**
	 * <p>
	 * Constructs the recycle bin and creates the sparse array of views.
	 * </p>
	 * 
	 * @param lv
	 *            The spinner from which the views come from.
	 */
	RecycleBin(AbsSpinner lv) {
		spinner = lv;
		views = new SparseArray();
	}

	/**
	 * <p>
	 * Find a recycled view at the specified position and removes it from the
	 * recycle bin, or returns null if no view can be found.
	 * </p>
	 * 
	 * @param position
	 *            The position to find a recycled view for.
	 * @return A recycled view or null if no view has been found at the position
	 *         specified.
	 */
	final View takeView(int position) {
		// A view is handed out once; a second takeView at the same position returns null.
		View view = (View) views.get(position);
		if (view != null) {
			views.delete(position);
		}
		return view;
	}

	/**
	 * <p>
	 * Removes all children from this recycle bin and detaches them from the
	 * spinner.
	 * </p>
	 */
	final void clearAll() {
		SparseArray localSparseArray = views;
		int count = localSparseArray.size();
		for (int index = 0; index < count; index++) {
			View view = (View) localSparseArray.valueAt(index);
			if (view != null) {
				// Stored views are detached from the spinner, so each is removed as detached
				// before the array is emptied.
				spinner.removeDetachedView(view);
			}
		}
		localSparseArray.clear();
	}

	/**
	 * <p>
	 * Stores a view for later reuse at the provided position.
	 * </p>
	 * 
	 * @param position
	 *            The position in the spinner at which the recycled view was
	 *            originally located.
	 * @param view
	 *            The scrap view.
	 */
	public final void put(int position, View view) {
		// Replaces any view already stored at this position; the old one is dropped without
		// removeDetachedView.
		views.put(position, view);
	}
}
