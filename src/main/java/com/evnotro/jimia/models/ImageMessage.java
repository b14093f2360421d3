/*
 * Message that carries an image id, taken from the "m_image" cursor column, from an ImageExtension
 * on an incoming packet, or set directly. The id is turned into a download URL under a fixed base
 * address and a per-folder path. When parcelled, the id is appended after the parent's fields.
 */
package com.evnotro.jimia.models;

import android.database.Cursor;
import android.os.Parcel;
import android.text.TextUtils;

import com.evnotro.jimi.ImageFolder;
import com.evnotro.jimi.ImagePaths;
import com.evnotro.jimia.util.ParcelUtils;
import com.evnotro.jimia.xmpp.extension.ImageExtension;

public class ImageMessage extends Message {

	private String imageId;
	private String localPath;
	
	private boolean received = false;
	private boolean downloaded = false;
	private boolean flagged = false;
	
	private static String baseUrl = "http://command.service.example:88/7";
	
	public static String buildImageUrl(ImageFolder folder, String imageId) {
		// Both URL builders share this formula; an empty or null id gives null instead of a URL.
		return TextUtils.isEmpty(imageId) ? null : baseUrl + "/image/" + ImagePaths.getPath(folder) + imageId + ".jpg";
	}
	
	public ImageMessage() {
		
	}
	
	public ImageMessage(String type, int status) {
		super(type, status);
	}
	
	public ImageMessage(Cursor cursor) {
		super(cursor);
		imageId = cursor.getString(cursor.getColumnIndex("m_image"));
	}
	
	public ImageMessage(b.b.a.c.f packet) {
		super(packet);
		
		b.b.a.c.l extension = packet.c("image", "com:jimi:chat:image");
		// With no extension, downloaded stays false; an ImageExtension supplies the id and marks
		// the image downloaded.
		if (extension == null) {
			downloaded = false;
		}
		if (extension instanceof ImageExtension) {
			imageId = ((ImageExtension) extension).getId();
			
			StringBuffer sb = new StringBuffer();
			sb.append(imageId).append(".jpg");
			downloaded = true;
		}
	}
	
	public ImageExtension getImage() {
		// Each call builds a fresh ImageExtension holding only the id, or returns null when there
		// is no id.
		if (imageId != null && imageId.length() > 0) {
			ImageExtension image = new ImageExtension();
			image.setId(imageId);
			return image;
		}
		
		return null;
	}
	
	public String getImageUrl(ImageFolder folder) {
		return TextUtils.isEmpty(imageId) ? null : baseUrl + "/image/" + ImagePaths.getPath(folder) + imageId + ".jpg";
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public boolean isReceived() {
		return received;
	}

	public void setReceived(boolean received) {
		this.received = received;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean matchesId(String messageId) {
		// messageId must not be null, since equals is called on it; a null stored id just gives
		// false.
		return messageId.equals(getMessageId());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the parent's fields, so a reader must take imageId last.
		ParcelUtils.writeString(dest, imageId);
	}
}
