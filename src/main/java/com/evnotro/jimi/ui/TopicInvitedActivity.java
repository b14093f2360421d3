/*
 * Shows received topic invitations in a pull-to-refresh list that can load further pages, and lets
 * the user clear one or all of them. After the IM service connects, the contact manager goes to
 * the adapter and a refresh starts; refresh loads page 0 and load-more loads the page after the
 * list's last, each through an InvitedListTask that replaces any running one. runAction updates
 * the adapter first, then hands the action to a background executor, and closes the screen once
 * the list is empty.
 */
package com.evnotro.jimi.ui;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapter.TopicInvitedAdapter;
import com.evnotro.jimi.ui.adapter.TopicItemListener;
import com.evnotro.jimi.ui.widget.PullToRefreshBase;
import com.evnotro.jimi.ui.widget.PullToRefreshLoadMoreBase;
import com.evnotro.jimi.ui.widget.PullToRefreshLoadMoreListView;
import com.evnotro.jimi.ui.widget.itemview.TopicInvitedListItem;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.ContactChangeListener;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

import java.util.concurrent.Executor;

public class TopicInvitedActivity extends CustomTitleActivity implements
    PullToRefreshBase.OnRefreshListener, PullToRefreshLoadMoreBase.OnLoadMoreListener,
    ContactChangeListener {
    PullToRefreshLoadMoreListView listView;
    TopicInvitedAdapter adapter;
    /**
     * Besides supplying the contact manager, a non-null value here is what lets onPause unbind the
     * service.
     */
    IXmppFacade xmppFacade;
    private IContactManager contactManager;
    private InvitedListTask loadTask;
    private Executor executor;
    /* package */final InvitedEventCallback eventCallback = new InvitedEventCallback(this);
    private TopicItemListener adapterListener = new InvitedAdapterListener(this);

    /* package */final void runAction(int position, String action, String arg) {
        // "clear" with an empty arg returns before any change or background work; for any other
        // action string the adapter is left as is, yet the action is still sent to the executor.
        if (action.equals("clear")) {
            if (TextUtils.isEmpty(arg)) {
                return;
            }
            adapter.removeItem(position);
        } else if (action.equals("clearall")) {
            adapter.removeAll();
        }
        // The background work gets the action and arg but not the position.
        executor.execute(new InvitedActionRunnable(this, action, arg));
        // Checked after the local removal, so clearing the last invitation closes the screen.
        finishIfEmpty();
    }

    private void startLoadTask(int page) {
        // A running load is cancelled, with interruption allowed, before the new page is
        // requested.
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
        startLoadTask(0);
    }

    @Override
    public void onLoadMore() {
        // With last page 2 this requests page 3.
        startLoadTask(listView.getLastPage() + 1);
    }

    @Override
    protected void handleTitleBarEvent(int optionId) {
        switch (optionId) {
            case SETTING_BUTTON: // Clear all
            {
                if (adapter.getCount() > 0) {
                    // The position is unused for "clearall", and the null arg only matters for
                    // "clear".
                    runAction(0, "clearall", null);
                }
                break;
            }
        }
    }

    @Override
    protected void onImServiceConnected(JimiImService service) {
        super.onImServiceConnected(service);
        xmppFacade = service.getXmppManager();
        // With no facade, the adapter gets no contact manager and no refresh starts, so the list
        // stays empty.
        if (xmppFacade != null) {
            try {
                contactManager = xmppFacade.getContactManager();
            } catch (RemoteException e) {
                Logger.jimi().e("TopicInvitedActivity", e.getMessage(), e);
            }
            // On a failed call the manager passed here is still the earlier value, null on a first
            // connection.
            adapter.setContactManager(contactManager);
            listView.doRefresh();
        }
    }

    @Override
    public void onContactChanged(Contact contact) {
        // The contacts are matched against the inner ListView's attached children, so only visible
        // rows update.
        ListView list = listView.getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof TopicInvitedListItem) {
                TopicInvitedListItem item = (TopicInvitedListItem) v;
                item.onTopicInfoChanged(contact);
            }
        }
    }

    @Override
    protected void initAbilities() {
        super.initAbilities();
        bindServiceNeeded = true;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.topic_invited_list);
    }

    @Override
    protected CustomTitleActivity.TitleType getTitleType() {
        return CustomTitleActivity.TitleType.TOPIC;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (PullToRefreshLoadMoreListView) findViewById(R.id.topicInvitedList);
        adapter = new TopicInvitedAdapter(this);
        adapter.setListener(adapterListener);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        executor = JimiUtils.getExecutor(this);
        // The title bar's button is the clear-all option.
        findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        Button clearAll = (Button) findViewById(R.id.title_setting_button);
        clearAll.setVisibility(View.VISIBLE);
        clearAll.setText(R.string.topic_invited_clear_all);
        bindImService(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding happens only when finishing and after a facade was obtained; the bind used
        // this activity as the context.
        if (isFinishing() && xmppFacade != null) {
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
