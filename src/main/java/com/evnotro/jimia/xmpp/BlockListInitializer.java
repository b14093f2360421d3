/*
 * Loads the "blocklist" privacy list into the manager's blocked set, creating the list with one
 * placeholder jid entry when it is empty, then makes it the active list and pushes the resulting
 * set to the contact service.
 */
package com.evnotro.jimia.xmpp;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.PrivacyListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载屏蔽列表，不存在时初始化
 */
final class BlockListInitializer implements Runnable {
	
	private ContactManager manager;
	
	BlockListInitializer(ContactManager manager) {
		this.manager = manager;
	}
	
	public final void run() {
		
		// Cleared up front, so a failed lookup leaves the set empty and the contact service below
		// is updated with no blocked users.
		manager.blockedContacts.clear();
		
		try {
			List<String> blocks = manager.privacyListManager.getBlockedUsersByList("blocklist");
			if (blocks.size() > 0) {
				manager.blockedContacts.addAll(blocks);
			}
			else {
				Logger.jimi().d(manager.tag, "<><><><><><><><><>INIT BLOCKLIST<><><><><><><><>");
				// 初始化屏蔽列表，加入一条记录
				List<PrivacyListItem> items = new ArrayList<PrivacyListItem>();
				items.add(new PrivacyListItem(org.jivesoftware.smack.packet.PrivacyItem.Type.jid.name(), "init"));
				manager.privacyListManager.createPrivacyList("blocklist", items);
			}
			//设置当前生效的屏蔽列表
			manager.privacyListManager.setActivePrivacyList("blocklist");
		} catch (Exception se){
			Logger.jimi().e(manager.tag, se.getMessage(), se);
		}
		
		manager.contactService.updateByBlockList(manager.blockedContacts);
	}
}
