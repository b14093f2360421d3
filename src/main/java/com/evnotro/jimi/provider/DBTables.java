package com.evnotro.jimi.provider;

/**
 * 表结构描述
 * 
 * 表名规则：所有的字段名前要加表明前缀
 */
public final class DBTables {
	/**
	 * Every CONTENT_URI string repeats this authority literally, so change them together.
	 */
	public static final String AUTHORITY = "com.evnotro.jimi.provider.JimiProvider";

	// This class cannot be instantiated
	private DBTables() {
	}
}
