package com.evnotro.jimi.ui.adapter;

import com.evnotro.jimia.models.Topic;

/**
 * The screen behind a topic list of this version (TopicListAdapter.setItemListener,
 * TopicInvitedAdapter.setListener). The topic lists' rows offer nothing beyond the list's own
 * item click; an invitation's row also has the button that ignores it.
 */
public interface TopicItemListener {

	/** The ignore button of the invitation at position (TopicInvitedAdapter). */
	default void onIgnoreClick(int position, Topic topic) {
	}
}
