/*
 * Lists the local user's private chat sessions. onCreate shows the empty view and queues a
 * SessionQueryRunnable for the user's jid on the executor; hideEmptyView hides that view again.
 * Tapping a row reads the "u_jid" column of the row's cursor, opens PrivateChatActivity with that
 * jid and queues a ClearUnreadRunnable. The context menu's delete item removes the session for the
 * pressed row through ChatService.
 */
package com.evnotro.jimi.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.service.ChatService;

import java.util.concurrent.Executor;

public class PrivateChatSessionActivity extends BaseActivity implements
		OnItemClickListener {

	ListView listView;
	PrivateChatListAdapter adapter;
	Cursor cursor;
	ChatService chatService;

	View emptyView;

	private Executor executor;

	private LocalUser localUser;

	void hideEmptyView() {
		emptyView.setVisibility(View.GONE);
	}

	@Override
	protected boolean onBackIntercept() {

		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		boolean consumed = true;

		switch (menuItem.getItemId()) {
		case R.id.menu_contact_delete:
			AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) menuItem
					.getMenuInfo();

			// Only a Cursor item is read; any other item leaves the jid null.
			Object session = adapter.getItem(menuInfo.position);

			String contactJId = null;
			if (session instanceof Cursor) {
				Cursor cursor = (Cursor) session;
				int column = cursor.getColumnIndex("u_jid");
				contactJId = cursor.getString(column);
			}

			// Returning false for an empty jid lets normal menu processing continue.
			if (TextUtils.isEmpty(contactJId)) {
				Logger.jimi().d("PrivateChatListAcitivty",
						"The jid you click is NULL!");
				consumed = false;
			} else {
				chatService.deleteSession(contactJId);
				consumed = true;
			}
			break;

		default:
			// Other menu items go to the base class.
			consumed = super.onContextItemSelected(menuItem);
		}

		return consumed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ensureStrictMode();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_session);

		listView = (ListView) findViewById(R.id.session_list);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);

		emptyView = findViewById(R.id.empty_chats);

		executor = JimiUtils.getExecutor(this);
		localUser = JimiUtils.getLocalUser(this);

		chatService = JimiUtils.getChatService(this);

		// The empty view stays visible when there is no local user or executor, since nothing is
		// queried then.
		emptyView.setVisibility(View.VISIBLE);
		if (localUser != null && executor != null) {
			String jid = localUser.getJId();
			executor.execute(new SessionQueryRunnable(this, jid));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		// Every long-pressed row gets the same menu.
		inflater.inflate(R.menu.action_chat_session, menu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is read the same way as in the context menu handler above.
		Object session = adapter.getItem(position);

		String contactJId = null;

		if (session instanceof Cursor) {
			Cursor cursor = (Cursor) session;
			int column = cursor.getColumnIndex("u_jid");
			contactJId = cursor.getString(column);
		}

		if (TextUtils.isEmpty(contactJId)) {
			Logger.jimi().d("PrivateChatListAcitivty",
					"The jid you click is NULL!");
		} else {
			Intent intent = new Intent(this, PrivateChatActivity.class);
			// PrivateChatActivity gets the contact under the "jid" extra.
			intent.putExtra("jid", contactJId);
			startActivity(intent);

			// The unread count is cleared on the executor, after the chat screen has been started.
			executor.execute(new ClearUnreadRunnable(this, contactJId));
		}
	}

}
