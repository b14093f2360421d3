package com.evnotro.jimi;

final class AutoLoginTask2 implements Runnable {

	private AutoLoginService service;

	AutoLoginTask2(AutoLoginService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Runs AutoLoginService.performAutoLogin on whichever thread executes this.
		AutoLoginService.performAutoLogin(service);
	}
}
