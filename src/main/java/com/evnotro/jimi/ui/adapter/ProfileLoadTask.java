package com.evnotro.jimi.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;

/**
 * Fetches a contact's profile from the server into the contact itself, then tells the listening
 * screens (Contact.fireContactChanged) on the main thread. A failure leaves the contact as it was.
 */
public class ProfileLoadTask extends AsyncTask<Contact, Void, Contact> {

	private final Context context;
	private Contact contact;

	public ProfileLoadTask(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected Contact doInBackground(Contact... params) {
		contact = params[0];
		try {
			return JimiUtils.getJimiApi(context).getUserInfo(contact.getJId());
		} catch (Exception e) {
			Logger.jimi().e("ProfileLoadTask", e.getMessage(), e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Contact profile) {
		if (profile != null) {
			contact.update(profile);
			Contact.fireContactChanged(contact);
		}
	}
}
