/*
 * Common parent for XMPP-layer failures; the no-argument form has no message.
 */
package com.evnotro.jimia.error;

/**
 * xmpp throwable
 */
public class JimiaXmppException extends JimiaException {

    public JimiaXmppException() {
    }

    public JimiaXmppException(String message) {
        super(message);
    }

    
}
