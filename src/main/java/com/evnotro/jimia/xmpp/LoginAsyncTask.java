package com.evnotro.jimia.xmpp;

import android.os.AsyncTask;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.error.JimiaAuthenticateXmppException;
import com.evnotro.jimia.error.JimiaNetWorkXmppException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.xmpp.aidl.IXmppConnection;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

/**
 * Connects and logs in through the facade. The result is an Event: id Event.SUCCESS, or
 * Event.ERROR with a JimiaNetWorkXmppException (no connection) or a
 * JimiaAuthenticateXmppException (login refused) in obj.
 */
public class LoginAsyncTask extends AsyncTask<IXmppFacade, Integer, Object> {

	@Override
	protected Object doInBackground(IXmppFacade... facades) {
		Event event = new Event();
		event.id = Event.ERROR;
		try {
			IXmppConnection connection = facades[0].createConnection();
			if (!connection.connect()) {
				event.obj = new JimiaNetWorkXmppException(connection.getErrorMessage());
			} else if (!connection.login()) {
				event.obj = new JimiaAuthenticateXmppException(connection.getErrorMessage());
			} else {
				event.id = Event.SUCCESS;
			}
		} catch (Exception e) {
			Logger.xmpp().e("LoginAsyncTask", e.getMessage(), e);
			event.obj = new JimiaNetWorkXmppException(e.getMessage());
		}
		return event;
	}
}
