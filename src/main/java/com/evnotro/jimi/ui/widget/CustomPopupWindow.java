package com.evnotro.jimi.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup window tied to an anchor view; a touch outside it dismisses it.
 */
public class CustomPopupWindow {
	protected final View anchor;
	final PopupWindow window;
	private View root;

	public CustomPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		window.setTouchInterceptor(new PopupTouchDismissListener(this));
	}

	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}

	/**
	 * Readies the window before it is shown: wrap-content size, focusable, dismissed from outside.
	 */
	protected void preShow() {
		if (root == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void dismiss() {
		window.dismiss();
	}
}
