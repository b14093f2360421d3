/*
 * Stand-in for the app's own XMPP server (stubs/), on port 5222, part of the StubServer program:
 * sign-in with the accounts that the HTTP API registers, an empty roster, presence, one-to-one
 * chat with offline storage, multi-user chat rooms (a nearby room per area, a room per topic,
 * with invitations to it), privacy lists with pushes, and the app's own IQs: userposition,
 * userinfo, topicremind and historymessage, and the com:jimi:user presence extension. Everything
 * is kept in memory.
 */
package com.evnotro.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Runs an in-memory XMPP service. An accept thread starts one XmppSession thread per socket, and
 * each signed-in session hands its stanzas to route. Under this object's lock, route passes them
 * to other sessions, to MucRoom objects, to the offline store, or to the server's own IQ handlers.
 * Sessions, rooms, offline messages and privacy lists are never written to disk, and no roster or
 * subscription state is kept, unlike a full RFC 6121 server.
 */
public final class XmppServer {

	/** The domain of the users' JIDs (Contact.getJidFromNode). */
	public static final String DOMAIN = "xmpp.messenger.example";

	/** The MUC service of the nearby and topic rooms. */
	public static final String MUC = Topics.MUC_SERVICE;

	public static final int PORT = 5222;

	/** Messages per page of the history IQ. */
	static final int PAGE = 20;

	private static final String PRIVACY = "jabber:iq:privacy";

	final Accounts accounts;

	final Topics topics;

	private ServerSocket serverSocket;

	private final List<XmppSession> sessions = new ArrayList<XmppSession>();

	/** Chat messages for users with no available session, by node. */
	private final Map<String, List<XmlElement>> offline = new HashMap<String, List<XmlElement>>();

	private final Map<String, MucRoom> rooms = new HashMap<String, MucRoom>();

	/** Privacy lists by node, then by name; and the active list's name by node. */
	private final Map<String, Map<String, List<XmlElement>>> privacyLists = new HashMap<String, Map<String, List<XmlElement>>>();

	private final Map<String, String> activeLists = new HashMap<String, String>();

	private int ids;

	public XmppServer(Accounts accounts, Topics topics) {
		this.accounts = accounts;
		this.topics = topics;
	}

	public void start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
		Thread accept = new Thread("xmpp-accept") {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						Socket socket = serverSocket.accept();
						Thread t = new Thread(new XmppSession(XmppServer.this, socket, newId()), "xmpp-session");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() throws IOException {
		serverSocket.close();
		for (XmppSession s : sessionsCopy()) {
			s.close();
		}
	}

	synchronized String newId() {
		return "s" + (++ids);
	}

	private synchronized List<XmppSession> sessionsCopy() {
		return new ArrayList<XmppSession>(sessions);
	}

	/** A second sign-in with the same resource ends the first session (conflict). */
	synchronized void signedIn(XmppSession s) {
		for (XmppSession old : new ArrayList<XmppSession>(sessions)) {
			if (old.node.equals(s.node) && old.resource.equals(s.resource)) {
				old.end("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>");
			}
		}
		sessions.add(s);
	}

	synchronized void closed(XmppSession s) {
		if (sessions.remove(s)) {
			for (MucRoom room : rooms.values()) {
				room.leave(s);
			}
		}
	}

	/** A stanza from a signed-in session. */
	synchronized void route(XmppSession from, XmlElement s) {
		if (!sessions.contains(from)) {
			return;
		}
		String to = s.attr("to");
		s.attr("from", from.jid());
		boolean toRoom = to != null && MUC.equals(domain(to));
		boolean toUser = to != null && to.contains("@") && !toRoom;
		if ("message".equals(s.name)) {
			if (toRoom && rooms.containsKey(node(to)) && "groupchat".equals(s.attr("type"))) {
				rooms.get(node(to)).message(from, s);
			} else if (toRoom && s.child("x") != null && s.child("x").child("invite") != null) {
				invite(from, s);
			} else if (toUser) {
				deliver(s, from);
			}
		} else if ("presence".equals(s.name)) {
			if (toRoom) {
				roomPresence(from, s);
			} else if (toUser) {
				// Presence to a user, of any type including subscribe, is only forwarded to that
				// user's available sessions. Privacy lists are not applied to it, and no
				// subscription state is kept or checked as RFC 6121 servers do.
				for (XmppSession target : available(to)) {
					target.send(s);
				}
			} else if ("unavailable".equals(s.attr("type"))) {
				from.available = false;
				for (MucRoom room : rooms.values()) {
					room.leave(from);
				}
			} else if (s.attr("type") == null) {
				from.presence = s;
				if (!from.available) {
					from.available = true;
					List<XmlElement> stored = offline.remove(from.node);
					if (stored != null) {
						for (XmlElement m : stored) {
							from.send(m);
						}
					}
				}
			}
		} else if ("iq".equals(s.name)) {
			String type = s.attr("type");
			if ("result".equals(type) || "error".equals(type)) {
				XmppSession target = to == null ? null : session(to);
				if (target != null) {
					target.send(s);
				}
			} else if (toUser && resource(to) != null) {
				XmppSession target = session(to);
				if (target == null) {
					from.send(error(s, "cancel", "service-unavailable"));
				} else {
					target.send(s);
				}
			} else if (toRoom) {
				// IQs to a room all get this error, so the XEP-0045 owner and admin requests (room
				// configuration, affiliations, member lists) do not exist here.
				from.send(error(s, "cancel", "feature-not-implemented"));
			} else {
				serverIq(from, s);
			}
		}
	}

	/** A chat message to a user: dropped when the user's active privacy list denies the sender. */
	private void deliver(XmlElement m, XmppSession from) {
		String to = m.attr("to");
		String node = node(to);
		if (!accounts.exists(node) || blocks(node, from)) {
			return;
		}
		List<XmppSession> targets = available(to);
		if (!targets.isEmpty()) {
			for (XmppSession target : targets) {
				target.send(m);
			}
		} else if (m.child("body") != null) {
			XmlElement stored = m.copy();
			stored.add(new XmlElement("x", "jabber:x:delay").attr("from", DOMAIN).attr("stamp", stamp(new Date())));
			List<XmlElement> list = offline.get(node);
			if (list == null) {
				offline.put(node, list = new ArrayList<XmlElement>());
			}
			list.add(stored);
		}
	}

	/**
	 * A mediated invitation to a topic's room (muc#user invite): each invitee with an account
	 * finds the topic among its invitations, which the app reads through the HTTP API (AppApi).
	 * A room of no topic answers item-not-found.
	 */
	private void invite(XmppSession from, XmlElement m) {
		Topics.Topic topic = topics.get(node(m.attr("to")));
		if (topic == null) {
			from.send(error(m, "cancel", "item-not-found"));
			return;
		}
		for (XmlElement invite : m.child("x").elements()) {
			String node = invite.attr("to") == null ? null : node(invite.attr("to"));
			if ("invite".equals(invite.name) && accounts.exists(node)) {
				topic.invited.add(node);
			}
		}
	}

	/** The first item of the active list that names the sender and covers messages decides. */
	private boolean blocks(String node, XmppSession from) {
		String active = activeLists.get(node);
		List<XmlElement> items = active == null ? null : lists(node).get(active);
		if (items == null) {
			return false;
		}
		List<XmlElement> sorted = new ArrayList<XmlElement>(items);
		Collections.sort(sorted, new Comparator<XmlElement>() {
			@Override
			public int compare(XmlElement a, XmlElement b) {
				return Integer.parseInt(a.attr("order")) - Integer.parseInt(b.attr("order"));
			}
		});
		// Only items of type jid that match the sender's bare or full JID are checked, and only
		// for messages. XEP-0016 group and subscription items, fall-through items with no type,
		// and blocking of presence or iq stanzas are all ignored here.
		for (XmlElement item : sorted) {
			String value = item.attr("value");
			if ("jid".equals(item.attr("type"))
					&& (from.bareJid().equals(value) || from.jid().equals(value))
					&& (item.elements().isEmpty() || item.child("message") != null)) {
				return "deny".equals(item.attr("action"));
			}
		}
		return false;
	}

	/** The available sessions of a JID: the one resource it names, or all of the user's. */
	private List<XmppSession> available(String jid) {
		List<XmppSession> list = new ArrayList<XmppSession>();
		String resource = resource(jid);
		for (XmppSession s : sessions) {
			if (s.available && s.node.equals(node(jid)) && resource != null && resource.equals(s.resource)) {
				list.add(s);
			}
		}
		if (list.isEmpty()) {
			for (XmppSession s : sessions) {
				if (s.available && s.node.equals(node(jid))) {
					list.add(s);
				}
			}
		}
		return list;
	}

	private XmppSession session(String jid) {
		for (XmppSession s : sessions) {
			if (s.node.equals(node(jid)) && s.resource.equals(resource(jid))) {
				return s;
			}
		}
		return null;
	}

	private void roomPresence(XmppSession from, XmlElement p) {
		String to = p.attr("to");
		MucRoom room = rooms.get(node(to));
		if ("unavailable".equals(p.attr("type"))) {
			if (room != null) {
				room.leave(from);
			}
		} else if (p.attr("type") == null) {
			if (resource(to) == null || resource(to).isEmpty()) {
				from.send(error(p, "modify", "jid-malformed"));
				return;
			}
			room(node(to)).presence(from, resource(to), p);
		}
	}

	private MucRoom room(String name) {
		MucRoom room = rooms.get(name);
		if (room == null) {
			rooms.put(name, room = new MucRoom(this, name));
		}
		return room;
	}

	private void serverIq(XmppSession from, XmlElement iq) {
		XmlElement q = iq.first();
		String ns = q == null ? "" : q.ns;
		XmlElement answer = null;
		if ("urn:ietf:params:xml:ns:xmpp-session".equals(ns)) {
			// nothing more to set up
		} else if ("jabber:iq:roster".equals(ns)) {
			// The roster is always an empty query, and a roster set gets only this same empty
			// result, whereas RFC 6121 servers store and return the user's contacts.
			answer = new XmlElement("query", ns);
		} else if (PRIVACY.equals(ns)) {
			privacy(from, iq, q);
			return;
		} else if ("com:jimi:query:userposition".equals(ns)) {
			double lat = Double.parseDouble(q.childText("latitude"));
			double lng = Double.parseDouble(q.childText("longitude"));
			accounts.setPosition(from.node, lat, lng);
			// one nearby room per area of a tenth of a degree
			String name = "nearby_" + (long) Math.floor(lat * 10) + "_" + (long) Math.floor(lng * 10);
			room(name);
			answer = new XmlElement("jimi", ns).attr("type", "roomJID");
			answer.addText("roomjid", name + "@" + MUC).addText("roomname", "none");
		} else if ("com:jimi:query:userinfo".equals(ns)) {
			String node = node(q.childText("jid"));
			if (!accounts.exists(node)) {
				from.send(error(iq, "cancel", "item-not-found"));
				return;
			}
			answer = new XmlElement("jimi", ns).attr("type", "userlist").add(userItem(node));
		} else if ("com:jimi:query:topicremind".equals(ns)) {
			int founder = 0;
			int partner = 0;
			for (Topics.Topic topic : topics.all()) {
				Integer unread = topic.unread.get(from.node);
				if (unread != null && topic.founder.equals(from.node)) {
					founder += unread;
				} else if (unread != null && topic.partners.contains(from.node)) {
					partner += unread;
				}
			}
			answer = new XmlElement("jimi", ns).attr("type", "topicremind");
			answer.addText("total", String.valueOf(founder + partner))
					.addText("founder", String.valueOf(founder)).addText("partner", String.valueOf(partner));
		} else if ("com:jimi:query:historymessage".equals(ns)) {
			answer = history(q);
		} else {
			from.send(error(iq, "cancel", "feature-not-implemented"));
			return;
		}
		XmlElement result = result(iq);
		from.send(answer == null ? result : result.add(answer));
	}

	/**
	 * "last": the newest page; "before": the page before the given message. Oldest first, as the
	 * room's archive stores them.
	 */
	private XmlElement history(XmlElement q) {
		XmlElement answer = new XmlElement("jimi", q.ns);
		MucRoom room = rooms.get(node(q.childText("roomjid")));
		List<XmlElement> archive = room == null ? new ArrayList<XmlElement>() : room.archive;
		int end = -1;
		if ("last".equals(q.childText("requesttype"))) {
			end = archive.size();
		} else if ("before".equals(q.childText("requesttype"))) {
			for (int i = 0; i < archive.size(); i++) {
				if (archive.get(i).attr("id").equals(q.childText("messageid"))) {
					end = i;
				}
			}
		}
		if (archive.isEmpty()) {
			return answer.attr("type", "nomessage");
		} else if (end < 0) {
			return answer.attr("type", "nomessageid");
		} else if (end == 0) {
			return answer.attr("type", "reachtopmessage");
		}
		answer.attr("type", "historymessage");
		for (XmlElement m : archive.subList(Math.max(0, end - PAGE), end)) {
			answer.add(m.copy());
		}
		return answer;
	}

	private Map<String, List<XmlElement>> lists(String node) {
		Map<String, List<XmlElement>> lists = privacyLists.get(node);
		if (lists == null) {
			privacyLists.put(node, lists = new LinkedHashMap<String, List<XmlElement>>());
		}
		return lists;
	}

	/**
	 * Privacy lists (XEP-0016): the names, one list, the active list, and storing a list, which is
	 * then pushed (by name) to each of the user's sessions.
	 */
	private void privacy(XmppSession from, XmlElement iq, XmlElement q) {
		Map<String, List<XmlElement>> lists = lists(from.node);
		XmlElement list = q.child("list");
		XmlElement answer = new XmlElement("query", PRIVACY);
		if ("get".equals(iq.attr("type"))) {
			if (list == null) {
				if (activeLists.containsKey(from.node)) {
					answer.add(new XmlElement("active", PRIVACY).attr("name", activeLists.get(from.node)));
				}
				for (String name : lists.keySet()) {
					answer.add(new XmlElement("list", PRIVACY).attr("name", name));
				}
			} else if (lists.containsKey(list.attr("name"))) {
				XmlElement found = new XmlElement("list", PRIVACY).attr("name", list.attr("name"));
				for (XmlElement item : lists.get(list.attr("name"))) {
					found.add(item.copy());
				}
				answer.add(found);
			} else {
				from.send(error(iq, "cancel", "item-not-found"));
				return;
			}
			from.send(result(iq).add(answer));
			return;
		}
		XmlElement active = q.child("active") != null ? q.child("active") : q.child("default");
		if (active != null) {
			String name = active.attr("name");
			if (name != null && !name.isEmpty() && !lists.containsKey(name)) {
				from.send(error(iq, "cancel", "item-not-found"));
				return;
			}
			// A default list name is checked but never stored; only the active list is kept, while
			// XEP-0016 servers also record the default list.
			if (q.child("active") != null) {
				activeLists.put(from.node, name == null || name.isEmpty() ? null : name);
			}
			from.send(result(iq));
		} else if (list != null) {
			String name = list.attr("name");
			if (list.elements().isEmpty()) {
				lists.remove(name);
			} else {
				lists.put(name, list.elements());
			}
			from.send(result(iq));
			for (XmppSession s : sessions) {
				if (s.node.equals(from.node)) {
					XmlElement push = new XmlElement("iq", "jabber:client").attr("type", "set")
							.attr("id", "push" + newId()).attr("to", s.jid());
					s.send(push.add(new XmlElement("query", PRIVACY).add(new XmlElement("list", PRIVACY).attr("name", name))));
				}
			}
		} else {
			from.send(error(iq, "modify", "bad-request"));
		}
	}

	/** The user's profile and last position as a com:jimi:user item. */
	XmlElement userItem(String node) {
		Accounts.User user = accounts.get(node);
		XmlElement item = new XmlElement("item", "com:jimi:user").attr("jid", node + "@" + DOMAIN);
		item.attr("name", user.nick).attr("portraitid", user.portrait).attr("signature", user.signature)
				.attr("gender", user.sex);
		if (user.positionTime != 0) {
			item.attr("latitude", String.valueOf(user.lat)).attr("longitude", String.valueOf(user.lng));
		}
		return item;
	}

	static XmlElement result(XmlElement iq) {
		XmlElement r = new XmlElement("iq", "jabber:client");
		return r.attr("type", "result").attr("id", iq.attr("id")).attr("to", iq.attr("from"))
				.attr("from", iq.attr("to"));
	}

	/** The stanza sent back with an error of the given type and condition. */
	static XmlElement error(XmlElement stanza, String type, String condition) {
		XmlElement r = stanza.copy();
		r.attr("to", stanza.attr("from")).attr("from", stanza.attr("to")).attr("type", "error");
		String[] codes = {"bad-request", "400", "not-authorized", "401", "item-not-found", "404",
				"not-acceptable", "406", "conflict", "409", "feature-not-implemented", "501",
				"service-unavailable", "503", "jid-malformed", "400"};
		String code = "500";
		for (int i = 0; i < codes.length; i += 2) {
			if (codes[i].equals(condition)) {
				code = codes[i + 1];
			}
		}
		XmlElement error = new XmlElement("error", "jabber:client").attr("code", code).attr("type", type);
		return r.add(error.add(new XmlElement(condition, "urn:ietf:params:xml:ns:xmpp-stanzas")));
	}

	/**
	 * The format is the legacy XEP-0091 one, in UTC, with no separators in the date part.
	 */
	static String stamp(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	static String node(String jid) {
		int at = jid.indexOf('@');
		return at < 0 ? "" : jid.substring(0, at);
	}

	static String domain(String jid) {
		int at = jid.indexOf('@');
		int slash = jid.indexOf('/', at + 1);
		return jid.substring(at + 1, slash < 0 ? jid.length() : slash);
	}

	static String resource(String jid) {
		int slash = jid.indexOf('/', Math.max(0, jid.indexOf('@')));
		return slash < 0 ? null : jid.substring(slash + 1);
	}
}
