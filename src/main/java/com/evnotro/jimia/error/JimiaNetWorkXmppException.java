/*
 * Signals a network failure in the XMPP layer, with a default fixed message.
 */
package com.evnotro.jimia.error;

/**
 * Network error exception
 */
public class JimiaNetWorkXmppException extends JimiaXmppException {

    public JimiaNetWorkXmppException() {
        super("network error exception");
    }

    public JimiaNetWorkXmppException(String message) {
        super(message);
    }
}
