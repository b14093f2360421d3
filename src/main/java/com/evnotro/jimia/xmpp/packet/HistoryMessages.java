package com.evnotro.jimia.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The request for a page of a room's archive (jimiType "roominfo") and the server's answer:
 * &lt;jimi xmlns="com:jimi:query:historymessage" type=".."&gt;&lt;requesttype/&gt;&lt;roomjid/&gt;&lt;messageid/&gt;&lt;/jimi&gt;
 * An answer of type "historymessage" holds the messages, oldest first, as &lt;message/&gt; stanzas.
 */
public class HistoryMessages extends IQ {

	public static final String NAMESPACE = "com:jimi:query:historymessage";

	/**
	 * "last" asks for the newest page (the message id is then "0"), "before" for the page before
	 * the given message.
	 */
	public enum RequestType {
		before, last
	}

	public enum JimiType {
		roominfo, historymessage, nomessage, nomessageid, reachtopmessage;

		public static JimiType fromString(String value) {
			return valueOf(value);
		}
	}

	private String jimiType;

	private String requestType;

	private String roomJid;

	private String messageId;

	private final List<Message> messages = new ArrayList<Message>();

	public void addMessage(Message message) {
		messages.add(message);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<jimi xmlns=\"").append(NAMESPACE).append("\" type=\"")
				.append(StringUtils.escapeForXML(jimiType)).append("\">");
		String[] names = {"requesttype", "roomjid", "messageid"};
		String[] values = {requestType, roomJid, messageId};
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				buf.append('<').append(names[i]).append('>').append(StringUtils.escapeForXML(values[i]))
						.append("</").append(names[i]).append('>');
			}
		}
		buf.append("</jimi>");
		return buf.toString();
	}

	public String getJimiType() {
		return jimiType;
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void setJimiType(String jimiType) {
		this.jimiType = jimiType;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	@Override
	public String toString() {
		return "HistoryMessages[type:" + jimiType + " room:" + roomJid + " messages:"
				+ messages.size() + "]";
	}
}
