/*
 * When run, asks the session activity's chat service to clear the unread count for the jid given
 * at construction.
 */
package com.evnotro.jimi.ui;

final class ClearUnreadRunnable implements Runnable {
    
    private String jid;
    private PrivateChatSessionActivity activity;
    
    ClearUnreadRunnable(PrivateChatSessionActivity activity, String jid) {
        this.activity = activity;
        this.jid = jid;
    }
    
    @Override
    public final void run() {
        activity.chatService.clearUnread(jid);
    }
}
