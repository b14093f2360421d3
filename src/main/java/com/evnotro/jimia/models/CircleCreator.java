/*
 * Rebuilds a Circle from a Parcel through Circle's Parcel constructor, and makes sized Circle
 * arrays for Android's Parcelable unmarshalling.
 */
package com.evnotro.jimia.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CircleCreator implements Parcelable.Creator<Circle> {

    @Override
    public Circle createFromParcel(Parcel in) {
        return new Circle(in);
    }

    @Override
    public Circle[] newArray(int size) {
        return new Circle[size];
    }

}
