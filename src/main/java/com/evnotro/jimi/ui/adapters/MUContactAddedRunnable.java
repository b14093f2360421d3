/*
 * MUContactListener runs this on the adapter's executor after a contact is added. If the contact
 * manager reports that JID on the chat, it calls the adapter's scheduleRefresh with 800.
 */
package com.evnotro.jimi.ui.adapters;

import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;

final class MUContactAddedRunnable implements Runnable {
    private MUContactListener owner;
    private String jid;

    MUContactAddedRunnable(MUContactListener owner, String jid){
        this.owner = owner;
        this.jid = jid;
    }

    @Override
    public void run() {
        try {
            if(this.owner.adapter.contactManager.isContactOnChat(this.jid)) {
                this.owner.adapter.scheduleRefresh(800);
            }
        } catch (RemoteException e) {
            // Remote call errors and other failures are only logged.
            Logger.jimi().e(MUChatMsgAdapter.logTag, e.getMessage(), e);
        } catch (Exception e){
            Logger.jimi().e(MUChatMsgAdapter.logTag, e.getMessage(), e);
        }
    }
}
