/*
 * Part of the stand-in for the app's own servers (stubs/): the topics that the HTTP API creates
 * and lists, each with its chat room on the XMPP server, and the circles that group them, kept in
 * memory.
 */
package com.evnotro.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class Topics {

	/** The MUC service of the topic rooms (JimiImService.ROOM). */
	public static final String MUC_SERVICE = "rooms.xmpp.chat.example";

	/** One topic: its room, founder, text, image and place. */
	public static final class Topic {
		/** The room's node: the topic's id, and its room JID with MUC_SERVICE. */
		public final String room;
		public final String founder, text, city;
		/** The image's path under the small and large image URLs. */
		public final String image;
		public final double lat, lng;
		/** Creation time in seconds; seq orders topics by creation. */
		public final long created, seq;
		/** Nodes of the users who took part in the room, the founder aside. */
		public final Set<String> partners = ConcurrentHashMap.newKeySet();
		/** Messages not yet read, by node (the founder and the partners). */
		public final Map<String, Integer> unread = new ConcurrentHashMap<String, Integer>();
		/** The messages said in the room. */
		public final AtomicInteger messages = new AtomicInteger();
		/** The id of the circle the topic belongs to, or null. */
		public volatile String circle;
		/** Nodes of the users invited to the room (MUC invitations) who have not cleared it. */
		public final Set<String> invited = ConcurrentHashMap.newKeySet();

		Topic(long seq, String founder, String text, String city, String image, double lat,
				double lng) {
			this.seq = seq;
			this.room = "topic" + seq;
			this.founder = founder;
			this.text = text;
			this.city = city;
			this.image = image;
			this.lat = lat;
			this.lng = lng;
			this.created = System.currentTimeMillis() / 1000;
		}

		public String jid() {
			return room + "@" + MUC_SERVICE;
		}
	}

	/** One circle: a group of users, led by one of them, with the topics given to it. */
	public static final class Circle {
		public final String id, name, founder;
		public volatile String leader, brief;
		/** Creation time in seconds. */
		public final long created = System.currentTimeMillis() / 1000;
		/** Whether users may join it (and quit it). */
		public volatile boolean joinable = true;
		/** Nodes of the members, the founder among them. */
		public final Set<String> members = ConcurrentHashMap.newKeySet();

		Circle(String id, String name, String founder, String brief) {
			this.id = id;
			this.name = name;
			this.founder = founder;
			this.leader = founder;
			this.brief = brief;
			members.add(founder);
		}
	}

	private final List<Topic> topics = new CopyOnWriteArrayList<Topic>();
	private final Map<String, Circle> circles = new ConcurrentHashMap<String, Circle>();

	public synchronized Circle createCircle(String founder, String name, String brief) {
		Circle circle = new Circle("circle" + (circles.size() + 1), name, founder, brief);
		circles.put(circle.id, circle);
		return circle;
	}

	/** The circle of an id; null for none. */
	public Circle circle(String id) {
		return id == null ? null : circles.get(id);
	}

	public synchronized Topic create(String founder, String text, String city, String image,
			double lat, double lng) {
		Topic topic = new Topic(topics.size() + 1, founder, text, city, image, lat, lng);
		topics.add(topic);
		return topic;
	}

	/** The topic of a room, by its node or its JID; null for none. */
	public Topic get(String room) {
		for (Topic topic : topics) {
			if (topic.room.equals(room) || topic.jid().equals(room)) {
				return topic;
			}
		}
		return null;
	}

	public List<Topic> all() {
		return new ArrayList<Topic>(topics);
	}
}
