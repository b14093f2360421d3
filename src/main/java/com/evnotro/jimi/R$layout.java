/*
 * Int IDs of the app's layout resources in the 0x7f03 range, which code passes to layout
 * inflation. The 57 entry indexes run from 0x0000 to 0x0038 without gaps, and they follow the
 * alphabetical order of the names. The declaration order breaks that order in a few places, so
 * look an ID up by name, not by position.
 */
package com.evnotro.jimi;

public final class R$layout {
	public static final int about = 0x7f030000;
	public static final int action_item = 0x7f030001;
	public static final int chat_contact_item = 0x7f030002;
	public static final int chat_input_bar = 0x7f030003;
	public static final int chat_list_item = 0x7f030004;
	public static final int chat_list_more_btn = 0x7f030005;
	public static final int chat_smiley_panel = 0x7f030006;
	public static final int cropimage = 0x7f030007;
	public static final int custom_title = 0x7f030008;
	public static final int dialog_chat_user_view = 0x7f030009;
	public static final int dialog_edit_portrait_view = 0x7f03000a;
	public static final int dialog_exit_view = 0x7f03000b;
	public static final int dialog_new_version = 0x7f03000c;
	public static final int discover_activity = 0x7f03000d;
	public static final int discover_list_empty_hint = 0x7f03000e;
	public static final int discover_list_item = 0x7f03000f;
	public static final int error_hint = 0x7f030010;
	public static final int home_segment_activity = 0x7f030011;
	public static final int home_segmentbar_center_item = 0x7f030012;
	public static final int home_segmentbar_item = 0x7f030013;
	public static final int list_item_load_more = 0x7f030014;
	public static final int loading = 0x7f030015;
	public static final int logging = 0x7f030016;
	public static final int login_activity = 0x7f030017;
	public static final int login_choose_activity = 0x7f030018;
	public static final int main_chat_smile = 0x7f03001a;
	public static final int main_segment_activity = 0x7f03001b;
	public static final int main_segmentbar_item = 0x7f03001c;
	public static final int my_jimi_activity = 0x7f03001d;
	public static final int my_jimi_topic_list = 0x7f03001e;
	public static final int my_jimi_topic_segmentbar_item = 0x7f03001f;
	/**
	 * register_activity is declared out of name order. Its ID 0x7f030027 still falls between
	 * pull_to_refresh_header (0x7f030026) and segmented_test (0x7f030028), which matches sorted
	 * name order.
	 */
	public static final int register_activity = 0x7f030027;
	public static final int nearby_chat_activity = 0x7f030020;
	public static final int open_city = 0x7f030021;
	public static final int popup = 0x7f030022;
	public static final int private_chat_activity = 0x7f030023;
	public static final int private_chat_session_activity = 0x7f030024;
	public static final int private_chat_session_item = 0x7f030025;
	public static final int pull_to_refresh_header = 0x7f030026;
	public static final int segmented_test = 0x7f030028;
	public static final int setting_activity = 0x7f030029;
	public static final int signature_activity = 0x7f03002a;
	public static final int smile_grid_view = 0x7f03002b;
	public static final int smile_grid_view_item = 0x7f03002c;
	public static final int tab_content = 0x7f03002d;
	public static final int topic_chat_activity = 0x7f03002e;
	public static final int topic_create_dialog = 0x7f03002f;
	public static final int topic_large_image_view = 0x7f030030;
	public static final int topic_list = 0x7f030031;
	public static final int topic_list_empty_hint = 0x7f030032;
	public static final int topic_list_empty_hint2 = 0x7f030033;
	public static final int topic_list_item = 0x7f030034;
	public static final int topic_segment_activity = 0x7f030035;
	public static final int topic_segmentbar_item = 0x7f030036;
	public static final int user_deal = 0x7f030037;
	public static final int weibo_authorize = 0x7f030038;
	/**
	 * This entry is declared last, but its ID 0x7f030019 places it between login_choose_activity
	 * (0x7f030018) and main_chat_smile (0x7f03001a), in name order.
	 */
	public static final int login_weibo_complete_info_activity = 0x7f030019;
}
