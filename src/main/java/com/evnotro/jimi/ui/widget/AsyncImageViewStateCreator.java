/*
 * Parcelable creator that rebuilds AsyncImageView.SavedState from a Parcel through its Parcel
 * constructor and allocates typed arrays of it.
 */
package com.evnotro.jimi.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class AsyncImageViewStateCreator implements Parcelable.Creator<AsyncImageView.SavedState> {

    @Override
    public AsyncImageView.SavedState createFromParcel(Parcel source) {
        return new AsyncImageView.SavedState(source);
    }

    @Override
    public AsyncImageView.SavedState[] newArray(int size) {
        return new AsyncImageView.SavedState[size];
    }
}
