/*
 * Re-reads the named privacy list into the contact manager's blocked set and works out what
 * changed against the previous contents. Entries that left the list are unblocked and new ones are
 * blocked, both on in-memory contacts and through the contact service, and the full new list is
 * then broadcast.
 */
package com.evnotro.jimia.xmpp;

import android.content.Intent;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新屏蔽列表并同步屏蔽状态的变化
 */
final class BlockListUpdater implements Runnable {
	
	private String listName;
	private PrivacyListListener holder;
	
	BlockListUpdater(PrivacyListListener holder, String listName) {
		this.holder = holder;
		this.listName = listName;
	}

	public final void run() {
		// 保存旧列表
		List<String> tempBlockList = new ArrayList<String>();
		// Snapshot taken before clearing; it is both the baseline for the diff and the fallback
		// contents if the refresh fails.
		tempBlockList.addAll(holder.contactManager.blockedContacts);
		// 刷新最新黑名单
		holder.contactManager.blockedContacts.clear();
		try {
			holder.contactManager.blockedContacts.addAll(holder.contactManager.privacyListManager.getBlockedUsersByList(listName));
		} catch (Exception e) {
			Logger.jimi().e(holder.contactManager.tag, e.getMessage(), e);
			// Restoring the snapshot makes the diff below come out empty, so nothing is flipped or
			// sent to the contact service.
			holder.contactManager.blockedContacts.addAll(tempBlockList);
		}
		// 获取最新屏蔽和解除屏蔽名单
		List<String> deleteList = new ArrayList<String>();
		List<String> addList = new ArrayList<String>();
		// Example: old [a, b] and new [b, c] give deleteList [a] and addList [c].
		for (String oldContact : tempBlockList) {
			if (!holder.contactManager.blockedContacts.contains(oldContact)) {
				deleteList.add(oldContact);
			}
		}
		for (String contact : holder.contactManager.blockedContacts) {
			if (!tempBlockList.contains(contact)) {
				addList.add(contact);
			}
		}
		// 输出最新变化
		Logger.jimi().i(holder.contactManager.tag, "最新解除屏蔽：" + deleteList);
		Logger.jimi().i(holder.contactManager.tag, "最新屏蔽：" + addList);
		// 内存中更新最新变化
		Contact contact_;
		for (String contact : deleteList) {
			// Only contacts already held in memory are flagged; the service update below covers
			// every changed jid.
			if (holder.contactManager.contacts.containsKey(contact)) {
				contact_ = (Contact) holder.contactManager.contacts.get(contact);
				contact_.setBlocked(false);
			}
		}
		for (String contact : addList) {
			if (holder.contactManager.contacts.containsKey(contact)) {
				contact_ = (Contact) holder.contactManager.contacts.get(contact);
				contact_.setBlocked(true);
			}
		}
		// 通过联系人服务更新最新变化
		if (addList.size() > 0)
			holder.contactManager.contactService.updateBlock(addList, true);
		if (deleteList.size() > 0)
			holder.contactManager.contactService.updateBlock(deleteList, false);
		
		// 发送屏蔽列表变化广播
		Intent blocklistUpdatedIntent = new Intent("action.jimi.shield.changed");
		blocklistUpdatedIntent.putExtra("blocklist", (ArrayList<String>) holder.contactManager.blockedContacts);
		holder.contactManager.service.sendBroadcast(blocklistUpdatedIntent);
	}
	
}
