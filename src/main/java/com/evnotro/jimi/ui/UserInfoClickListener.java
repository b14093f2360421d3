package com.evnotro.jimi.ui;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.models.Contact;

/**
 * UserInfoActivity's buttons: the Weibo icon, the load-more row, send message, and the block
 * and report actions (dialog 1, with the report reasons in dialog 2).
 */
final class UserInfoClickListener implements View.OnClickListener {

	private UserInfoActivity activity;

	UserInfoClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Contact user = activity.user;
		if (user == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.sns_imageview_sina:
			Intent weibo = new Intent(activity, MyWeiboActivity.class);
			weibo.putExtra("JID", user.getJId());
			weibo.putExtra("UID", user.getWeiboId());
			activity.startActivity(weibo);
			break;
		case R.id.user_info_send_btn:
			// Saved first, so the chat and the chat list know the contact.
			JimiUtils.runOnThreadPool(activity, new Runnable() {
				@Override
				public void run() {
					JimiUtils.getContactService(activity).saveSafely(user);
				}
			});
			Intent chat = new Intent(activity, PrivateChatActivity.class);
			chat.putExtra("contact", user);
			activity.startActivity(chat);
			break;
		case R.id.user_info_black_btn:
			activity.showDialog(1);
			break;
		case R.id.user_info_add_black:
			activity.dismissDialog(1);
			toggleBlock(user);
			break;
		case R.id.user_info_report:
			activity.dismissDialog(1);
			activity.showDialog(2);
			break;
		default:
			if (v == activity.loadMoreItem) {
				activity.loadMoreItem.setStatus(1);
				UserInfoActivity.loadTopics(activity, activity.pageNumber);
			}
			break;
		}
	}

	/**
	 * Adds the user to the block list, or takes them off it; dialog 1 is built again next time
	 * with the other label.
	 */
	private void toggleBlock(Contact user) {
		boolean block = !user.isBlocked();
		try {
			// Before the IM service is bound there is no contact manager to ask.
			if (activity.chatManager == null) {
				throw new RemoteException();
			}
			if (block) {
				activity.chatManager.blockContact(user.getJId());
			} else {
				activity.chatManager.unblockContact(user.getJId());
			}
			user.setBlocked(block);
			activity.removeDialog(1);
			NotificationUtils.ToastReasonForMsg(activity, activity.getString(block
					? R.string.shield_contact_confirm : R.string.unshield_contact_confirm));
		} catch (RemoteException e) {
			Logger.jimi().e("UserInfoActivity", e.getMessage(), e);
			NotificationUtils.ToastReasonForMsg(activity, activity.getString(block
					? R.string.shield_contact_failed : R.string.unshield_contact_failed));
		}
	}
}
