/*
 * Holds an optional icon, title and click listener for one action entry. Each field starts null
 * and changes only through the constructor or setters, with no checks.
 */
package com.evnotro.jimi.ui.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 带图标、标题和点击事件的操作项.
 * 
 */
public class ActionItem {
	private Drawable icon;
	private String title;
	private View.OnClickListener listener;

	public ActionItem() {}
	
	/**
	 * Only the icon is set; title and listener stay null until their setters are called.
	 */
	public ActionItem(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
	
	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	/**
	 * 设置点击事件.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
