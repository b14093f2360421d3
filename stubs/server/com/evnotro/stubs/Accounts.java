/*
 * Part of the stand-in for the app's own servers (stubs/): the accounts that the HTTP API registers
 * and the XMPP server signs in, kept in memory.
 */
package com.evnotro.stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {
	/** XMPP node (the local part of a JID) to password. */
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

	public void setPassword(String node, String password) {
		passwords.put(node, password);
	}

	public boolean check(String node, String password) {
		return password != null && password.equals(passwords.get(node));
	}

	public boolean exists(String node) {
		return passwords.containsKey(node);
	}
}
