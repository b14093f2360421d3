/*
 * Severity values that BaseLogger passes to debugable before writing to Log.
 */
package com.evnotro.jimi.utils;

enum LogLevel {
	debug, warn, error, info
}
