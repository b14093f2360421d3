/*
 * Part of the stand-in for the app's own servers (stubs/): one multi-user chat room of the XMPP
 * server (a nearby room or a topic room): non-anonymous, its occupants by nickname, and the
 * archive of its messages that the history IQ pages through.
 */
package com.evnotro.stubs;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MucRoom {

	static final String MUC_USER = "http://jabber.org/protocol/muc#user";

	private final XmppServer server;

	/** The room's node. */
	final String name;

	final Map<String, XmppSession> occupants = new LinkedHashMap<String, XmppSession>();

	/** The presence each occupant last sent to the room (its show and status). */
	private final Map<String, XmlElement> presences = new LinkedHashMap<String, XmlElement>();

	/** The room's messages, oldest first, each with the delay stamp of its time. */
	final List<XmlElement> archive = new ArrayList<XmlElement>();

	MucRoom(XmppServer server, String name) {
		this.server = server;
		this.name = name;
	}

	String jid() {
		return name + "@" + XmppServer.MUC;
	}

	String nickOf(XmppSession s) {
		for (Map.Entry<String, XmppSession> e : occupants.entrySet()) {
			if (e.getValue() == s) {
				return e.getKey();
			}
		}
		return null;
	}

	boolean isPresent(String node) {
		for (XmppSession s : occupants.values()) {
			if (s.node.equals(node)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A presence to room/nick: the first one joins (the newcomer gets the others' presence, then
	 * everyone gets the newcomer's), later ones change the occupant's show and status.
	 */
	void presence(XmppSession s, String nick, XmlElement sent) {
		XmppSession holder = occupants.get(nick);
		if (holder != null && holder != s) {
			s.send(XmppServer.error(sent, "cancel", "conflict").attr("from", jid() + "/" + nick));
			return;
		}
		if (holder == null) {
			String old = nickOf(s);
			if (old != null) {
				leave(s);
			}
			for (String other : occupants.keySet()) {
				s.send(occupantPresence(other, null, false).attr("to", s.jid()));
			}
			occupants.put(nick, s);
			Topics.Topic topic = server.topics.get(name);
			if (topic != null) {
				if (!topic.founder.equals(s.node)) {
					topic.partners.add(s.node);
				}
				topic.unread.put(s.node, 0);
			}
		}
		presences.put(nick, sent);
		broadcast(nick, null);
	}

	void leave(XmppSession s) {
		String nick = nickOf(s);
		if (nick != null) {
			broadcast(nick, "unavailable");
			occupants.remove(nick);
			presences.remove(nick);
		}
	}

	/**
	 * A groupchat message: it keeps the sender's id, goes to the archive and to every occupant;
	 * the topic's members who are away count one more unread message.
	 */
	void message(XmppSession s, XmlElement sent) {
		String nick = nickOf(s);
		if (nick == null) {
			s.send(XmppServer.error(sent, "modify", "not-acceptable"));
			return;
		}
		XmlElement m = new XmlElement("message", "jabber:client");
		m.attr("from", jid() + "/" + nick).attr("type", "groupchat")
				.attr("id", sent.attr("id") == null ? server.newId() : sent.attr("id"));
		for (XmlElement child : sent.elements()) {
			m.add(child.copy());
		}
		XmlElement archived = m.copy();
		archived.add(new XmlElement("x", "jabber:x:delay").attr("from", jid())
				.attr("stamp", XmppServer.stamp(new Date())));
		archive.add(archived);
		for (XmppSession o : occupants.values()) {
			o.send(m.copy().attr("to", o.jid()));
		}
		Topics.Topic topic = server.topics.get(name);
		if (topic != null) {
			topic.messages.incrementAndGet();
			List<String> members = new ArrayList<String>(topic.partners);
			members.add(topic.founder);
			for (String member : members) {
				if (!member.equals(s.node) && !isPresent(member)) {
					Integer unread = topic.unread.get(member);
					topic.unread.put(member, unread == null ? 1 : unread + 1);
				}
			}
		}
	}

	/** The occupant's presence to everyone in the room; the occupant's own copy says so (110). */
	private void broadcast(String nick, String type) {
		for (XmppSession o : occupants.values()) {
			o.send(occupantPresence(nick, type, o == occupants.get(nick)).attr("to", o.jid()));
		}
	}

	/**
	 * From room/nick, with the occupant's real JID (the room is not anonymous) and, while present,
	 * the profile in com:jimi:user.
	 */
	private XmlElement occupantPresence(String nick, String type, boolean self) {
		XmppSession s = occupants.get(nick);
		XmlElement p = new XmlElement("presence", "jabber:client");
		p.attr("from", jid() + "/" + nick).attr("type", type);
		XmlElement sent = presences.get(nick);
		if (type == null && sent != null) {
			for (XmlElement child : sent.elements()) {
				if (child.name.equals("show") || child.name.equals("status")) {
					p.add(child.copy());
				}
			}
		}
		XmlElement x = new XmlElement("x", MUC_USER);
		x.add(new XmlElement("item", MUC_USER).attr("jid", s.jid()).attr("affiliation", "none")
				.attr("role", type == null ? "participant" : "none"));
		if (self) {
			x.add(new XmlElement("status", MUC_USER).attr("code", "110"));
		}
		p.add(x);
		if (type == null) {
			p.add(new XmlElement("jimi", "com:jimi:user").add(server.userItem(s.node)));
		}
		return p;
	}
}
