package com.evnotro.jimi.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.R;
import com.evnotro.jimi.provider.SqliteErrorHandler;
import com.evnotro.jimi.ui.adapter.SessionAdapter;
import com.evnotro.jimi.ui.adapter.SessionAdapterListener;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.ui.widget.itemview.ConversationListItem;
import com.evnotro.jimi.util.AppLogger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Conversation;
import com.evnotro.jimia.models.TopicChangeListener;
import com.evnotro.jimia.xmpp.manager.XmppTopicService;

/**
 * Lists the current user's private-chat threads. It queries them again on every start and on each
 * new intent, and updates visible rows when a contact changes.
 */
public class PrivateChatConversationList extends BaseActivity
    implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, TopicChangeListener {
    private ListView sessionList;
    private View progressView;
    SessionAdapter sessionAdapter;
    private Contact dataModel;
    private SessionQueryHandler queryHandler;
    private XmppTopicService xmppSessionManager;
    private final SessionAdapterListener adapterListener = new SessionItemListener(this);

    /**
     * Installs a new adapter with no cursor, so rows only appear once a query delivers a cursor
     * through queryHandler.
     */
    private void clearPhotoCache() {
        sessionAdapter = new SessionAdapter(PrivateChatConversationList.this, null);
        sessionAdapter.setListener(adapterListener);
        sessionList.setAdapter(sessionAdapter);
    }

    private void openChat(long threadId) {
        Intent msgIntent = new Intent(PrivateChatConversationList.this, PrivateChatActivity.class);
        msgIntent.putExtra("thread_id", threadId);
        startActivity(msgIntent);
    }

    /**
     * Only children currently attached to the list are touched. A row recycled later keeps the
     * paused state it last had until the next scroll-state change.
     */
    private void setPortraitsPaused(ViewGroup list, boolean state) {
        for (int i = 0, n = list.getChildCount(); i < n; i++) {
            View v = list.getChildAt(i);
            AsyncImageView photoView = (AsyncImageView) v.findViewById(R.id.portrait);
            if (photoView != null) {
                photoView.setPaused(state);
            }
        }
    }

    /* package */ void exitApp(boolean sync) {
        // Starts the thread query for the current user's jid under token 100, which differs from
        // the 101 used for deletes. With sync true the progress view is shown first.
        try {
            if (sync) {
                initConnection();
            }
            Conversation.startQuery(queryHandler,
                100,
                "th_myjid=?",
                new String[] {
                    dataModel.getJid()
            });
        } catch (SQLiteException e) {
            // SQLite failures while starting the query are caught here, so they do not propagate
            // out of the lifecycle callbacks that call this method.
            SqliteErrorHandler.handle(this, e);
        }
    }

    private void initConnection() {
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress view that initConnection shows.
     */
    final void createPhotoFile() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * The topic service exists only after binding, so the adapter gets it here before the first
     * query runs without the progress view.
     */
    @Override
    protected void onImServiceConnected(JimiImService service) {
        super.onImServiceConnected(service);
        xmppSessionManager = service.getChatManager().getTopicService();
        sessionAdapter.setTopicService(xmppSessionManager);
        exitApp(false);
    }

    @Override
    public void onContactChanged(Contact contact) {
        // Only rows currently attached to the list are updated with the changed contact.
        for (int i = 0; i < sessionList.getChildCount(); i++) {
            View v = sessionList.getChildAt(i);
            if (v instanceof ConversationListItem) {
                ConversationListItem item = (ConversationListItem) v;
                item.updateContact(contact);
            }
        }
    }

    @Override
    protected void initAbilities2() {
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
            // Column 0 of the row cursor is taken as the thread id. A non-cursor item, or an id of
            // zero or less, skips the delete and reports the item as not handled.
            case R.id.menuDeleteSession: {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                Object object = sessionAdapter.getItem(info.position);
                long tid  = 0;
                if (object instanceof Cursor) {
                    tid = ((Cursor) object).getLong(0);
                }
                if (tid <= 0) {
                    AppLogger.getInstance().debug("PrivateChatListAcitivty",
                        "The jid you click is NULL!");
                    ret = false;
                    break;
                }
                // Token 101 marks this request as a delete for queryHandler.
                Conversation.startDelete(queryHandler, 101, tid);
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
        setContentView(R.layout.private_chat_session_activity) ;

        sessionList = (ListView) findViewById(R.id.lvPrivateChatSessions);
        sessionList.setOnItemClickListener(this);
        registerForContextMenu(sessionList);
        progressView = (View) findViewById(R.id.privateChatSessionsProgress);

        dataModel = Contact.getInstance(false);
        queryHandler = new SessionQueryHandler(this, getContentResolver());

        // The adapter must exist before binding, because onImServiceConnected calls
        // setTopicService on it.
        clearPhotoCache();
        // Binds with the application context; onResume unbinds with the same context.
        bindImService(getApplicationContext());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.chat_session_menu, menu);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        long startTime = System.currentTimeMillis();
        // The item at the clicked position is cast to a Cursor, and the thread id is read from its
        // "_id" column.
        Cursor cursor = (Cursor) sessionList.getItemAtPosition(pos);
        long tid = cursor.getLong(cursor.getColumnIndex("_id"));

        AppLogger.getInstance().debug("PrivateChatListAcitivty", "onListItemClick: " + "pos=" + pos
            + ", view=" + view + ", tid=" + tid);
        openChat(tid);

        // The measured time covers only building and sending the intent, not the chat screen's
        // startup.
        long endTime = System.currentTimeMillis();
        long startSession = endTime - startTime;
        AppLogger.getInstance().info("PrivateChatListAcitivty", "onItemClick use time:" + startSession + " ms");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        exitApp(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) {
            unbindImService(getApplicationContext());
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Portraits are paused only while flinging. Touch scrolling and idle both pass false and
        // resume them.
        final boolean pause =
            (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        setPortraitsPaused(listView, pause);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Queries again on every start because onStop drops the cursor.
        exitApp(true);
        // The listener is added in onStart and removed in onStop, so contact callbacks arrive only
        // while the activity is started.
        Contact.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the cursor while stopped; onStart queries again.
        sessionAdapter.changeCursor(null);
        Contact.removeListener(this);
    }
}
