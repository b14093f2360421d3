/*
 * Parcelable creator that rebuilds a PresenceAdapter from a Parcel and allocates typed arrays for
 * unmarshalling.
 */
package com.evnotro.jimia.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

// 从Parcel创建PresenceAdapter
final class PresenceCreator implements Parcelable.Creator<PresenceAdapter> {
	
	public PresenceAdapter createFromParcel(Parcel source) {
		return new PresenceAdapter(source);
	}
	
	public PresenceAdapter[] newArray(int size) {
		return new PresenceAdapter[size];
	}
	
}
