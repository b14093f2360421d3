package com.evnotro.jimia.xmpp.provider;

import com.evnotro.jimia.xmpp.packet.JimiUser;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the profiles that the server adds to a room presence (see JimiUser).
 */
public class JimiUserProvider implements PacketExtensionProvider {

	/**
	 * Reads the attributes of the &lt;item/&gt; the parser stands on.
	 */
	static JimiUser.Item parseItem(XmlPullParser parser) {
		return new JimiUser.Item(parser.getAttributeValue("", "jid"),
				parser.getAttributeValue("", "name"),
				parser.getAttributeValue("", "portraitid"),
				parser.getAttributeValue("", "signature"),
				parser.getAttributeValue("", "latitude"),
				parser.getAttributeValue("", "longitude"),
				parser.getAttributeValue("", "gender"));
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		JimiUser user = new JimiUser();
		int depth = parser.getDepth();
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& "item".equals(parser.getName())) {
				user.addItem(parseItem(parser));
			}
		}
		return user;
	}
}
