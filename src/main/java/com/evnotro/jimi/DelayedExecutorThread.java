/*
 * A thread that sleeps one second and then hands its task to the given ThreadPoolExecutor, which
 * resubmits the task after a delay.
 */
package com.evnotro.jimi;

import java.util.concurrent.ThreadPoolExecutor;

final class DelayedExecutorThread extends Thread {

	private ThreadPoolExecutor executor;
	private Runnable task;

	DelayedExecutorThread(ThreadRejectionHandler handler, ThreadPoolExecutor executor, Runnable task) {
		super();
		this.handler = handler;
		this.executor = executor;
		this.task = task;
	}

	private ThreadRejectionHandler handler;
	
	@Override
	public final void run() {
		try {
			// An interrupt only cuts the one-second wait short, and the task is still submitted
			// afterwards.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			//ignore
		}
		executor.execute(task);
	}

}
