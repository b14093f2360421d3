/*
 * Reacts to broadcasts about blocking the chat dialog's contact. After a successful change it
 * toasts whether the contact is now blocked or unblocked. After a failed block or unblock it
 * toasts the failure and sets the dialog's checkbox back to its earlier state. It reads the
 * dialog's contact, context and checkbox directly, so those must be set before broadcasts arrive.
 */
package com.evnotro.jimi.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;

import java.util.ArrayList;

/**
 * 屏蔽用户后的处理广播
 * 
 */
final class ShieldReceiver extends BroadcastReceiver {
	
	private ChatDialog dialog;
	
	ShieldReceiver(ChatDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// A null or empty action is ignored, so the equals checks below never run on null.
		if (TextUtils.isEmpty(action)) {
			return;
		}
		
		// 成功修改状态
		if (action.equals("action.jimi.shield.changed")) {
			Logger.jimi().d("ChatDialog", "屏蔽状态成功改变");

			if (this.dialog.contact != null) {
				ArrayList<String> blocklist = intent.getStringArrayListExtra("blocklist");

				// Whether the contact's JId appears in the broadcast's blocklist extra picks the
				// blocked or the unblocked confirmation.
				if (blocklist.contains(this.dialog.contact.getJId())) {
					NotificationUtils.ToastReasonForMsg(this.dialog.context, this.dialog.context.getString(R.string.shield_contact_confirm));
				} else {
					NotificationUtils.ToastReasonForMsg(this.dialog.context, this.dialog.context.getString(R.string.unshield_contact_confirm));
				}
			}

		} else if (action.equals("action.jimi.shield.failed")) {
			// 屏蔽失败
			Logger.jimi().d("ChatDialog", "屏蔽失败");

			NotificationUtils.ToastReasonForMsg(this.dialog.context, this.dialog.context.getString(R.string.shield_contact_failed));
			
			// 还原状态
			this.dialog.shieldCheckBox.setChecked(false);
			
		} else if (action.equals("action.jimi.unshield.failed")) {
			// 解除屏蔽失败
			Logger.jimi().d("ChatDialog", "解除屏蔽失败");

			NotificationUtils.ToastReasonForMsg(this.dialog.context, this.dialog.context.getString(R.string.unshield_contact_failed));
			
			// 还原状态.
			this.dialog.shieldCheckBox.setChecked(true);
		}
	}
}
