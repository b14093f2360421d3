package com.evnotro.jimi.ui;

import com.evnotro.jimia.models.Contact;

import java.util.Comparator;

/**
 * Orders the contacts to invite as their index shows them: by index letter ('#' first), then by
 * nick, case aside.
 */
final class TopicInviteComparator implements Comparator {

    private TopicInviteActivity activity;

    TopicInviteComparator(TopicInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object a, Object b) {
        InviteContactAdapter adapter = activity.contactAdapter;
        int bySection = adapter.sectionOf((Contact) a) - adapter.sectionOf((Contact) b);
        if (bySection != 0) {
            return bySection;
        }
        return InviteContactAdapter.nameOf((Contact) a).compareToIgnoreCase(
            InviteContactAdapter.nameOf((Contact) b));
    }
}
