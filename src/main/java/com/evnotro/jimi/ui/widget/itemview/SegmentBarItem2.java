/*
 * Wraps an inner CheckableButton so that a segment of a segmented bar reports and changes its
 * checkable and checked state through that button, and shows an optional unread badge.
 * onFinishInflate finds the button and badge and attaches listeners that receive this item, so
 * every delegating method works only after inflation has finished.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.checkableview.CheckableButton;
import com.evnotro.jimi.ui.widget.CheckableItemView;

/**
 * 分段条目
 */
public class SegmentBarItem2 extends CheckableItemView {
	
	/**
	 * Found in onFinishInflate; all check-state methods forward to it, and only setTitle tolerates
	 * it being null.
	 */
	private CheckableButton checkButton;
	private TextView unreadView;

	public SegmentBarItem2(Context context) {
		super(context);
	}

	public SegmentBarItem2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SegmentBarItem2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isCheckable() {
		return checkButton.isCheckable();
	}

	@Override
	public boolean isChecked() {
		return checkButton.isChecked();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		checkButton = (CheckableButton) findViewById(R.id.jm_segmented_bar_check2);
		checkButton.setOnCheckedChangeListener(new CheckedChangeListener(this));
		checkButton.setOnClickListener(new CheckClickListener(this));
		// The unread view is kept only when it is a TextView; otherwise the field stays null and
		// setUnread does nothing.
		View unreadView = findViewById(R.id.jm_segmented_bar_unread);
		if (unreadView instanceof TextView) {
			this.unreadView = (TextView) unreadView; 
		}
	}

	public void setCheckBackground(int resId) {
		checkButton.setBackgroundResource(resId);
	}

	public void setCheckMarkDrawable(int resId) {
		checkButton.setButtonDrawable(resId);
	}

	@Override
	public void setCheckable(boolean checkable) {
		checkButton.setCheckable(checkable);
	}

	@Override
	public void setChecked(boolean checked) {
		checkButton.setChecked(checked);
	}

	public void setLeftDrawable(int resId) {
		Drawable left = getResources().getDrawable(resId);
		checkButton.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
	}

	@Override
	public void setTitle(String title) {
		if (checkButton != null) {
			checkButton.setText(title == null ? "" : title);
		}
	}

	@Override
	public void setUnread(int unread) {
		// Counts above 99 are capped, so 150 shows "99+" and 7 shows "7", while zero or a negative
		// count hides the badge with GONE.
		if (unreadView != null) {
			if (unread > 0) {
				if (unread > 99) {
					unreadView.setText("99+");
				} else {
					unreadView.setText("" + unread);
				}
				unreadView.setVisibility(View.VISIBLE);
			} else {
				unreadView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void toggle() {
		checkButton.toggle();
	}

}
