package com.evnotro.jimi.ui;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Contact;

/**
 * Saves the local user as a contact on the thread pool, so that the chat screens find their own
 * nick and portrait, then binds the IM service on the UI thread.
 */
final class SaveContactRunnable implements Runnable {

    MainSegmentActivity activity;

    SaveContactRunnable(MainSegmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        JimiUtils.getContactService(activity).saveOrUpdate(
                new Contact(JimiUtils.getLocalUser(activity)));
        activity.runOnUiThread(new BindServiceRunnable(this));
    }
}
