/*
 * The root element sets the type flag, and the child loop then keeps only the fields handled below
 * and skips every other child.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Response;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a generic reply: an error code and, optionally, a PortraitID (or the WeiboID of a bind)
 * kept as the result object.
 */
public class ResponseParser extends AbstractParser {

	@Override
	protected Response parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);
		Response response = new Response();
		if("jimi".equals(parser.getName())){
			if("error".equals(parser.getAttributeValue(null, "type"))){
				response.setType(-1);
			}else{
				response.setType(0);
			}
		}
		while(parser.nextTag() == XmlPullParser.START_TAG){
			String name = parser.getName();
			// Result is kept only when the root was marked as an error. On success the Result tag
			// is skipped, so the result field keeps its default.
			if("Result".equals(name) && response.getType() == -1){
				response.setResult(Integer.parseInt(parser.nextText().trim()));
			}else if("PortraitID".equals(name) || "WeiboID".equals(name)){
				// When both PortraitID and WeiboID appear, the later one overwrites the earlier
				// one.
				response.setObject(parser.nextText());
			}else{
				skipSubTree(parser);
			}
		}
		Logger.http().d("AbstractParser", response.toString());
		return response;
	}

}
