/*
 * Signals an authentication failure in the XMPP layer, with a default message when none is given.
 */
package com.evnotro.jimia.error;

/**
 * Authenticate Xmpp exception
 */
public class JimiaAuthenticateXmppException extends JimiaXmppException {

    public JimiaAuthenticateXmppException() {
        super("Authenticate error exception");
    }

    public JimiaAuthenticateXmppException(String message) {
        super(message);
    }

}
