/*
 * Hands the outcome of a login run to AutoLoginService. A normal finish passes on the task's own
 * result, and a cancellation passes on a freshly filled error event.
 */
package com.evnotro.jimi;

import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.xmpp.LoginAsyncTask;

final class AutoLoginAsyncTask extends LoginAsyncTask {
	
	private Event event = new Event();
	private AutoLoginService service;

	public AutoLoginAsyncTask(AutoLoginService service) {
		super();
		this.service = service;
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// A cancelled run produces no result object, so the event field is marked as an error here
		// before it is handed on.
		event.id = Event.ERROR;
		event.msg = "cancel login";
		AutoLoginService.handleLoginResult(service, event);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// The result is cast to Event, so any other result type throws ClassCastException here.
		AutoLoginService.handleLoginResult(service, (Event) result);
	}
}
