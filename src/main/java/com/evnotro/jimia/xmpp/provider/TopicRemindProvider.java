package com.evnotro.jimia.xmpp.provider;

import com.evnotro.jimia.xmpp.packet.TopicRemind;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the answer with the topic unread counts (see TopicRemind).
 */
public class TopicRemindProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		TopicRemind remind = new TopicRemind();
		remind.setJimiType(parser.getAttributeValue("", "type"));
		int depth = parser.getDepth();
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("total".equals(name)) {
					remind.setTotalUnread(Integer.parseInt(parser.nextText().trim()));
				} else if ("founder".equals(name)) {
					remind.setFounderUnread(Integer.parseInt(parser.nextText().trim()));
				} else if ("partner".equals(name)) {
					remind.setPartnerUnread(Integer.parseInt(parser.nextText().trim()));
				}
			}
		}
		return remind;
	}
}
