/*
 * TopicContactListener runs this on the thread pool when a contact changes. If the contact manager
 * reports that JID on the chat, it queues a delayed refresh of the topic list through the
 * adapter's handler.
 */
package com.evnotro.jimi.ui.adapters;

import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;

final class ContactUpdatedRunnable implements Runnable {
    private TopicContactListener owner;
    private String jid;

    ContactUpdatedRunnable(TopicContactListener owner, String jid){
        this.owner = owner;
        this.jid = jid;
    }

    @Override
    public void run() {
        //判断当前要更新的元素是否在现在的话题讨论组内
        try {
            if(this.owner.adapter.contactManager.isContactOnChat(this.jid)) {
                // Schedule a single delayed refresh unless one is already pending
                if(!this.owner.adapter.handler.hasMessages(0)){
                    // While a refresh is already queued, further updates inside the 800 ms window
                    // are folded into it instead of adding another.
                    long delay = 800L;
                    if(delay > 0) {
                        this.owner.adapter.handler.sendEmptyMessageDelayed(0, delay);
                    } else {
                        this.owner.adapter.handler.sendEmptyMessage(0);
                    }
                }
            }
        } catch (RemoteException e) {
            // Remote call errors and all other failures are logged the same way, and no refresh is
            // queued.
            Logger.jimi().e("TopicListAdapter", e.getMessage(), e);
        }catch (Exception e){
            Logger.jimi().e("TopicListAdapter", e.getMessage(), e);
        }

    }
}
