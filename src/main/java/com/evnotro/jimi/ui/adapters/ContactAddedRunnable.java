/*
 * TopicContactListener runs this on JimiUtils' thread pool after a contact is added. If the
 * contact manager reports that JID on the chat, it queues a refresh of the topic list through the
 * adapter's handler.
 */
package com.evnotro.jimi.ui.adapters;

import com.evnotro.jimi.utils.Logger;

final class ContactAddedRunnable implements Runnable {
    private TopicContactListener owner;
    private String jid;

    ContactAddedRunnable(TopicContactListener owner, String jid){
        this.owner = owner;
        this.jid = jid;
    }

    @Override
    public void run() {
        try {
            if(this.owner.adapter.contactManager.isContactOnChat(this.jid)) {
                // Schedule a single delayed refresh unless one is already pending
                if(!this.owner.adapter.handler.hasMessages(0)){
                    // The 800 ms wait lets events that arrive close together share one refresh.
                    long delay = 800L;
                    if(delay > 0) {
                        this.owner.adapter.handler.sendEmptyMessageDelayed(0, delay);
                    } else {
                        this.owner.adapter.handler.sendEmptyMessage(0);
                    }
                }
            }
        }catch (Exception e){
            // Failures are logged and no refresh is queued.
            Logger.jimi().e("TopicListAdapter", e.getMessage(), e);
        }

    }
}
