/*
 * A horizontal bar of checkable segments, with an optional indicator image that slides under the
 * checked segment. The constructor reads styled attributes and builds a segment row that fills the
 * frame. Only when an indicator drawable is set does it also build a bottom-aligned strip holding
 * the indicator image. addSegment gives each segment click and check listeners that carry its
 * position. setCurrentSegment unchecks the old segment and checks the new one. With no indicator
 * it then reports the check straight to the listener; otherwise it starts a slide animation
 * instead. currentSegment is -1 while nothing is checked.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.Logger;

public class SegmentedBar extends FrameLayout {
	private LinearLayout segmentContainer;
	private Drawable indicatorDrawable;
	private Drawable backgroundDrawable;
	private LinearLayout arrowContainer;
	private ImageView checkedArrow;

	/**
	 * Zero means no width was given, and the indicator then uses the drawable's intrinsic width.
	 */
	private int indicatorWidth = 0;

	private int paddingLeft = 0;
	private int paddingRight = 0;

	/**
	 * Index of the checked segment; -1 before the first check and after removeAllSegments.
	 */
	int currentSegment = -1;

	private SegmentedBar.OnSegmentCheckedListener checkedListener;
	SegmentedBar.OnSegmentClickListener clickListener;

	public SegmentedBar(Context context) {
		this(context, null);
	}

	public SegmentedBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.jmSegmentedBarStyle);
	}

	/**
	 * defStyle is used only to resolve the SegmentedBar attributes; the superclass constructor
	 * receives just attrs.
	 */
	public SegmentedBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		// The array must be recycled after the last read.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SegmentedBar, defStyle, 0);
		indicatorDrawable = ta.getDrawable(R.styleable.SegmentedBar_indicatorDrawable);
		backgroundDrawable = ta.getDrawable(R.styleable.SegmentedBar_indicatorBackground);

		// The width attribute defaults to the drawable's own width; without a drawable it stays 0.
		if (indicatorDrawable != null) {
			indicatorWidth = ta.getDimensionPixelSize(R.styleable.SegmentedBar_indicatorWidth,
					indicatorDrawable.getIntrinsicWidth());
		}

		paddingLeft = ta.getDimensionPixelSize(R.styleable.SegmentedBar_segmentPaddingLeft, 0);
		paddingRight = ta.getDimensionPixelSize(R.styleable.SegmentedBar_segmentPaddingRight, 0);
		ta.recycle();

		segmentContainer = new LinearLayout(getContext());
		segmentContainer.setOrientation(LinearLayout.HORIZONTAL);
		segmentContainer.setPadding(paddingLeft, 0, paddingRight, 0);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		segmentContainer.setLayoutParams(layoutParams);
		segmentContainer.setGravity(Gravity.CENTER);
		addView(segmentContainer);

		// The indicator views exist only when a drawable was configured, so checkedArrow stays
		// null otherwise, and setCurrentSegment tests for that.
		if (indicatorDrawable != null) {
			arrowContainer = new LinearLayout(getContext());
			arrowContainer.setOrientation(LinearLayout.HORIZONTAL);
			if (backgroundDrawable != null) {
				arrowContainer.setBackgroundDrawable(backgroundDrawable);
			}
			FrameLayout.LayoutParams arrowLayoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			arrowContainer.setLayoutParams(arrowLayoutParams);
			arrowContainer.setGravity(Gravity.CENTER_VERTICAL);
			addView(arrowContainer);

			checkedArrow = new ImageView(getContext());
			int iconWidth = 0;
			// A width attribute of 0 or less also falls back to the intrinsic width.
			if (indicatorWidth > 0) {
				iconWidth = indicatorWidth;
			} else {
				iconWidth = indicatorDrawable.getIntrinsicWidth();
			}
			LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
					iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			checkedArrow.setLayoutParams(arrowParams);
			checkedArrow.setBackgroundDrawable(indicatorDrawable);
			checkedArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
			arrowContainer.addView(checkedArrow);
		}
	}

	/**
	 * Centre in the parent's coordinates, e.g. left 100 and width 60 give 130.
	 */
	private static float getCenterX(View view) {
		return view.getLeft() + (view.getWidth() / 2.0f);
	}

	void dispatchSegmentChecked(int index) {
		if (null != checkedListener) {
			checkedListener.onSegmentChecked(index);
		}
	}

	void dispatchSegmentClick(int index) {
		if (null != clickListener) {
			clickListener.onSegmentClick(index);
		}
	}

	/**
	 * Both listeners get the segment count before the add as the position, so segments are
	 * numbered 0, 1, 2 in add order. A null segment is ignored.
	 */
	public void addSegment(SegmentedView seg) {
		if (seg == null || segmentContainer == null) {
			return;
		}

		seg.setClickable(true);
		seg.setOnClickListener(new SegmentClickListener(this,
				getSegmentCount()));

		seg.setOnCheckChangedListener(new SegmentCheckListener(this,
				getSegmentCount()));

		// Layout params already set on the segment are kept; otherwise it wraps its content.
		ViewGroup.LayoutParams params = seg.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		seg.setLayoutParams(params);
		segmentContainer.addView(seg);
	}

	/**
	 * Focus is requested only when the index differs from the segment checked before the call.
	 */
	public void focusCurrentTab(int index) {
		int oldSegment = currentSegment;
		setCurrentSegment(index);
		if (oldSegment != index) {
			SegmentedView segment = getChildSegmentAt(index);
			segment.requestFocus();
		}
	}

	public SegmentedView getChildSegmentAt(int index) {
		// Returns null for an index out of range or for a child that is not a SegmentedView.
		if ((index < 0) || (index >= getSegmentCount()) || (segmentContainer == null)) {
			return null;
		}
		View view = segmentContainer.getChildAt(index);
		return (view instanceof SegmentedView) ? (SegmentedView) view : null;
	}

	public int getCurrentSegment() {
		return currentSegment;
	}

	public int getSegmentCount() {
		if (segmentContainer != null) {
			return segmentContainer.getChildCount();
		} else {
			return 0;
		}
	}

	public void removeAllSegments() {
		if (segmentContainer != null) {
			segmentContainer.removeAllViews();
		}
		// Nothing is checked any more, so the next check starts afresh.
		currentSegment = -1;
	}

	/**
	 * An index out of range is ignored, and re-selecting the checked segment does nothing.
	 */
	public void setCurrentSegment(final int index) {
		if ((index < 0) || (index >= getSegmentCount())) {
			return;
		}

		if (index != currentSegment) {
			// The arrow starts at the strip's left edge, so with nothing checked before, the slide
			// starts from offset 0.
			float fromX = 0;
			float widthHalf = 0.0f;
			if (null != checkedArrow) {
				widthHalf = checkedArrow.getWidth() / 2.0f;
			}

			// The old segment's position is read before currentSegment is overwritten, so the
			// slide starts under it.
			if (currentSegment >= 0) {
				fromX = getCenterX(getChildSegmentAt(currentSegment)) - widthHalf;
				getChildSegmentAt(currentSegment).setChecked(false);
			}

			currentSegment = index;
			SegmentedView checkedItem = getChildSegmentAt(currentSegment);
			checkedItem.setChecked(true);

			if (null == checkedArrow) {
				dispatchSegmentChecked(currentSegment);
			} else {
				Logger.widget()
						.d("SegmentedBar",
								"measuredWidth:" + checkedItem.getMeasuredWidth()
								+ " measuredHeight:" + checkedItem.getMeasuredHeight());

				// The offset that centres the arrow under the segment, e.g. centre 130 and arrow
				// width 20 give 120.
				float toX = getCenterX(checkedItem) - widthHalf;
				float toY = 0;
				Logger.widget()
						.d("SegmentedBar", "checkedArrow move from " + fromX + " to " + toX);
				TranslateAnimation animation = new TranslateAnimation(
						fromX, toX, 0, toY);
				animation.setInterpolator(new DecelerateInterpolator());
				animation.setDuration(350);
				// The arrow's layout position never changes, so the arrow stays at its destination
				// only because fillAfter keeps the final translation.
				animation.setFillAfter(true);
				animation.setAnimationListener(new SegmentAnimationListener(this));
				checkedArrow.startAnimation(animation);
			}
		}
	}

	/**
	 * Only stores the drawable; the indicator image built in the constructor keeps the drawable it
	 * was given.
	 */
	public void setIndicatorDrawable(int resid) {
		this.indicatorDrawable = getContext().getResources().getDrawable(resid);
	}

	public void setIndicatorDrawable(Drawable drawable) {
		this.indicatorDrawable = drawable;
	}

	/**
	 * Like the drawable setters, this does not resize an indicator that already exists.
	 */
	public void setIndicatorWidth(int width) {
		this.indicatorWidth = width;
	}

	public void setOnSegmentCheckedListener(
			SegmentedBar.OnSegmentCheckedListener listener) {
		this.checkedListener = listener;
	}

	public void setOnSegmentClickListener(
			SegmentedBar.OnSegmentClickListener listener) {
		this.clickListener = listener;
	}

	public interface OnSegmentCheckedListener {

		void onSegmentChecked(int index);
	}

	public interface OnSegmentClickListener {
		void onSegmentClick(int index);
	}
}
