package com.evnotro.jimia.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The request for one user's profile (jimiType "jid") and the server's answer (jimiType
 * "userlist", one item in the form of JimiUser.Item):
 * &lt;jimi xmlns="com:jimi:query:userinfo" type=".."&gt;&lt;jid/&gt; or &lt;item jid= name= portraitid= signature= latitude= longitude= gender=/&gt;&lt;/jimi&gt;
 */
public class UserInfo extends IQ {

	public static final String NAMESPACE = "com:jimi:query:userinfo";

	private String jimiType;

	private String jId;

	private JimiUser.Item item;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<jimi xmlns=\"").append(NAMESPACE).append("\" type=\"")
				.append(StringUtils.escapeForXML(jimiType)).append("\">");
		if (jId != null) {
			buf.append("<jid>").append(StringUtils.escapeForXML(jId)).append("</jid>");
		}
		buf.append("</jimi>");
		return buf.toString();
	}

	public String getGender() {
		return item == null ? null : item.getGender();
	}

	public String getJId() {
		return jId;
	}

	public String getJimiType() {
		return jimiType;
	}

	public String getLatitude() {
		return item == null ? null : item.getLatitude();
	}

	public String getLongitude() {
		return item == null ? null : item.getLongitude();
	}

	public String getName() {
		return item == null ? null : item.getName();
	}

	public String getPortrait() {
		return item == null ? null : item.getPortraitid();
	}

	public String getSignature() {
		return item == null ? null : item.getSignature();
	}

	/**
	 * The answer's user; its jid becomes the packet's jid.
	 */
	public void setItem(JimiUser.Item item) {
		this.item = item;
		this.jId = item.getJid();
	}

	public void setJId(String jId) {
		this.jId = jId;
	}

	public void setJimiType(String jimiType) {
		this.jimiType = jimiType;
	}
}
