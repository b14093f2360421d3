/*
 * Orders Message objects by calling compareTo on their timestamps; a null timestamp on the left
 * side throws NullPointerException.
 */
package com.evnotro.jimi.ui.adapters;

import com.evnotro.jimia.models.Message;

import java.util.Comparator;

final class MessageTimeComparator implements Comparator {
	
	private MUChatMsgAdapter chatAdapter;

	MessageTimeComparator(MUChatMsgAdapter adapter){
		this.chatAdapter = adapter;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		Message lh = (Message) lhs;
		Message rh = (Message) rhs;
		return lh.getTimestamp().compareTo(rh.getTimestamp());
	}

}
