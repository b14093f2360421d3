/*
 * Part of the stand-in for the app's own servers (stubs/): one client connection of the XMPP
 * server: the stream, its features and the sign-in (SASL PLAIN, then bind and session; or
 * jabber:iq:auth, which is what the app uses, as Smack has no SASL on Android). Stanzas go to
 * XmppServer.
 */
package com.evnotro.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

final class XmppSession implements Runnable {

	private static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";

	private final XmppServer server;

	private final Socket socket;

	private final Writer out;

	private final String id;

	/** The stream's host (its "to"); the server answers from it. */
	private String host;

	/** Set by a SASL success: the account that still has to bind a resource. */
	private String saslNode;

	/** Set once the session is signed in with a resource. */
	volatile String node;

	volatile String resource;

	/** True after the initial presence: the session receives messages and presence. */
	volatile boolean available;

	/** The last presence the client sent without a "to" (its show and status). */
	volatile XmlElement presence;

	XmppSession(XmppServer server, Socket socket, String id) throws IOException {
		this.server = server;
		this.socket = socket;
		this.id = id;
		this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
	}

	String jid() {
		return node + "@" + XmppServer.DOMAIN + "/" + resource;
	}

	String bareJid() {
		return node + "@" + XmppServer.DOMAIN;
	}

	@Override
	public void run() {
		try {
			InputStream in = socket.getInputStream();
			XMLInputFactory factory = XMLInputFactory.newFactory();
			factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, true);
			factory.setProperty(XMLInputFactory.IS_COALESCING, true);
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			XMLStreamReader r = factory.createXMLStreamReader(in, "UTF-8");
			while (r.hasNext()) {
				int event = r.next();
				if (event == XMLStreamConstants.END_ELEMENT || event == XMLStreamConstants.END_DOCUMENT) {
					break;
				}
				if (event != XMLStreamConstants.START_ELEMENT) {
					continue;
				}
				if ("stream".equals(r.getLocalName())) {
					// the first stream, or the restart after SASL: the client's new stream header
					// comes as a child of the first one, so one reader serves both
					openStream(r.getAttributeValue(null, "to"));
				} else {
					handle(XmlElement.read(r));
				}
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			close();
		}
	}

	private void openStream(String to) throws IOException {
		host = to == null ? XmppServer.DOMAIN : to;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'")
				.append(" xmlns:stream='http://etherx.jabber.org/streams' id='").append(id)
				.append("' from='").append(XmlElement.escape(host)).append("' version='1.0'>");
		sb.append("<stream:features>");
		if (saslNode == null) {
			sb.append("<mechanisms xmlns='").append(SASL).append("'><mechanism>PLAIN</mechanism></mechanisms>");
			sb.append("<auth xmlns='http://jabber.org/features/iq-auth'/>");
		} else {
			sb.append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>");
			sb.append("<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
		}
		sb.append("</stream:features>");
		send(sb.toString());
	}

	private void handle(XmlElement e) throws IOException {
		if (SASL.equals(e.ns) && "auth".equals(e.name)) {
			// PLAIN: [authzid] NUL authcid NUL password
			String[] parts = new String(Base64.getDecoder().decode(e.text().trim()),
					StandardCharsets.UTF_8).split("\u0000", -1);
			if (parts.length == 3 && "PLAIN".equals(e.attr("mechanism"))
					&& server.accounts.check(parts[1], parts[2])) {
				saslNode = parts[1];
				send("<success xmlns='" + SASL + "'/>");
			} else {
				send("<failure xmlns='" + SASL + "'><not-authorized/></failure>");
			}
			return;
		}
		if (!"iq".equals(e.name) || node != null) {
			if (node != null) {
				server.route(this, e);
			}
			return;
		}
		// before sign-in only the sign-in IQs count
		XmlElement query = e.first();
		String type = e.attr("type");
		if (query != null && "jabber:iq:auth".equals(query.ns)) {
			if ("get".equals(type)) {
				XmlElement answer = new XmlElement("query", "jabber:iq:auth");
				answer.addText("username", query.childText("username"));
				answer.add(new XmlElement("password", "jabber:iq:auth"));
				answer.add(new XmlElement("resource", "jabber:iq:auth"));
				send(XmppServer.result(e).add(answer));
			} else {
				String user = query.childText("username");
				if (server.accounts.check(user, query.childText("password"))) {
					signIn(user, query.childText("resource"));
					send(XmppServer.result(e).attr("to", jid()));
				} else {
					send(XmppServer.error(e, "auth", "not-authorized"));
				}
			}
		} else if (query != null && "bind".equals(query.name) && saslNode != null) {
			String res = query.childText("resource");
			signIn(saslNode, res == null || res.isEmpty() ? "res" + id : res);
			XmlElement bind = new XmlElement("bind", query.ns);
			bind.addText("jid", jid());
			send(XmppServer.result(e).add(bind));
		} else {
			send(XmppServer.error(e, "auth", "not-authorized"));
		}
	}

	private void signIn(String user, String res) {
		resource = res == null || res.isEmpty() ? "res" + id : res;
		node = user;
		server.signedIn(this);
	}

	void send(XmlElement stanza) {
		send(stanza.toXml("jabber:client"));
	}

	void send(String xml) {
		synchronized (out) {
			try {
				out.write(xml);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}
	}

	/**
	 * Ends the stream with the given error; the socket closes once the client has read it and
	 * closed its end.
	 */
	void end(String error) {
		send(error + "</stream:stream>");
		try {
			socket.shutdownOutput();
		} catch (IOException e) {
			// closed already
		}
		server.closed(this);
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// closed already
		}
		server.closed(this);
	}
}
