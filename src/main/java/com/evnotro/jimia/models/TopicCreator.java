/*
 * Rebuilds Topic objects from a Parcel through Topic's Parcel constructor and sizes Topic arrays
 * for unparcelling.
 */
package com.evnotro.jimia.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TopicCreator implements Parcelable.Creator {

    @Override
    public Topic createFromParcel(Parcel in) {
        return new Topic(in);
    }

    @Override
    public Topic[] newArray(int size) {
        return new Topic[size];
    }

}
