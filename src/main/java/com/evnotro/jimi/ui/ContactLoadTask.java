package com.evnotro.jimi.ui;

import android.os.AsyncTask;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;

/**
 * Loads a contact by jid off the UI thread and opens the chat with it when it is found.
 */
final class ContactLoadTask extends AsyncTask<String, Void, Object> {
    
    private PrivateChatServiceConnection connection;
    
    ContactLoadTask(PrivateChatServiceConnection connection) {
        this.connection = connection;
    }
    
    private Contact loadContact(String ... args) {
        Contact contact = null;
        try {
            // args[0] is the jid. A missing argument or a failed lookup is logged and yields null.
            String withId = args[0];
            contact = connection.activity.contactManager.getContactWithJidForce(withId);
        } catch (Exception e) {
            Logger.jimi().e("PrivateChatActivity", e);
        }
        return contact;
    }

    @Override
    protected final Object doInBackground(String ... params) {
        return loadContact(params);
    }

    @Override
    protected final void onPostExecute(Object r) {
        Contact contact = (Contact) r;
        // A null contact leaves the chat untouched.
        if(contact != null)
            connection.activity.changeCurrentChat(contact);
    }
}
