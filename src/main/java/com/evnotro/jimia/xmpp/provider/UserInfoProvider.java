package com.evnotro.jimia.xmpp.provider;

import com.evnotro.jimia.xmpp.packet.UserInfo;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the answer with a user's profile (see UserInfo).
 */
public class UserInfoProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		UserInfo info = new UserInfo();
		info.setJimiType(parser.getAttributeValue("", "type"));
		int depth = parser.getDepth();
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if ("item".equals(parser.getName())) {
					info.setItem(JimiUserProvider.parseItem(parser));
				} else if ("jid".equals(parser.getName())) {
					info.setJId(parser.nextText());
				}
			}
		}
		return info;
	}
}
