/*
 * Ties the conversation list's row events to the screen through the activity reference it keeps.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimi.ui.adapter.SessionAdapterListener;

/**
 * PrivateChatConversationList's listener of its rows (SessionAdapter.setListener).
 */
final class SessionItemListener implements SessionAdapterListener {

    private PrivateChatConversationList activity;

    SessionItemListener(PrivateChatConversationList activity) {
        this.activity = activity;
    }
}
