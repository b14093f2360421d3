/*
 * A one-to-one chat room that behaves like ChatRoom, except that it uses the private-message toast
 * text to announce new messages.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.NotificationUtils;

public class PrivateChatRoom extends ChatRoom {

	public PrivateChatRoom(Context context) {
		super(context);
	}

	public PrivateChatRoom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrivateChatRoom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void promptNewMsg() {
		NotificationUtils.ToastReasonForMsg(getContext(), getContext()
				.getString(R.string.toast_private_new_message));
	}
}
