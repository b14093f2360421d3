/*
 * Lists the local user's chat sessions from the sessions content provider and opens a chat when a
 * row is tapped. onCreate builds the list, an adapter with no cursor and a SessionQueryHandler,
 * then binds to the IM service; once the service connects, the contact manager goes to the adapter
 * and a query starts. onStart queries again and registers for contact changes, and onStop drops
 * the adapter's cursor and unregisters, so rows are only held while the screen is visible.
 * Portrait loading pauses during flings, and a context menu deletes a session through the chat
 * service.
 */
package com.evnotro.jimi.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.R;
import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimi.ui.adapter.SessionAdapter;
import com.evnotro.jimi.ui.adapter.SessionAdapterListener;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.ui.widget.itemview.ConversationListItem;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.ContactChangeListener;
import com.evnotro.jimia.xmpp.aidl.IContactManager;

public class PrivateChatConversationList extends BaseActivity
    implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ContactChangeListener {
    private ListView sessionList;
    private View progressView;
    SessionAdapter sessionAdapter;
    private LocalUser localUser;
    private SessionQueryHandler queryHandler;
    private IContactManager contactManager;
    /**
     * Created with the activity itself and handed to every adapter that installAdapter builds.
     */
    private final SessionAdapterListener adapterListener = new SessionItemListener(this);

    /**
     * The adapter starts with a null cursor, so the list shows nothing until a query result is set
     * on it.
     */
    private void installAdapter() {
        sessionAdapter = new SessionAdapter(PrivateChatConversationList.this, null);
        sessionAdapter.setListener(adapterListener);
        sessionList.setAdapter(sessionAdapter);
    }

    /**
     * The jid travels under the extra key "jid"; the unread count for that jid is cleared right
     * after the chat screen is requested, not when it closes.
     */
    private void openChat(String jid) {
        Intent msgIntent = new Intent(PrivateChatConversationList.this, PrivateChatActivity.class);
        msgIntent.putExtra("jid", jid);
        startActivity(msgIntent);
        JimiUtils.getChatService(this).clearUnread(jid);
    }

    /**
     * Only the child views currently attached to the list are visited, not every adapter row; a
     * row without a portrait view is skipped.
     */
    private void setPortraitsPaused(ViewGroup list, boolean paused) {
        for (int i = 0, n = list.getChildCount(); i < n; i++) {
            View v = list.getChildAt(i);
            AsyncImageView photoView = (AsyncImageView) v.findViewById(R.id.portrait);
            if (photoView != null) {
                photoView.setPaused(paused);
            }
        }
    }

    /* package */ void startQuery(boolean sync) {
        // Starts the thread query for the current user's jid under token 100. With sync true the
        // progress view is shown first. Column 0 is the thread id.
        try {
            if (sync) {
                showProgress();
            }
            String jid = localUser.getJId();
            // The same jid is bound to all three owner columns, so only session, user and message
            // rows of the current account match; the null sort order leaves ordering to the
            // provider.
            queryHandler.startQuery(100, null, DBTables.Sessions.CONTENT_URI,
                new String[] {
                    "s_id AS _id", "u_jid", "u_nick", "u_portrait", "m_time", "m_body", "s_unread"
                },
                "u_myjid=? AND s_myjid=? AND m_myjid=?",
                new String[] {
                    jid, jid, jid
            }, null);
        } catch (SQLiteException e) {
            Logger.db().e("PrivateChatConversationList", e);
        }
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress view that showProgress shows.
     */
    final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onImServiceConnected(JimiImService service) {
        super.onImServiceConnected(service);
        try {
            // If this call fails, the field keeps its earlier value, null on a first connection,
            // and that value is still given to the adapter and the query still runs.
            contactManager = service.getXmppManager().getContactManager();
        } catch (RemoteException e) {
            Logger.jimi().e("PrivateChatConversationList", e.getMessage(), e);
        }
        sessionAdapter.setContactManager(contactManager);
        // Passing false means no progress view is shown for this query.
        startQuery(false);
    }

    @Override
    public void onContactChanged(Contact contact) {
        // Only visible rows are told about the change; rows scrolled off screen get fresh data
        // when they are bound again.
        for (int i = 0; i < sessionList.getChildCount(); i++) {
            View v = sessionList.getChildAt(i);
            if (v instanceof ConversationListItem) {
                ConversationListItem item = (ConversationListItem) v;
                item.onContactUpdated(contact);
            }
        }
    }

    @Override
    protected void initAbilities() {
        bindServiceNeeded = true;
    }

    @Override
    protected boolean shouldExitOnBack() {
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case R.id.menu_contact_delete: {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                Object object = sessionAdapter.getItem(info.position);
                // tid stays 0 when the item is not a Cursor, which sends the code into the failure
                // branch below.
                long tid  = 0;
                if (object instanceof Cursor) {
                    tid = ((Cursor) object).getLong(0);
                }
                // A zero or negative id, including the non-Cursor case, logs and returns false
                // without deleting anything.
                if (tid <= 0) {
                    Logger.jimi().d("PrivateChatListAcitivty",
                        "The jid you click is NULL!");
                    ret = false;
                    break;
                }
                // The thread goes with its messages; the list follows the sessions' change.
                Cursor thread = (Cursor) object;
                // The delete is keyed by the row's u_jid, not by the thread id checked above.
                JimiUtils.getChatService(this).deleteSession(
                    thread.getString(thread.getColumnIndex("u_jid")));
                break;
            }
            default: {
                ret = super.onContextItemSelected(item);
                break;
            }
        }

        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onAfterCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_session) ;

        sessionList = (ListView) findViewById(R.id.session_list);
        sessionList.setOnItemClickListener(this);
        sessionList.setOnScrollListener(this);
        // Long-pressing a row now builds the menu in onCreateContextMenu, and the chosen item
        // reaches onContextItemSelected.
        registerForContextMenu(sessionList);
        // The view with id empty_chats serves as the progress indicator that showProgress and
        // hideProgress toggle.
        progressView = findViewById(R.id.empty_chats);

        localUser = JimiUtils.getLocalUser(this);
        queryHandler = new SessionQueryHandler(this, getContentResolver());

        // The adapter must exist before binding, because onImServiceConnected calls
        // setContactManager on it.
        installAdapter();
        // Binds with the application context; onDestroy unbinds with the same context.
        bindImService(getApplicationContext());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Every row gets the same menu; which row was pressed is read later from the item's menu
        // info.
        getMenuInflater().inflate(R.menu.action_chat_session, menu);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // The timing covers the whole handler, including starting the chat screen.
        long startTime = System.currentTimeMillis();
        // The item at the clicked position is cast to a Cursor, and the thread id is read from its
        // "_id" column, the contact's jid from "u_jid".
        Cursor cursor = (Cursor) sessionList.getItemAtPosition(pos);
        // "_id" is the alias given to s_id in the query's projection.
        long tid = cursor.getLong(cursor.getColumnIndex("_id"));

        Logger.jimi().d("PrivateChatListAcitivty", "onListItemClick: " + "pos=" + pos
            + ", view=" + view + ", tid=" + tid);
        openChat(cursor.getString(cursor.getColumnIndex("u_jid")));

        long endTime = System.currentTimeMillis();
        long elapsed = endTime - startTime;
        Logger.jimi().i("PrivateChatListAcitivty", "onItemClick use time:" + elapsed + " ms");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reloads the sessions with the progress view shown.
        startQuery(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindImService(getApplicationContext());
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Only SCROLL_STATE_FLING pauses; idle and finger-drag scrolling resume loading, so
        // portraits still load while the user drags slowly.
        final boolean pause =
            (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        setPortraitsPaused(listView, pause);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a first launch this query can run alongside the one that onImServiceConnected starts.
        startQuery(true);
        Contact.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cursor is released while the screen is stopped; the query in onStart fills the list
        // again.
        sessionAdapter.changeCursor(null);
        Contact.removeListener(this);
    }
}
