/*
 * Holds int IDs that name the app's animation resources, so code can refer to an animation by ID
 * instead of by file name. Every ID shares the upper bits 0x7f04 and differs only in its low entry
 * index, which runs from 0x0000 to 0x0010 with no gaps.
 */
package com.evnotro.jimi;

public final class R$anim {
	public static final int activity_fade = 0x7f040000;
	public static final int activity_hold = 0x7f040001;
	public static final int disappear = 0x7f040002;
	/**
	 * The grow_ and shrink_ entries come in matching direction pairs, for example grow_from_top at
	 * 0x7f040006 and shrink_from_top at 0x7f04000e.
	 */
	public static final int grow_from_bottom = 0x7f040003;
	public static final int grow_from_bottomleft_to_topright = 0x7f040004;
	public static final int grow_from_bottomright_to_topleft = 0x7f040005;
	public static final int grow_from_top = 0x7f040006;
	public static final int grow_from_topleft_to_bottomright = 0x7f040007;
	public static final int grow_from_topright_to_bottomleft = 0x7f040008;
	public static final int pump_bottom = 0x7f040009;
	public static final int pump_top = 0x7f04000a;
	public static final int shrink_from_bottom = 0x7f04000b;
	public static final int shrink_from_bottomleft_to_topright = 0x7f04000c;
	public static final int shrink_from_bottomright_to_topleft = 0x7f04000d;
	public static final int shrink_from_top = 0x7f04000e;
	public static final int shrink_from_topleft_to_bottomright = 0x7f04000f;
	public static final int shrink_from_topright_to_bottomleft = 0x7f040010;
}
