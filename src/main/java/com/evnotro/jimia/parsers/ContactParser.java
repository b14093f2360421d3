/*
 * Builds a Contact from the attributes of a single Item start tag without reading any child
 * elements, and serves as the per-item parser that GroupParser runs for each Item.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimia.models.Contact;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactParser extends AbstractParser {
	
	@Override	
	protected Contact parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		
		Contact contact = new Contact();
		// Any other tag name yields an empty Contact. distance and time go through
		// Float.parseFloat and Long.parseLong, so non-numeric values throw NumberFormatException.
		if(parser.getName().equals("Item")){
			contact.setNode(parser.getAttributeValue(null,"jid"));
			contact.setNickName(parser.getAttributeValue(null,"name"));
			contact.setGender(parser.getAttributeValue(null,"sex"));
			contact.setPortrait(parser.getAttributeValue(null,"portrait"));
			contact.setSignature(parser.getAttributeValue(null,"signature"));
			contact.setGeoLat(parser.getAttributeValue(null,"lat"));
			contact.setGeoLong(parser.getAttributeValue(null,"lng"));
			String value = parser.getAttributeValue(null, "distance");
			contact.setDistance(Float.parseFloat(value.trim()));
			value = parser.getAttributeValue(null, "time");
			contact.setJoinTime(Long.parseLong(value.trim()));
			// The profile's further fields are optional: birthday and registered are in ms.
			value = parser.getAttributeValue(null, "birthday");
			if (value != null)
				contact.setBirthday(new Date(Long.parseLong(value.trim())));
			value = parser.getAttributeValue(null, "registered");
			if (value != null)
				contact.setRegisterTime(Long.parseLong(value.trim()));
			contact.setSchool(parser.getAttributeValue(null, "school"));
			contact.setJob(parser.getAttributeValue(null, "job"));
			contact.setWeiboId(parser.getAttributeValue(null, "weibo"));
		}
		// Advances one event past the start tag. For an Item with no content that event is its end
		// tag, so GroupParser's next nextTag lands on the following Item or on the list's end tag.
		parser.next();
		return contact;
	}
}
