/*
 * Int IDs of the style and theme resources in the 0x7f0a range. By the platform's naming rule,
 * each underscore in a constant name stands for a dot in the style name. So
 * Theme_Jimi_NoTitle_Dialog identifies the style named Theme.Jimi.NoTitle.Dialog.
 */
package com.evnotro.jimi;

public final class R$style {
	public static final int Animations = 0x7f0a0006;
	public static final int Animations_PopDownMenu = 0x7f0a0009;
	public static final int Animations_PopDownMenu_Center = 0x7f0a000a;
	public static final int Animations_PopDownMenu_Left = 0x7f0a000b;
	/**
	 * Right and Reflect are listed out of ID order: Right is 0x7f0a000c and Reflect is 0x7f0a000d.
	 * The PopUpMenu pair follows the same pattern.
	 */
	public static final int Animations_PopDownMenu_Reflect = 0x7f0a000d;
	public static final int Animations_PopDownMenu_Right = 0x7f0a000c;
	public static final int Animations_PopUpMenu = 0x7f0a000e;
	public static final int Animations_PopUpMenu_Center = 0x7f0a000f;
	public static final int Animations_PopUpMenu_Left = 0x7f0a0010;
	public static final int Animations_PopUpMenu_Reflect = 0x7f0a0012;
	public static final int Animations_PopUpMenu_Right = 0x7f0a0011;
	public static final int CustomFemaleRadioBtn = 0x7f0a0008;
	public static final int CustomMaleRadioBtn = 0x7f0a0007;
	public static final int CustomWindowTitleBackground = 0x7f0a0000;
	public static final int Jimi = 0x7f0a0001;
	public static final int Jimi_Widget = 0x7f0a0002;
	public static final int Jimi_Widget_PageIndicator = 0x7f0a0003;
	public static final int Jimi_Widget_SegmentedBar = 0x7f0a0005;
	public static final int Jimi_Widget_SegmentedHost = 0x7f0a0004;
	/**
	 * Theme_Jimi (0x7f0a0015) has a higher ID than its Light variants (0x7f0a0013 and 0x7f0a0014),
	 * so the theme IDs do not follow this listing.
	 */
	public static final int Theme_Jimi = 0x7f0a0015;
	public static final int Theme_Jimi_Light = 0x7f0a0013;
	public static final int Theme_Jimi_Light_NoTitle = 0x7f0a0014;
	public static final int Theme_Jimi_NoTitle = 0x7f0a0016;
	public static final int Theme_Jimi_NoTitle_Dialog = 0x7f0a0017;
}
