/*
 * Carries the server's answer to a version check: an update level, a download URL and a message.
 * The three constants name the levels. isUpdateNeeded counts any non-zero level as needing an
 * update, while isUpdateForce counts only level 2. It is Parcelable, writing the level, the URL
 * and the message in that order, and the Parcel constructor reads them back in the same order.
 */
package com.evnotro.jimia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnotro.jimia.utils.ParcelUtils;

public class JimiVersion implements Parcelable, JimiType {

    /**
     * no need to update
     */
    public static final int UPDATE_UNNEEDED = 0;

    /**
     * suggest update
     */
    public static final int UPDATE_RECOMMEND = 1;

    /**
     * must update
     */
    public static final int UPDATE_MUST = 2;

    private int update;
    private String downloadUrl;
    private String message;

    /**
     * Static factory that Android uses to rebuild versions from parcels.
     */
    public static final Parcelable.Creator CREATOR = new JimiVersionCreator();

    public JimiVersion() {
    }

    public JimiVersion(Parcel in) {
        this.update = in.readInt();
        this.downloadUrl = ParcelUtils.readStringFromParcel(in);
        this.message = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMessage() {
        return message;
    }

    public int getUpdate() {
        return update;
    }

    public boolean isUpdateForce() {
        return this.update == UPDATE_MUST;
    }

    /**
     * Compares with 0 only, so 1, 2 and any other level all count as needing an update. A new
     * JimiVersion has level 0.
     */
    public boolean isUpdateNeeded() {
        return this.update != UPDATE_UNNEEDED;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    @Override
    public String toString() {
        return "Version[update:" + this.update + " url:" + this.downloadUrl
                + " msg:" + this.message + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must match JimiVersion(Parcel).
        out.writeInt(this.update);
        ParcelUtils.writeStringToParcel(out, this.downloadUrl);
        ParcelUtils.writeStringToParcel(out, this.message);
    }

}
