/*
 * Carries a Smack Presence across the binder as three fields: the sender, the Status code worked
 * out from type and mode, and the status text. CREATOR rebuilds one through the package-private
 * Parcel constructor, which must read the fields in exactly the order writeToParcel writes them.
 */
package com.evnotro.jimia.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnotro.jimia.utils.ParcelUtils;
import com.evnotro.jimia.utils.Status;

import org.jivesoftware.smack.packet.Presence;

/**
 * A presence as the binder hands it on: the sender, the status code (see Status) and the status
 * text.
 */
public class PresenceAdapter implements Parcelable {

	public static final Parcelable.Creator<PresenceAdapter> CREATOR = new PresenceCreator();

	private String mFrom;

	private int mStatus;

	private String mStatusText;

	public PresenceAdapter() {
	}

	public PresenceAdapter(Presence presence) {
		this.mFrom = presence.getFrom();
		// Unavailable gives 200, away or xa 300, dnd 400, chat 600 and any other mode 500.
		this.mStatus = Status.getStatusFromPresence(presence);
		this.mStatusText = presence.getStatus();
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	PresenceAdapter(Parcel in) {
		this.mFrom = ParcelUtils.readStringFromParcel(in);
		this.mStatus = in.readInt();
		this.mStatusText = ParcelUtils.readStringFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getFrom() {
		return mFrom;
	}

	public int getStatus() {
		return mStatus;
	}

	public String getStatusText() {
		return mStatusText;
	}

	public void setFrom(String from) {
		this.mFrom = from;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		ParcelUtils.writeStringToParcel(out, this.mFrom);
		out.writeInt(this.mStatus);
		// A new field must be written here and read at the same position in the Parcel
		// constructor, or every later field is misread.
		ParcelUtils.writeStringToParcel(out, this.mStatusText);
	}
}
