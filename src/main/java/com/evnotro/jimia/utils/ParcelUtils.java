/*
 * Writes a nullable String as an int flag, 1 or 0, followed by the string only when present.
 * Reading must consume that flag first.
 */
package com.evnotro.jimia.utils;

import android.os.Parcel;

public class ParcelUtils {
    public static String readStringFromParcel(Parcel source) {
        return source.readInt() == 1 ? source.readString() : null;
    }

    public static void writeStringToParcel(Parcel dest, String value) {
        if (value != null) {
            dest.writeInt(1);
            dest.writeString(value);
        } else {
            dest.writeInt(0);
        }
    }
}
