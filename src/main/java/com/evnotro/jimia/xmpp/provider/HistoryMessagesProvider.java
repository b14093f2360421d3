package com.evnotro.jimia.xmpp.provider;

import com.evnotro.jimia.xmpp.packet.HistoryMessages;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the answer with a page of a room's archive (see HistoryMessages).
 */
public class HistoryMessagesProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		HistoryMessages history = new HistoryMessages();
		history.setJimiType(parser.getAttributeValue("", "type"));
		int depth = parser.getDepth();
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& "message".equals(parser.getName())) {
				history.addMessage((Message) PacketParserUtils.parseMessage(parser));
			}
		}
		return history;
	}
}
