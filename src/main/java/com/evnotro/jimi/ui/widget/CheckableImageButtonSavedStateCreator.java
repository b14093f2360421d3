/*
 * Recreates CheckableImageButton.SavedState from a Parcel and makes typed arrays of it, as
 * Android's Parcelable restore needs.
 */
package com.evnotro.jimi.ui.widget;

import android.os.Parcel;

/**
 * This class creates saved states.
 */
final class CheckableImageButtonSavedStateCreator implements android.os.Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new CheckableImageButton.SavedState(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new CheckableImageButton.SavedState[size];
	}
}
