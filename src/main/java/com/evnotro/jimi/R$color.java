package com.evnotro.jimi;

/**
 * Int IDs of the color resources in the 0x7f07 range. The entries run 0x0000 to 0x0006, but the
 * listing does not follow ID order.
 */
public final class R$color {
	public static final int chat_send_btn_text = 0x7f070002;
	public static final int checkbox_text_color = 0x7f070000;
	public static final int weibosetting_changecount_text_color = 0x7f070001;
	public static final int discover_list_item_name_text = 0x7f070004;
	public static final int discover_list_item_signature_text = 0x7f070005;
	public static final int discover_list_item_distance_text = 0x7f070003;
	public static final int discover_list_item_time_text = 0x7f070006;
}
