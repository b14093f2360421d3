/*
 * Collects repeated child elements into a Group by handing each child start tag to a supplied item
 * parser.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Group;
import com.evnotro.jimia.models.JimiType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupParser extends AbstractParser{
	
	/**
	 * Applied to every child element. It must leave the XML parser on that child's end tag, or the
	 * loop below stops early or misreads siblings.
	 */
	private Parser itemParser; 
	
	public GroupParser(Parser itemParser){
		this.itemParser = itemParser;
	}

	@Override
	protected Group parseInner(XmlPullParser parser) throws JimiaException,
			IOException, XmlPullParserException {
		Group group = new Group();
		// Stops at the first END_TAG that nextTag returns, which is the enclosing element's end.
		// An element with no children gives an empty Group.
		while(parser.nextTag() == XmlPullParser.START_TAG){
			JimiType jimiType = this.itemParser.parse(parser);
			Logger.http().d("AbstractParser", "adding item:"+jimiType);
			group.add(jimiType);
		}
		return group;
	}

	
	
}
