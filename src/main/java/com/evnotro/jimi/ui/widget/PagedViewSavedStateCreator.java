/*
 * Rebuilds PagedView.SavedState objects from a Parcel and allocates typed arrays of them for
 * Android's Parcelable restore.
 */
package com.evnotro.jimi.ui.widget;

import android.os.Parcel;

/**
 * This class creates saved states.
 */
final class PagedViewSavedStateCreator implements android.os.Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new PagedView.SavedState(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new PagedView.SavedState[size];
	}

}
