package com.evnotro.jimia.xmpp.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Profiles of room members that the server adds to a room presence:
 * &lt;jimi xmlns="com:jimi:user"&gt;&lt;item jid= name= portraitid= signature= latitude= longitude= gender=/&gt;...&lt;/jimi&gt;
 */
public class JimiUser implements PacketExtension {

	public static final String ELEMENT = "jimi";

	public static final String NAMESPACE = "com:jimi:user";

	private final List<Item> items = new ArrayList<Item>();

	public void addItem(Item item) {
		items.add(item);
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	public List<Item> getItems() {
		return items;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<jimi xmlns=\"").append(NAMESPACE).append("\">");
		for (Item item : items) {
			buf.append(item.toXML());
		}
		buf.append("</jimi>");
		return buf.toString();
	}

	/**
	 * One user's profile; an attribute that is absent stays null.
	 */
	public static class Item {

		private final String jid;
		private final String name;
		private final String portraitid;
		private final String signature;
		private final String latitude;
		private final String longitude;
		private final String gender;

		public Item(String jid, String name, String portraitid, String signature,
				String latitude, String longitude, String gender) {
			this.jid = jid;
			this.name = name;
			this.portraitid = portraitid;
			this.signature = signature;
			this.latitude = latitude;
			this.longitude = longitude;
			this.gender = gender;
		}

		public String getGender() {
			return gender;
		}

		public String getJid() {
			return jid;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getName() {
			return name;
		}

		public String getPortraitid() {
			return portraitid;
		}

		public String getSignature() {
			return signature;
		}

		String toXML() {
			StringBuilder buf = new StringBuilder("<item");
			String[] names = {"jid", "name", "portraitid", "signature", "latitude", "longitude", "gender"};
			String[] values = {jid, name, portraitid, signature, latitude, longitude, gender};
			for (int i = 0; i < names.length; i++) {
				if (values[i] != null) {
					buf.append(' ').append(names[i]).append("=\"")
							.append(StringUtils.escapeForXML(values[i])).append('"');
				}
			}
			return buf.append("/>").toString();
		}
	}
}
