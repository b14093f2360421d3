package com.evnotro.jimi.ui.adapter;

/**
 * The screen behind a SessionAdapter (PrivateChatConversationList). The conversations' rows offer
 * nothing beyond the list's own item click and context menu, so it is told of nothing.
 */
public interface SessionAdapterListener {
}
