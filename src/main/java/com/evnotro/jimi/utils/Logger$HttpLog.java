package com.evnotro.jimi.utils;

public class Logger$HttpLog extends BaseLogger {
	
	private Logger logger;

	public Logger$HttpLog(Logger logger) {
		super(logger);
		this.logger = logger;
	}

	/**
	 * Always false, so every level from this logger is dropped.
	 */
	@Override
	protected boolean debugable(LogLevel level) {
		return false;
	}
	
}
