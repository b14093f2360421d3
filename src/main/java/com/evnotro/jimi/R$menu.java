/*
 * Int IDs of the two menu resources, both in the 0x7f0b range.
 */
package com.evnotro.jimi;

public final class R$menu {
	public static final int chat_session_menu = 0x7f0b0000;
	public static final int main_menu = 0x7f0b0001;
}
