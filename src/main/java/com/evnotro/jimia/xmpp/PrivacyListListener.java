/*
 * Handles privacy-list callbacks and logs them under the ContactManager's tag. setPrivacyList only
 * writes log lines. updatedPrivacyList passes a BlockListUpdater to JimiUtils.runOnThreadPool,
 * using the manager's service.
 */
package com.evnotro.jimia.xmpp;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.IPrivacyListListener;

import java.util.List;

final class PrivacyListListener extends IPrivacyListListener.Stub {

	final ContactManager contactManager;
	
	PrivacyListListener(ContactManager contactManager) {
		this.contactManager = contactManager;
	}
	
	@Override
	public final void setPrivacyList(String listName, List privacyItems) {
		Logger.jimi().d(contactManager.tag, "BEGIN PrivacyListListener >>>>>>> setPrivacyList.");
		Logger.jimi().d(contactManager.tag, ">>>>> "+listName+" has been setted.");
		Logger.jimi().d(contactManager.tag, "END PrivacyListListener >>>>>>>> setPrivacyList.");
	}
	
    @Override
    public final void updatedPrivacyList(String listName) {
    	Logger.jimi().d(contactManager.tag, "隐私列表监听器:update the block user list");
        // An exception thrown while scheduling is logged here and not passed back to the caller.
        try {
        	JimiUtils.runOnThreadPool(contactManager.service, 
        			new BlockListUpdater(this, listName));
        } catch(Exception exception) {
        	Logger.jimi().e(contactManager.tag, exception.getMessage(), exception);
        }
    }
}
