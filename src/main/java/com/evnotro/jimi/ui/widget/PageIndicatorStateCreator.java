/*
 * Parcelable creator that rebuilds PageIndicator.SavedState from a Parcel through its Parcel
 * constructor and allocates typed arrays of it.
 */
package com.evnotro.jimi.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class PageIndicatorStateCreator implements Parcelable.Creator<PageIndicator.SavedState> {

    @Override
    public PageIndicator.SavedState createFromParcel(Parcel source) {
        return new PageIndicator.SavedState(source);
    }

    @Override
    public PageIndicator.SavedState[] newArray(int size) {
        return new PageIndicator.SavedState[size];
    }
}
