package com.evnotro.jimi.utils;

public class Logger$DefaultLog extends BaseLogger {
	
	private Logger logger;

	public Logger$DefaultLog(Logger logger) {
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
