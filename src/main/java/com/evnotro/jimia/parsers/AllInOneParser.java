/*
 * Reads one combined XML reply into an AllInOneResult. The root element sets the error flag, and
 * each child block then fills its own part of the result. Result gives a status code, Version
 * gives the update fields, Cities gives the city type, the current city and the city list, and
 * User gives a LocalUser built from its child tags. Each block has its own nextTag loop that stops
 * at that block's end tag. Control then returns to the outer loop for the next sibling, and
 * unrecognised tags are logged or passed to skipSubTree.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.AllInOneResult;
import com.evnotro.jimia.models.LocalUser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AllInOneParser extends AbstractParser {

	@Override
	protected AllInOneResult parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null); 
		AllInOneResult  result = new AllInOneResult();
		// Only a root named jimi sets the type: -1 when its type attribute is error, and 0 for any
		// other value or none. A root with another name leaves the type unset.
		if("jimi".equals(parser.getName())){
			String type = parser.getAttributeValue(null, "type");
			if("error".equals(type)){
				result.setType(-1);
			}else{
				result.setType(0);
			}
		}
		while(parser.nextTag() == XmlPullParser.START_TAG){
			String name = parser.getName();
			if("Result".equals(name)){
				// nextText leaves the parser on Result's end tag, so the next nextTag moves on to
				// the following sibling. Non-numeric text throws NumberFormatException.
				result.setResult(Integer.parseInt(parser.nextText().trim()));
				continue;
			}
			if("Version".equals(name)){
				while(parser.nextTag() == XmlPullParser.START_TAG){
					name = parser.getName();
					if("Update".equals(name)){
						result.setVersionUpdate(Integer.parseInt(parser.nextText().trim()));
						continue;
					}
					if("DownloadBase".equals(name)){
						result.setVersionUrl(parser.nextText().trim());
						continue;
					}
					if("Message".equals(name)){
						result.setVersionMsg(parser.nextText().trim());
						continue;
					}
					skipSubTree(parser);
				}
				continue;
			}
			if("Cities".equals(name)){
				String ct = parser.getAttributeValue(null, "type");
				result.setCityType(ct.trim());
				String cc =  parser.getAttributeValue(null, "name");
				result.setCurrentCity(cc.trim());
				while(parser.nextTag() == XmlPullParser.START_TAG){
					name = parser.getName();
					if("City".equals(name)){
						// City text is stored untrimmed, unlike the other text fields in this
						// parser.
						result.addCity(parser.nextText());
						continue;
					}
					skipSubTree(parser);
				}
				continue;
			}
			if("User".equals(name)){
				LocalUser user = new LocalUser();
				while(parser.nextTag() == XmlPullParser.START_TAG){
					name = parser.getName();
					if("Blocked".equals(name)){
						// Unlike LocalUserParser, this nested user block URL-decodes none of its
						// fields.
						user.setBlocked(Integer.parseInt(parser.nextText().trim()));
					}else if(name.equals("JID")){
						user.setNode(parser.nextText());
					}else if(name.equals("PortraitID")){
						user.setPortrait(parser.nextText());
					}else if(name.equals("Signature")){
						user.setSignature(parser.nextText());
					}else if(name.equals("Sex")){
						user.setGender(parser.nextText());
					}else if(name.equals("PortraitBaseUrl")){
						user.setBaseUrl(parser.nextText());
					}else if(name.equals("Nickname")){
						user.setNickName(parser.nextText());
					}else{
						Logger.http().d("Jimi", "Found tag that we don't recognize: " + name);
						skipSubTree(parser);
					}
				}
				result.setLocalUser(user);
				continue;
			}
			Logger.http().d("Jimi", "Found tag that we don't recognize: " + name);
			skipSubTree(parser);
		}
		Logger.http().d("Jimi","parse result:"+result);
		return result;
	}

}
