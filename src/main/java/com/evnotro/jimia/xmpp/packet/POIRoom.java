package com.evnotro.jimia.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The user's position (jimiType "userPosition") and the server's answer, the nearby room
 * (jimiType "roomJID"):
 * &lt;jimi xmlns="com:jimi:query:userposition" type=".."&gt;&lt;latitude/&gt;&lt;longitude/&gt;&lt;roomjid/&gt;&lt;roomname/&gt;&lt;/jimi&gt;
 */
public class POIRoom extends IQ {

	public static final String NAMESPACE = "com:jimi:query:userposition";

	private String jimiType;

	private double latitude;

	private double longitude;

	private String roomJId;

	private String roomName;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<jimi xmlns=\"").append(NAMESPACE).append("\" type=\"")
				.append(StringUtils.escapeForXML(jimiType)).append("\">");
		buf.append("<latitude>").append(latitude).append("</latitude>");
		buf.append("<longitude>").append(longitude).append("</longitude>");
		buf.append("</jimi>");
		return buf.toString();
	}

	public String getJimiType() {
		return jimiType;
	}

	public String getRoomJId() {
		return roomJId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setJimiType(String jimiType) {
		this.jimiType = jimiType;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setRoomJId(String roomJId) {
		this.roomJId = roomJId;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
