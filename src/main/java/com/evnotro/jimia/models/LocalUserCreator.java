/*
 * Rebuilds a LocalUser from a Parcel through LocalUser's Parcel constructor, and makes sized
 * LocalUser arrays for Android's Parcelable unmarshalling.
 */
package com.evnotro.jimia.models;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalUserCreator implements Parcelable.Creator {

    @Override
    public LocalUser createFromParcel(Parcel in) {
        return new LocalUser(in);
    }

    @Override
    public LocalUser[] newArray(int size) {
        return new LocalUser[size];
    }

}
