package com.evnotro.jimia.parsers;

import android.util.Xml;

import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.JimiType;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base for XML parsers. parse reads the element the parser stands on; read and XML errors become
 * JimiaException.
 */
public abstract class AbstractParser implements Parser {

	/**
	 * Leaves the parser on the root element's start tag.
	 */
	public static final XmlPullParser createXmlPullParser(InputStream is)
			throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, null);
		parser.nextTag();
		return parser;
	}

	/**
	 * Skips the element the parser stands on, children included, up to its end tag.
	 */
	public static void skipSubTree(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, null);
		int level = 1;
		while (level > 0) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.END_TAG) {
				--level;
			} else if (eventType == XmlPullParser.START_TAG) {
				++level;
			}
		}
	}

	@Override
	public final JimiType parse(XmlPullParser parser) throws JimiaException {
		try {
			return parseInner(parser);
		} catch (IOException e) {
			throw new JimiaException(e.getMessage());
		} catch (XmlPullParserException e) {
			throw new JimiaException(e.getMessage());
		}
	}

	protected abstract JimiType parseInner(XmlPullParser parser)
			throws JimiaException, IOException, XmlPullParserException;

}
