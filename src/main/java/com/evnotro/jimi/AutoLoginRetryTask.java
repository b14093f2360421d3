/*
 * A Runnable that calls AutoLoginService.performAutoLogin again for one service, so a login
 * attempt can be scheduled for later.
 */
package com.evnotro.jimi;

final class AutoLoginRetryTask implements Runnable {

	private AutoLoginService service;

	AutoLoginRetryTask(AutoLoginService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		AutoLoginService.performAutoLogin(service);
	}
}
