/*
 * Parses a nearby-discovery reply. The root's type attribute sets the error flag, Result gives a
 * status code, and ItemList becomes a Group of Contacts through GroupParser wrapping
 * ContactParser; any other child is skipped.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.DiscoverNearbyResult;
import com.evnotro.jimia.models.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DiscoverNearbyParser extends AbstractParser {

	@Override
	protected DiscoverNearbyResult parseInner(XmlPullParser parser)
			throws JimiaException, IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);
		DiscoverNearbyResult result = new DiscoverNearbyResult();
		if("jimi".equals(parser.getName())){
			if("error".equals(parser.getAttributeValue(null, "type"))){
				result.setType(-1);
			}else{
				result.setType(0);
			}
		}
		while(parser.nextTag() == XmlPullParser.START_TAG){
			String name = parser.getName();
			if("Result".equals(name)){
				result.setResult(Integer.parseInt(parser.nextText().trim()));
			}else if(parser.getName().equals("ItemList")){
				// GroupParser starts on the ItemList start tag and stops when nextTag reaches
				// ItemList's end tag. The outer loop then continues with ItemList's next sibling.
				result.setContacts((Group) new GroupParser(new ContactParser()).parse(parser));
			}else{
				skipSubTree(parser);
			}
		}
		Logger.http().d("AbstractParser", result.toString());
		return result;
	}

}
