/*
 * Lets the user check contacts in an indexed, multi-choice list and invite them to the room named
 * by the "room_id" extra. onCreate sets up the list and adapter and binds the IM service; when it
 * connects, the MUC manager is stored and the contacts query starts behind a progress dialog.
 * updateTitleCount caches the list's checked positions and shows their count on the title button;
 * that button starts an InviteTask with the manager and room id, and collectSelectedJids turns the
 * cached positions into jids. Visible rows follow contact changes between onStart and onStop.
 */
package com.evnotro.jimi.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.R;
import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimi.ui.widget.IndexableListView;
import com.evnotro.jimi.ui.widget.itemview.IndexMulChoiceListItem;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.ContactChangeListener;
import com.evnotro.jimia.service.dao.UserDao;
import com.evnotro.jimia.xmpp.aidl.IMUChatManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TopicInviteActivity extends CustomTitleActivity implements ContactChangeListener {
    private InviteQueryHandler queryHandler;
    private IndexableListView listView;

    InviteContactAdapter contactAdapter;
    LocalUser localUser;
    IMUChatManager mucManager;
    /**
     * Cached by updateTitleCount; collectSelectedJids and the title button read this cache, not
     * the list itself.
     */
    private SparseBooleanArray checkedPositions;
    private String roomId;
    private InviteTask inviteTask;
    private ProgressDialog progressDialog;
    Comparator comparator;

    {
        // The instance initializer runs before the constructor body and gives the comparator a
        // reference to this activity.
        comparator = new TopicInviteComparator(this);
    }

    /* package */final void updateTitleCount() {
        // The array can keep entries that are false after a row is unchecked, so only true values
        // count: {2: true, 5: false, 7: true} gives 2.
        checkedPositions = listView.getCheckedItemPositions();
        int count = 0;
        for (int i = 0; i < checkedPositions.size(); ++i) {
            if (checkedPositions.valueAt(i)) {
                ++count;
            }
        }
        setTitleButtonText(getString(R.string.title_invite_btn_text2, count));
    }

    /** The title bar's button, the invite option, with the given text. */
    private void setTitleButtonText(String text) {
        findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        Button button = (Button) findViewById(R.id.title_setting_button);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
    }

    /* package */final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
        }
        // Unlike hideProgress, show is called without checking whether the dialog is already
        // showing.
        progressDialog.show();
    }

    /* package */final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void startInviteTask() {
        // A previous task is cancelled, with interruption allowed, so only the newest invite
        // request is kept.
        if (inviteTask != null) {
            inviteTask.cancel(true);
            inviteTask = null;
        }
        inviteTask = new InviteTask(this, this);
        // The task gets the manager and room id; mucManager is still null if fetching it failed.
        inviteTask.execute(mucManager, roomId);
    }

    /* package */final List collectSelectedJids() {
        List jids = new ArrayList();
        for (int i = 0; i < checkedPositions.size(); ++i) {
            if (checkedPositions.valueAt(i)) {
                // keyAt gives the list position, which the adapter maps to a jid; null or empty
                // jids are dropped.
                String jid = contactAdapter.getJid(checkedPositions.keyAt(i));
                if (!TextUtils.isEmpty(jid)) {
                    jids.add(jid);
                }
            }
        }
        return jids;
    }

    private void queryContacts() {
        showProgress();
        // Selects the current user's contacts through u_myjid under token 1000, the user's own
        // row aside.
        StringBuffer query = new StringBuffer();
        // Builds "u_myjid=? AND u_jid<>?", with both placeholders bound to the current user's jid
        // below.
        query.append("u_myjid").append("=? AND ").append("u_jid").append("<>?");
        queryHandler.startQuery(1000, null,
            DBTables.User.CONTENT_URI, UserDao.userProjection, query.toString(),
            new String[] { localUser.getJId(), localUser.getJId() }, null);
    }

    @Override
    protected void handleTitleBarEvent(int id) {
        switch (id) {
            case SETTING_BUTTON: // Invite jids
            {
                // indexOfValue is negative when no stored position is true, so the hint shows and
                // no task starts.
                if (checkedPositions == null
                    || checkedPositions.indexOfValue(Boolean.TRUE) < 0) {
                    NotificationUtils.ToastReasonForMsg(this, getString(R.string.topic_invite_no_jids_hint));
                    break;
                }
                startInviteTask();
                break;
            }
        }
    }

    @Override
    protected void onImServiceConnected(JimiImService service) {
        super.onImServiceConnected(service);
        try {
            mucManager = service.getXmppManager().getMUChatManager();
        } catch (RemoteException e) {
            Logger.jimi().e("TopicInviteActivity", e.getMessage(), e);
        }
        // The contacts query runs even when fetching the MUC manager failed.
        queryContacts();
    }

    @Override
    public void onContactChanged(Contact contact) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View v = listView.getChildAt(i);
            if (v instanceof IndexMulChoiceListItem) {
                IndexMulChoiceListItem item = (IndexMulChoiceListItem) v;
                item.onContactUpdated(contact);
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
        setContentView(R.layout.topic_invite_activity);
    }

    @Override
    protected CustomTitleActivity.TitleType getTitleType() {
        return CustomTitleActivity.TitleType.TOPIC;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queryHandler = new InviteQueryHandler(this, getContentResolver());
        listView = (IndexableListView) findViewById(R.id.listView);
        listView.setFastScrollEnabled(true);
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The index string puts "#" before the letters A to Z.
        contactAdapter = new InviteContactAdapter(this, this, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        listView.setAdapter(contactAdapter);
        listView.setMultiChoiceListener(new InviteMultiChoiceListener(this));
        localUser = JimiUtils.getLocalUser(this);
        roomId = getIntent().getStringExtra("room_id");
        // The first call fills checkedPositions and shows a count of 0 before any row is touched.
        updateTitleCount();
        bindImService(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding happens only when the screen is finishing and the MUC manager was obtained;
        // the bind used this activity as the context.
        if (isFinishing() && mucManager != null) {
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
