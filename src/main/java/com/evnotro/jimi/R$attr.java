package com.evnotro.jimi;

/**
 * Int IDs of the custom view attributes, all in the 0x7f01 range. R$styleable groups these same
 * values into one array per view, so each ID here must equal the array entry that its index
 * constant points to.
 */
public final class R$attr {
	/**
	 * The constants are sorted by name, not by ID. Their order inside the R$styleable arrays
	 * therefore differs from this listing: dotCount (0x7f01000a) comes before activeDot
	 * (0x7f01000b) there.
	 */
	public static final int activeDot = 0x7f01000b;
	public static final int animationDuration = 0x7f010002;
	public static final int checkable = 0x7f01001b;
	public static final int defaultSrc = 0x7f010003;
	public static final int dotCount = 0x7f01000a;
	public static final int dotDrawable = 0x7f01000c;
	public static final int dotSpacing = 0x7f01000d;
	public static final int dotType = 0x7f01000f;
	public static final int emptyHint = 0x7f010006;
	/**
	 * This is the package's own gravity attribute, with ID 0x7f01000e, separate from any platform
	 * attribute of the same name. PageIndicator reads it at index 4.
	 */
	public static final int gravity = 0x7f01000e;
	public static final int inDensity = 0x7f010005;
	public static final int indicatorBackground = 0x7f010012;
	public static final int indicatorDrawable = 0x7f010013;
	public static final int indicatorHeight = 0x7f010015;
	public static final int indicatorWidth = 0x7f010014;
	public static final int is_checked = 0x7f01001a;
	public static final int jmSegmentedBarStyle = 0x7f010010;
	public static final int jmSegmentedHostStyle = 0x7f010011;
	public static final int pageIndicatorStyle = 0x7f010009;
	public static final int personality = 0x7f01001c;
	public static final int pullLabel = 0x7f010007;
	public static final int releaseLabel = 0x7f010008;
	public static final int segmentPaddingLeft = 0x7f010016;
	public static final int segmentPaddingRight = 0x7f010017;
	public static final int segmentedBar = 0x7f010018;
	public static final int segmentedContentView = 0x7f010019;
	public static final int transformationsEnabled = 0x7f010001;
	public static final int unselectedAlpha = 0x7f010000;
	public static final int url = 0x7f010004;
}
