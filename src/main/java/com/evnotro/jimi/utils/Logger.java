/*
 * Keeps one static instance of each of seven category loggers, reached through static accessors
 * such as jimi() or http(). The private constructor fills all seven fields at once, and each
 * accessor runs it when its own field is still null. Every category's debugable returns false for
 * all levels, so nothing logged through these loggers is written.
 */
package com.evnotro.jimi.utils;

public class Logger {
	
	private static Logger.DefaultLog defaultLog;
	private static Logger.CacheLog cacheLog;
	private static Logger.XmppLog xmppLog;
	private static Logger.HttpLog httpLog;
	private static Logger.WidgetLog widgetLog;
	private static Logger.LocationLog locationLog;
	private static Logger.DBLog dbLog;
	
	/**
	 * Each construction overwrites all seven static fields, so calling init again replaces every
	 * category instance at once.
	 */
	private Logger() {
		defaultLog = new Logger.DefaultLog(this);
		cacheLog = new Logger.CacheLog(this);
		xmppLog = new Logger.XmppLog(this);
		httpLog = new Logger.HttpLog(this);
		widgetLog = new Logger.WidgetLog(this);
		locationLog = new Logger.LocationLog(this);
		dbLog = new Logger.DBLog(this);
	}
	
	/**
	 * Optional eager setup; the accessors construct on demand if this was never called.
	 */
	public static void init() {
		new Logger();
	}
	
	public static Logger.DefaultLog jimi() {
		// Only this field is checked, but the constructor sets all seven, so the first accessor
		// call of any kind prepares every category.
		if (defaultLog == null) {
			new Logger();
		}
		return defaultLog;
	}
	
	public static Logger.DBLog db() {
		if (dbLog == null) {
			new Logger();
		}
		return dbLog;
	}
	
	public static Logger.CacheLog cache() {
		if (cacheLog == null) {
			new Logger();
		}
		return cacheLog;
	}
	
	public static Logger.XmppLog xmpp() {
		if (xmppLog == null) {
			new Logger();
		}
		return xmppLog;
	}
	
	public static Logger.HttpLog http() {
		if (httpLog == null) {
			new Logger();
		}
		return httpLog;
	}

	public static Logger.WidgetLog widget() {
		if (widgetLog == null) {
			new Logger();
		}
		return widgetLog;
	}

	public static Logger.LocationLog geo() {
		if (locationLog == null) {
			new Logger();
		}
		return locationLog;
	}
	

	public static class CacheLog extends BaseLogger {

		private Logger logger;

		public CacheLog(Logger logger) {
			super(logger);
			this.logger = logger;
		}

		@Override
		protected boolean debugable(LogLevel level) {
			// Returns false for every level, so nothing logged through cache() reaches Log.
			return false;
		}

	}

	public static class DBLog extends BaseLogger {

		private Logger logger;

		public DBLog(Logger logger) {
			super(logger);
			this.logger = logger;
		}

		@Override
		protected boolean debugable(LogLevel level) {
			return false;
		}

	}

	public static class DefaultLog extends BaseLogger {

		private Logger logger;

		public DefaultLog(Logger logger) {
			super(logger);
			this.logger = logger;
		}

		@Override
		protected boolean debugable(LogLevel level) {
			// Also false, so the jimi() logger used by NotificationUtils writes nothing either.
			return false;
		}

	}

	public static class HttpLog extends BaseLogger {

		private Logger logger;

		public HttpLog(Logger logger) {
			super(logger);
			this.logger = logger;
		}

		@Override
		protected boolean debugable(LogLevel level) {
			return false;
		}

	}

	public static class LocationLog extends BaseLogger {

		private Logger logger;

		public LocationLog(Logger logger) {
			super(logger);
			this.logger = logger;
		}

		@Override
		protected boolean debugable(LogLevel level) {
			return false;
		}

	}

	public static class WidgetLog extends BaseLogger {

		private Logger logger;

		public WidgetLog(Logger logger) {
			super(logger);
			this.logger = logger;
		}

		@Override
		protected boolean debugable(LogLevel level) {
			return false;
		}

	}

	public static class XmppLog extends BaseLogger {

		private Logger logger;

		public XmppLog(Logger logger) {
			super(logger);
			this.logger = logger;
		}

		@Override
		protected boolean debugable(LogLevel level) {
			// The same holds for xmpp(), and likewise for the db, http, geo and widget categories.
			return false;
		}

	}
}
