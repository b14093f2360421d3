/*
 * Int IDs of the app's array resources, declared out of ID order.
 */
package com.evnotro.jimi;

public final class R$array {
	/**
	 * gender is declared before login_state but has the higher ID, 0x7f050001, so an ID can't be
	 * read from its position here.
	 */
	public static final int gender = 0x7f050001;
	public static final int login_state = 0x7f050000;
	public static final int notify_type = 0x7f050002;
	public static final int smiley_name = 0x7f050003;
}
