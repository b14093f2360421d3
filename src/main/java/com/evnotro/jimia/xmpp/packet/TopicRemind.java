package com.evnotro.jimia.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The request for the topic unread counts (jimiType "unreadevent") and the server's answer
 * (jimiType "topicremind"):
 * &lt;jimi xmlns="com:jimi:query:topicremind" type=".."&gt;&lt;total/&gt;&lt;founder/&gt;&lt;partner/&gt;&lt;/jimi&gt;
 * A total that the answer leaves out stays -1.
 */
public class TopicRemind extends IQ {

	public static final String NAMESPACE = "com:jimi:query:topicremind";

	private String jimiType;

	private int totalUnread = -1;

	private int founderUnread;

	private int partnerUnread;

	@Override
	public String getChildElementXML() {
		return "<jimi xmlns=\"" + NAMESPACE + "\" type=\"" + StringUtils.escapeForXML(jimiType)
				+ "\"/>";
	}

	public int getFounderUnread() {
		return founderUnread;
	}

	public String getJimiType() {
		return jimiType;
	}

	public int getPartnerUnread() {
		return partnerUnread;
	}

	public int getTotalUnread() {
		return totalUnread;
	}

	public void setFounderUnread(int founderUnread) {
		this.founderUnread = founderUnread;
	}

	public void setJimiType(String jimiType) {
		this.jimiType = jimiType;
	}

	public void setPartnerUnread(int partnerUnread) {
		this.partnerUnread = partnerUnread;
	}

	public void setTotalUnread(int totalUnread) {
		this.totalUnread = totalUnread;
	}

	@Override
	public String toString() {
		return "TopicRemind[type:" + jimiType + " total:" + totalUnread + " founder:"
				+ founderUnread + " partner:" + partnerUnread + "]";
	}
}
