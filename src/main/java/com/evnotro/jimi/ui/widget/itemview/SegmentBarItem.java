/*
 * Binds one segmented list entry to views from its inflated layout. A CheckableImageButton holds
 * the checked and checkable state, and optional TextViews show a title and an unread count.
 * onFinishInflate looks these children up, so every check-state method needs inflation to have
 * finished first. Check changes and clicks on the button are passed through small listener objects
 * to the item's own listeners.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.CheckableImageButton;
import com.evnotro.jimi.ui.widget.SegmentedView;

/**
 * 单独的信息条目控件
 * 
 * 
 */
public class SegmentBarItem extends SegmentedView {
	
	private CheckableImageButton checkButton;
	private TextView unreadBadge, titleView;

	public SegmentBarItem(Context context) {
		super(context);
	}

	public SegmentBarItem(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public SegmentBarItem(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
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
		
		this.checkButton = (CheckableImageButton) findViewById(R.id.item_check);
		this.checkButton.setOnCheckChangedListener(new SegmentBarItemCheckListener(this));
		this.checkButton.setOnClickListener(new SegmentBarItemClickListener(this));
		
		View unread = findViewById(R.id.item_unread);
		// The cast happens only for a TextView; otherwise the field stays null and setUnread
		// leaves the badge alone.
		if (unread instanceof TextView) {
			this.unreadBadge = (TextView) unread;
		}
		
		View title = findViewById(R.id.item_title);
		if (title instanceof TextView) {
			this.titleView = (TextView) title;
		}
	}

	@Override
	public void setCheckable(boolean checkable) {
		this.checkButton.setCheckable(checkable);
	}

	/** 
	 * 设置条目的多选控件背景图片
	 * @param rsId 图片 ID
	 */
	public void setCheckableBtnBackground(int rsId) {
		this.checkButton.setBackgroundResource(rsId);
	}
	
	/** 
	 * 设置条目的多选控件背景图片
	 * @param drawable 背景图片
	 */
	public void setCheckableBtnBackground(Drawable drawable) {
		this.checkButton.setBackgroundDrawable(drawable);
	}
	
	@Override
	public void setChecked(boolean checked) {
		this.checkButton.setChecked(checked);		
	}

	@Override
	public void setTitle(String title) {
		if (this.titleView != null) {
			// A null or empty title hides the view instead of showing blank text.
			if (TextUtils.isEmpty(title)) {
				this.titleView.setVisibility(View.GONE);
			} else {
				this.titleView.setText(title);
				this.titleView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setUnread(int n) {
		if (this.unreadBadge != null) {
			if (n > 0) {
				// Counts above 99 are capped, so 150 shows as "99+" and 5 shows as "5". Zero or a
				// negative count hides the badge.
				if (n > 99) {
					this.unreadBadge.setText("99+");
				} else {
					this.unreadBadge.setText(n+"");
				}
				
				this.unreadBadge.setVisibility(View.VISIBLE);
			} else {
				this.unreadBadge.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void toggle() {
		this.checkButton.toggle();
	}
}
