package com.evnotro.jimi.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.R;
import com.evnotro.jimi.pulltorefresh.PullRefreshListener;
import com.evnotro.jimi.ui.adapter.ProgressCancelListener;
import com.evnotro.jimi.ui.adapter.TopicItemListener;
import com.evnotro.jimi.ui.widget.LoadMoreListener;
import com.evnotro.jimi.ui.widget.PullToRefreshLoadMoreListView;
import com.evnotro.jimi.ui.widget.itemview.TopicInvitedListItem;
import com.evnotro.jimi.util.ViewUtils;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.TopicChangeListener;
import com.evnotro.jimia.xmpp.manager.ChatManager;
import com.evnotro.jimia.xmpp.manager.XmppTopicService;

import java.util.concurrent.Executor;

/**
 * Shows pending topic invitations with pull-to-refresh and paging, and closes itself once the list
 * is empty.
 */
public class TopicInvitedActivity extends CustomTitleActivity implements PullRefreshListener,
    LoadMoreListener, TopicChangeListener {
    PullToRefreshLoadMoreListView listView;
    ProgressCancelListener adapter;
    ChatManager chatService;
    private XmppTopicService xmppSessionManager;
    private InvitedListTask loadTask;
    private Executor executor;
    /* package */final InvitedEventCallback eventCallback = new InvitedEventCallback(this);
    private TopicItemListener adapterListener = new InvitedAdapterListener(this);

    /* package */final void runAction(int tan, String action, String arg) {
        // A "clear" with an empty arg returns before doing anything. Otherwise the list is updated
        // first, the action is handed to the executor, and the screen finishes if no items remain.
        if (action.equals("clear")) {
            if (TextUtils.isEmpty(arg)) {
                return;
            }
            adapter.removeItem(tan);
        } else if (action.equals("clearall")) {
            adapter.removeAll();
        }
        executor.execute(new InvitedActionRunnable(this, action, arg));
        finishIfEmpty();
    }

    private void startLoadTask(int page) {
        // Any running load is cancelled first, so refresh and load-more never hold two tasks at
        // once.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new InvitedListTask(this, this);
        loadTask.execute(Integer.valueOf(page));
    }

    private void finishIfEmpty() {
        if (adapter.getCount() <= 0) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Page 0 is the first page. Load-more asks for the next one, e.g. page 3 after page 2.
        startLoadTask(0);
    }

    @Override
    public void onLoadMore() {
        startLoadTask(listView.getLastPage() + 1);
    }

    @Override
    protected void onOptionSelected(int optionId) {
        switch (optionId) {
            case 0: // Clear all
            {
                // Skipped on an empty list, where runAction would simply finish the activity.
                if (adapter.getCount() > 0) {
                    runAction(0, "clearall", null);
                }
                break;
            }
        }
    }

    @Override
    protected void onImServiceConnected(JimiImService service) {
        super.onImServiceConnected(service);
        chatService = service.getChatManager();
        // Without a chat manager the adapter gets no topic service and the list is never
        // refreshed.
        if (chatService != null) {
            xmppSessionManager = chatService.getTopicService();
            adapter.setTopicService(xmppSessionManager);
            listView.setRefreshing();
        }
    }

    @Override
    public void onContactChanged(Contact contact) {
        ListView list = listView.getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof TopicInvitedListItem) {
                TopicInvitedListItem item = (TopicInvitedListItem) v;
                item.updateContact(contact);
            }
        }
    }

    @Override
    protected void initAbilities2() {
        super.initAbilities2();
        bindServiceNeeded = true;
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.topic_invited_list);
    }

    @Override
    protected PageType getPageType() {
        return PageType.TOPIC_INVITED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (PullToRefreshLoadMoreListView) findViewById(R.id.topicInvitedList);
        adapter = new ProgressCancelListener(this);
        adapter.setListener(adapterListener);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        executor = ViewUtils.getExecutor(this);
        bindImService(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinds only on a real exit, and only if the service had connected.
        if (isFinishing() && chatService != null) {
            unbindImService(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Contact.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Contact.removeListener(this);
    }
}
