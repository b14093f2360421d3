package com.evnotro.jimi.ui;

import com.evnotro.jimi.ui.adapter.TopicItemListener;
import com.evnotro.jimia.models.Topic;

/**
 * TopicInvitedActivity's listener of its rows: the ignore button clears that invitation.
 */
final class InvitedAdapterListener implements TopicItemListener {

    private TopicInvitedActivity activity;

    InvitedAdapterListener(TopicInvitedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIgnoreClick(int position, Topic topic) {
        activity.runAction(position, "clear", topic.getRoomId());
    }
}
