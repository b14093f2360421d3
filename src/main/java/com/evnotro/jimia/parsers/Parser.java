/*
 * Contract for XML parsers that read from an already positioned XmlPullParser and return a
 * JimiType; GroupParser depends on it for its item parser.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.JimiType;

import org.xmlpull.v1.XmlPullParser;

public interface Parser{
	
	public JimiType parse(XmlPullParser parser ) throws JimiaException;
	
}
