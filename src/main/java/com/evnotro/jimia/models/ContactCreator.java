/*
 * Rebuilds a Contact from a Parcel through Contact's Parcel constructor, and makes sized Contact
 * arrays for Android's Parcelable unmarshalling.
 */
package com.evnotro.jimia.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactCreator implements Parcelable.Creator {

    @Override
    public Contact createFromParcel(Parcel in) {
        return new Contact(in);
    }

    @Override
    public Contact[] newArray(int size) {
        return new Contact[size];
    }

}
