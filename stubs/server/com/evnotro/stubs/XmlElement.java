/*
 * Part of the stand-in for the app's own servers (stubs/): the XML element tree that the XMPP
 * server reads its stanzas into and writes them from.
 */
package com.evnotro.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

final class XmlElement {

	final String name;

	final String ns;

	final Map<String, String> attrs = new LinkedHashMap<String, String>();

	/** XmlElement or String (text). */
	final List<Object> children = new ArrayList<Object>();

	XmlElement(String name, String ns) {
		this.name = name;
		this.ns = ns;
	}

	/**
	 * Reads the element the reader stands on (START_ELEMENT), up to its END_ELEMENT.
	 */
	static XmlElement read(XMLStreamReader r) throws XMLStreamException {
		XmlElement e = new XmlElement(r.getLocalName(), r.getNamespaceURI() == null ? "" : r.getNamespaceURI());
		for (int i = 0; i < r.getAttributeCount(); i++) {
			String prefix = r.getAttributePrefix(i);
			String name = prefix == null || prefix.isEmpty() ? r.getAttributeLocalName(i)
					: prefix + ":" + r.getAttributeLocalName(i);
			e.attrs.put(name, r.getAttributeValue(i));
		}
		while (true) {
			int event = r.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				e.children.add(read(r));
			} else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
				e.children.add(r.getText());
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				return e;
			}
		}
	}

	String attr(String name) {
		return attrs.get(name);
	}

	/** Sets an attribute; null removes it. */
	XmlElement attr(String name, String value) {
		if (value == null) {
			attrs.remove(name);
		} else {
			attrs.put(name, value);
		}
		return this;
	}

	XmlElement add(XmlElement child) {
		children.add(child);
		return this;
	}

	/** Adds a child element with the given text, when the text is not null. */
	XmlElement addText(String name, String text) {
		if (text != null) {
			XmlElement child = new XmlElement(name, ns);
			child.children.add(text);
			children.add(child);
		}
		return this;
	}

	XmlElement child(String name) {
		for (XmlElement e : elements()) {
			if (e.name.equals(name)) {
				return e;
			}
		}
		return null;
	}

	String childText(String name) {
		XmlElement e = child(name);
		return e == null ? null : e.text().trim();
	}

	List<XmlElement> elements() {
		List<XmlElement> list = new ArrayList<XmlElement>();
		for (Object o : children) {
			if (o instanceof XmlElement) {
				list.add((XmlElement) o);
			}
		}
		return list;
	}

	/** The element's first child element, or null. */
	XmlElement first() {
		List<XmlElement> list = elements();
		return list.isEmpty() ? null : list.get(0);
	}

	String text() {
		StringBuilder sb = new StringBuilder();
		for (Object o : children) {
			if (o instanceof String) {
				sb.append(o);
			}
		}
		return sb.toString();
	}

	XmlElement copy() {
		XmlElement e = new XmlElement(name, ns);
		e.attrs.putAll(attrs);
		for (Object o : children) {
			e.children.add(o instanceof XmlElement ? ((XmlElement) o).copy() : o);
		}
		return e;
	}

	/** The element as XML; xmlns is written where the namespace differs from the parent's. */
	String toXml(String parentNs) {
		StringBuilder sb = new StringBuilder();
		write(sb, parentNs);
		return sb.toString();
	}

	private void write(StringBuilder sb, String parentNs) {
		sb.append('<').append(name);
		if (!ns.equals(parentNs)) {
			sb.append(" xmlns=\"").append(escape(ns)).append('"');
		}
		for (Map.Entry<String, String> a : attrs.entrySet()) {
			sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
		}
		if (children.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (Object o : children) {
			if (o instanceof XmlElement) {
				((XmlElement) o).write(sb, ns);
			} else {
				sb.append(escape((String) o));
			}
		}
		sb.append("</").append(name).append('>');
	}

	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
