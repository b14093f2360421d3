package com.evnotro.jimi.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.itemview.ConversationListItem;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Conversation;
import com.evnotro.jimia.xmpp.aidl.IContactManager;

/**
 * The private-chat threads of the sessions query (the _id column is the thread id), one
 * ConversationListItem a row. The rows follow the sessions as messages come and go.
 */
public class SessionAdapter extends CursorAdapter {

	private final LayoutInflater inflater;
	private SessionAdapterListener listener;
	private IContactManager contactManager;

	public SessionAdapter(Context context, Cursor c) {
		// true: the cursor is queried again when the sessions change.
		super(context, c, true);
		inflater = LayoutInflater.from(context);
	}

	public void setListener(SessionAdapterListener listener) {
		this.listener = listener;
	}

	/**
	 * The contact manager of the IM service: a thread shows the contact it holds, the one that
	 * changes when a profile comes in.
	 */
	public void setContactManager(IContactManager contactManager) {
		this.contactManager = contactManager;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.conversation_list_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((ConversationListItem) view).setConversation(context,
				new Conversation(contact(cursor), cursor));
	}

	/** The thread's contact: the contact manager's, else one of the row's user columns. */
	private Contact contact(Cursor cursor) {
		String jid = cursor.getString(cursor.getColumnIndex("u_jid"));
		Contact contact = null;
		try {
			contact = contactManager == null ? null : contactManager.getContactWithJid(jid);
		} catch (RemoteException e) {
			Logger.jimi().e("SessionAdapter", e.getMessage(), e);
		}
		if (contact == null) {
			contact = new Contact(jid);
			contact.setNickName(cursor.getString(cursor.getColumnIndex("u_nick")));
			contact.setPortrait(cursor.getString(cursor.getColumnIndex("u_portrait")));
		}
		return contact;
	}
}
