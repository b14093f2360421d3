package com.evnotro.jimi.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.evnotro.jimia.models.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs TopicInviteActivity's contacts query off the main thread; the contacts, in index order,
 * go to the list.
 */
final class InviteQueryHandler extends AsyncQueryHandler {

    private TopicInviteActivity activity;

    InviteQueryHandler(TopicInviteActivity activity, ContentResolver resolver) {
        super(resolver);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        List contacts = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor));
            }
            cursor.close();
        }
        Collections.sort(contacts, activity.comparator);
        activity.contactAdapter.setContacts(contacts);
        activity.hideProgress();
    }
}
