/*
 * Loads a contact by JID on a background thread, then on the UI thread fills the row holder's name
 * and avatar with it. TopicListAdapter.bindView starts it when the cursor lacks the creator's nick
 * or portrait.
 */
package com.evnotro.jimi.ui.adapters;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;

final class ContactFetchTask extends AsyncTask<String, Integer, Contact> {

    private TopicListAdapter adapter;
    private TopicViewHolder holder;

    ContactFetchTask(TopicListAdapter adapter, TopicViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    private Contact fetchContact(String... params){
        String jid = params[0];
        Contact contact = null;
        try {
            // Errors, including a contactManager not yet set, are logged and null is returned, so
            // onPostExecute leaves the row as bindView set it.
            contact = this.adapter.contactManager.getContactWithJidForce(jid);
        } catch (Exception e) {
            Logger.jimi().e("TopicListAdapter", e);
        }
        return contact;
    }

    @Override
    protected Contact doInBackground(String... params) {
        return fetchContact(params);
    }

    @Override
    protected void onPostExecute(Contact contact) {
        if(contact !=null){
            holder.nameView.setText(contact.getNickName());
            if(!TextUtils.isEmpty(contact.getPortrait())) {
                // Reuses the adapter's shared builder: portrait "p1" gives imageBaseUrl followed
                // by "p1.jpg".
                this.adapter.urlBuilder.setLength(0);
                this.adapter.urlBuilder.append(adapter.imageBaseUrl);
                this.adapter.urlBuilder.append(contact.getPortrait());
                this.adapter.urlBuilder.append(".jpg");
                holder.avatar.setUrl(this.adapter.urlBuilder.toString());
            }
        }
    }
}
