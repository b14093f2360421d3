/*
 * Rebuilds AbsSpinner.SavedState objects from a Parcel and allocates typed arrays of them for
 * Android's Parcelable restore.
 */
package com.evnotro.jimi.ui.widget;

import android.os.Parcel;

/**
 * <p> This class creates saved states </p>
 */
final class AbsSpinnerSavedStateCreator implements android.os.Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new AbsSpinner.SavedState(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new AbsSpinner.SavedState[size];
	}
}
