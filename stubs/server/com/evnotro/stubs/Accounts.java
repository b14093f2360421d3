/*
 * Part of the stand-in for the app's own servers (stubs/): the accounts that the HTTP API registers
 * and the XMPP server signs in, with their profiles and last positions, kept in memory.
 */
package com.evnotro.stubs;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {

	/** One account: its XMPP node (the local part of its JID) and password, profile and position. */
	public static final class User {
		public final String node;
		public volatile String email, password, nick, sex, signature = "", portrait = "";
		public volatile double lat, lng;
		/** When the position was last set (ms); 0 while none is known. */
		public volatile long positionTime;
		public volatile boolean blocked;
		/** The Sina Weibo user id this account signs in with, or null. */
		public volatile String weiboUid;
		/** The later profile fields: school and job (null for none), birthday (ms, 0 for none). */
		public volatile String school, job;
		public volatile long birthday;
		/** When the account was made (ms). */
		public final long registered = System.currentTimeMillis();

		User(String node) {
			this.node = node;
		}
	}

	/** Accounts by node. */
	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private int nextNode = 10001;

	/**
	 * A new account with a fresh numeric node, or null when the e-mail has one already.
	 */
	public synchronized User create(String email, String password) {
		if (byEmail(email) != null) {
			return null;
		}
		while (users.containsKey(String.valueOf(nextNode))) {
			nextNode++;
		}
		User user = new User(String.valueOf(nextNode));
		user.email = email;
		user.password = password;
		users.put(user.node, user);
		return user;
	}

	public User get(String node) {
		return node == null ? null : users.get(node);
	}

	public User byEmail(String email) {
		for (User user : users.values()) {
			if (email != null && email.equalsIgnoreCase(user.email)) {
				return user;
			}
		}
		return null;
	}

	public Collection<User> all() {
		return users.values();
	}

	/** Sets the password of the node, making a bare account for it if there is none. */
	public synchronized void setPassword(String node, String password) {
		User user = users.get(node);
		if (user == null) {
			users.put(node, user = new User(node));
		}
		user.password = password;
	}

	public boolean check(String node, String password) {
		User user = get(node);
		return user != null && password != null && password.equals(user.password);
	}

	public boolean exists(String node) {
		return get(node) != null;
	}

	/** Records where the user is now (all-in-one request, or the XMPP position of the client). */
	public void setPosition(String node, double lat, double lng) {
		User user = get(node);
		if (user != null) {
			user.lat = lat;
			user.lng = lng;
			user.positionTime = System.currentTimeMillis();
		}
	}
}
