/*
 * Parses a reply describing the signed-in user into a LocalUser. The root's type attribute gives
 * the error flag, and each known child tag fills one field. Signature and Nickname are URL-decoded
 * as UTF-8, while the other fields are kept as sent.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.LocalUser;

import java.io.IOException;
import java.net.URLDecoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocalUserParser extends AbstractParser {

	@Override
	protected LocalUser parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);
		LocalUser user = new LocalUser();
		// Type is -1 only for a jimi root whose type is error, and 0 otherwise. A root with
		// another name leaves it unset.
		if("jimi".equals(parser.getName())){
			if("error".equals(parser.getAttributeValue(null, "type"))){
				user.setType(-1);
			}else{
				user.setType(0);
			}
		}
		while(parser.nextTag() == XmlPullParser.START_TAG){
			String name = parser.getName();
			if(name.equals("Result")){
				user.setResult(Integer.parseInt(parser.nextText().trim()));
			}else if("Blocked".equals(name)){
				user.setBlocked(Integer.parseInt(parser.nextText().trim()));
			}else if(name.equals("JID")){
				user.setNode(parser.nextText());
			}else if(name.equals("PortraitID")){
				user.setPortrait(parser.nextText());
			}else if(name.equals("Signature")){
				// URLDecoder turns plus signs into spaces and %XX escapes into bytes, so a+b%20c
				// becomes "a b c". A malformed escape throws IllegalArgumentException.
				user.setSignature(URLDecoder.decode(parser.nextText(),"UTF-8"));
			}else if(name.equals("Sex")){
				user.setGender(parser.nextText());
			}else if(name.equals("PortraitBaseUrl")){
				user.setBaseUrl(parser.nextText());
			}else if(name.equals("Nickname")){
				user.setNickName(URLDecoder.decode(parser.nextText(),"UTF-8"));
			}else{
				Logger.http().d("Jimi", "Found tag that we don't recognize: " + name);
				skipSubTree(parser);
			}
		}
		Logger.http().d("Jimi","parse result:"+user);
		return user;
	}

}
