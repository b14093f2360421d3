package com.evnotro.jimia.xmpp.provider;

import com.evnotro.jimia.xmpp.packet.POIRoom;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the answer to the position IQ (see POIRoom).
 */
public class POIRoomProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		POIRoom room = new POIRoom();
		room.setJimiType(parser.getAttributeValue("", "type"));
		int depth = parser.getDepth();
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if ("roomjid".equals(parser.getName())) {
					room.setRoomJId(parser.nextText());
				} else if ("roomname".equals(parser.getName())) {
					room.setRoomName(parser.nextText());
				}
			}
		}
		return room;
	}
}
