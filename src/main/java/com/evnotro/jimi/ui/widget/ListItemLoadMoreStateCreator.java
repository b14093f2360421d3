/*
 * Parcelable creator that rebuilds ListItemLoadMore.SavedState from a Parcel through its Parcel
 * constructor and allocates typed arrays of it.
 */
package com.evnotro.jimi.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class ListItemLoadMoreStateCreator implements Parcelable.Creator<ListItemLoadMore.SavedState> {

    @Override
    public ListItemLoadMore.SavedState createFromParcel(Parcel source) {
        return new ListItemLoadMore.SavedState(source);
    }

    @Override
    public ListItemLoadMore.SavedState[] newArray(int size) {
        return new ListItemLoadMore.SavedState[size];
    }
}
