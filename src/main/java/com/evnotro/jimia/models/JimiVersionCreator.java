/*
 * Rebuilds a JimiVersion from a Parcel through JimiVersion's Parcel constructor, and makes sized
 * JimiVersion arrays for Android's Parcelable unmarshalling.
 */
package com.evnotro.jimia.models;

import android.os.Parcel;
import android.os.Parcelable;

final class JimiVersionCreator implements Parcelable.Creator {

    @Override
    public JimiVersion createFromParcel(Parcel in) {
        return new JimiVersion(in);
    }

    @Override
    public JimiVersion[] newArray(int size) {
        return new JimiVersion[size];
    }

}
