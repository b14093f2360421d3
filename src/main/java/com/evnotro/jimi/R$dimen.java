/*
 * Int IDs of the dimension resources. All of them share the upper bits 0x7f08, and their 37 entry
 * indexes fill 0x0000 to 0x0024 with none missing. Code hands these IDs to resource lookups to get
 * a size. Because the declaration order follows neither the names nor the IDs, look up each value
 * by its name.
 */
package com.evnotro.jimi;

public final class R$dimen {
	/**
	 * chat_item_width (0x7f080009) is declared after its height (0x7f08000a) yet has the lower ID,
	 * so IDs can't be inferred from position.
	 */
	public static final int chat_item_height = 0x7f08000a;
	public static final int chat_item_width = 0x7f080009;
	public static final int chat_list_portrait_height = 0x7f08000c;
	public static final int chat_list_portrait_width = 0x7f08000b;
	public static final int dialog_portrait_size = 0x7f080019;
	public static final int home_segmentbar_item_height = 0x7f080003;
	public static final int home_segmentbar_item_paddingbottom = 0x7f080004;
	public static final int main_segmentbar_item_height = 0x7f080002;
	public static final int main_segmentbar_item_width = 0x7f080001;
	public static final int myjimi_topic_segmentbar_item_height = 0x7f080007;
	public static final int myjimi_topic_segmentbar_item_width = 0x7f080008;
	/**
	 * The up and down popup anchor offsets are two separate values, 0x7f08001a and 0x7f08001b,
	 * listed here in reverse order.
	 */
	public static final int pop_anchor_offset_down = 0x7f08001b;
	public static final int pop_anchor_offset_up = 0x7f08001a;
	public static final int portrait_front_tag_radius = 0x7f08000f;
	public static final int portrait_max_height = 0x7f08000e;
	public static final int portrait_max_width = 0x7f08000d;
	public static final int register_main_bg_height = 0x7f08001d;
	public static final int register_main_bg_margin_top = 0x7f08001c;
	public static final int register_main_imageview_margin_top = 0x7f080023;
	public static final int register_main_protrait_height = 0x7f08001f;
	public static final int register_main_protrait_text_height = 0x7f080021;
	public static final int register_main_protrait_text_width = 0x7f080020;
	public static final int register_main_protrait_width = 0x7f08001e;
	public static final int register_main_radio_btn_margin_top = 0x7f080022;
	public static final int register_main_relativelayout_height = 0x7f080024;
	public static final int thumbnail_radius = 0x7f080011;
	public static final int thumbnail_size = 0x7f080010;
	public static final int topic_create_dialog_progress_bg_radius = 0x7f080018;
	/**
	 * Each topic image size keeps its width and height as separate IDs: large uses 0x7f080016 and
	 * 0x7f080017, and small uses 0x7f080014 and 0x7f080015.
	 */
	public static final int topic_large_image_height_size = 0x7f080017;
	public static final int topic_large_image_width_size = 0x7f080016;
	public static final int topic_portrait_thumbmail_radius = 0x7f080013;
	public static final int topic_portrait_thumbmail_size = 0x7f080012;
	public static final int topic_small_image_height_size = 0x7f080015;
	public static final int topic_small_image_width_size = 0x7f080014;
	public static final int topic_segmentbar_item_height = 0x7f080005;
	public static final int topic_segmentbar_item_width = 0x7f080006;
	/**
	 * window_title_height has the lowest index in the range, 0x7f080000.
	 */
	public static final int window_title_height = 0x7f080000;
}
