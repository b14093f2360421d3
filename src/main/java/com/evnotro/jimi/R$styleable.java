/*
 * For each custom view, pairs an int array of that view's attribute IDs from R$attr with index
 * constants into the array. This is the shape the platform's styled-attribute lookup uses: a view
 * passes the array, then reads each value from the returned typed array at the matching index. The
 * entries in each array are in ascending ID order, so an index constant need not follow name
 * order.
 */
package com.evnotro.jimi;

public final class R$styleable {
	public static final int[] AsyncImageView = {
		0x7f010003, 0x7f010004, 0x7f010005
	};
	/**
	 * Worked example: AsyncImageView lists defaultSrc 0x7f010003, url 0x7f010004 and inDensity
	 * 0x7f010005. So url is read at index 1 and inDensity at index 2.
	 */
	public static final int AsyncImageView_defaultSrc = 0;
	public static final int AsyncImageView_inDensity = 2;
	public static final int AsyncImageView_url = 1;
	public static final int[] CheckableImageButton = {
		0x7f01001a, 0x7f01001b, 0x7f01001c
	};
	public static final int CheckableImageButton_checkable = 1;
	public static final int CheckableImageButton_is_checked = 0;
	public static final int CheckableImageButton_personality = 2;
	public static final int[] HorizontalListView = {
		0x7f010000, 0x7f010001, 0x7f010002
	};
	public static final int HorizontalListView_animationDuration = 2;
	public static final int HorizontalListView_transformationsEnabled = 1;
	public static final int HorizontalListView_unselectedAlpha = 0;
	public static final int[] PageIndicator = {
		0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 
		0x7f01000e, 0x7f01000f
	};
	/**
	 * activeDot has index 1 because dotCount (0x7f01000a) has the lower ID and comes first in the
	 * array.
	 */
	public static final int PageIndicator_activeDot = 1;
	public static final int PageIndicator_dotCount = 0;
	public static final int PageIndicator_dotDrawable = 2;
	public static final int PageIndicator_dotSpacing = 3;
	/**
	 * dotType takes index 5, after gravity at 4, because their IDs are 0x7f01000f and 0x7f01000e,
	 * not because of alphabetical place.
	 */
	public static final int PageIndicator_dotType = 5;
	public static final int PageIndicator_gravity = 4;
	public static final int[] PullToRefreshBase = {
		0x7f010006, 0x7f010007, 0x7f010008
	};
	public static final int PullToRefreshBase_emptyHint = 0;
	public static final int PullToRefreshBase_pullLabel = 1;
	public static final int PullToRefreshBase_releaseLabel = 2;
	/**
	 * If an array's entries are reordered without updating its index constants, each read will
	 * return a different attribute's value.
	 */
	public static final int[] SegmentedBar = {
		0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 
		0x7f010016, 0x7f010017
	};
	public static final int SegmentedBar_indicatorBackground = 0;
	public static final int SegmentedBar_indicatorDrawable = 1;
	public static final int SegmentedBar_indicatorHeight = 3;
	public static final int SegmentedBar_indicatorWidth = 2;
	public static final int SegmentedBar_segmentPaddingLeft = 4;
	public static final int SegmentedBar_segmentPaddingRight = 5;
	public static final int[] SegmentedHost = {
		0x7f010018, 0x7f010019
	};
	public static final int SegmentedHost_segmentedBar = 0;
	public static final int SegmentedHost_segmentedContentView = 1;
}
