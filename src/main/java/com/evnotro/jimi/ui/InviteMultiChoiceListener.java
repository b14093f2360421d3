package com.evnotro.jimi.ui;

import com.evnotro.jimi.ui.widget.MultiChoiceListener;

/**
 * TopicInviteActivity's listener of its checked contacts: the title button counts them.
 */
final class InviteMultiChoiceListener implements MultiChoiceListener {

    private TopicInviteActivity activity;

    InviteMultiChoiceListener(TopicInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        activity.updateTitleCount();
    }
}
