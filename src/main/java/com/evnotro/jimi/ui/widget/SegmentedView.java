/*
 * Abstract base for the checkable segments a SegmentedBar holds; subclasses supply checkability,
 * title and unread count. The check-change and click listeners are kept in public fields.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public abstract class SegmentedView extends FrameLayout implements Checkable {
    public SegmentedView.OnCheckedChangeListener mOnCheckedChangeListener;
    public View.OnClickListener mOnClickListener;

    public SegmentedView(Context context) {
	super(context);
    }

    public SegmentedView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public SegmentedView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    public abstract boolean isCheckable();

    public abstract void setCheckable(boolean canCheck);

    public void setOnCheckChangedListener(SegmentedView.OnCheckedChangeListener listener) {
	mOnCheckedChangeListener = listener;
    }

    /**
     * Overrides View's setter: the listener is only stored in mOnClickListener and is not passed
     * to View. The view is made clickable if it is not already.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
	if (!isClickable()) {
	    setClickable(true);
	}
	mOnClickListener = onClickListener;
    }

    public abstract void setTitle(String title);

    public abstract void setUnread(int unread);

	public interface OnCheckedChangeListener {
		void onCheckedChanged(View segView, boolean isChecked);
	}
}
