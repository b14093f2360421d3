package com.evnotro.jimi.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapters.TopicListAdapter;
import com.evnotro.jimi.ui.adapters.TopicListAdapter.TopicListListener;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.PullToRefreshBase.OnRefreshListener;
import com.evnotro.jimi.ui.widget.PullToRefreshLoadMoreBase.OnLoadMoreListener;
import com.evnotro.jimi.ui.widget.PullToRefreshLoadMoreListView;
import com.evnotro.jimi.ui.widget.SegmentedHost;
import com.evnotro.jimi.ui.widget.itemview.SegmentBarItem;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.service.TopicService;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

import java.util.concurrent.Executor;

/**
 * “我的”标签页：用户的头像、昵称和签名，我创建的话题（F）和我参与的话题（P）及其未读数
 */
public class MyJimiActivity extends BaseSegmentActivity implements
	TopicListListener, OnRefreshListener, OnLoadMoreListener {

	static final Intent serviceIntent = new Intent();
	static {
		serviceIntent.setComponent(new ComponentName("com.evnotro.jimi",
				"com.evnotro.jimi.JimiImService"));
	}

	final MyJimiServiceConnection serviceConnection = new MyJimiServiceConnection(this);

	IXmppFacade xmppFacade;
	IContactManager contactManager;

	/** Index 0 is the tab of the topics I founded ("F"), 1 the ones I joined ("P"). */
	TopicListAdapter[] topicAdapters = new TopicListAdapter[2];
	Cursor[] topicCursors = new Cursor[2];
	PullToRefreshLoadMoreListView[] topicListViews = new PullToRefreshLoadMoreListView[2];
	/** True once a tab has asked the server for its first page. */
	boolean[] tabLoaded = new boolean[2];

	int currentTab = -1;
	boolean visible;
	int createdUnread, joinedUnread;

	final Handler handler = new TabRefreshHandler(this);
	Executor executor;
	LocalUser localUser;
	TopicService topicService;
	Contact selectedContact;

	private SegmentBarItem[] tabItems = new SegmentBarItem[2];
	private TopicListLoadTask[] loadTasks = new TopicListLoadTask[2];
	private MyJimiUnreadReceiver unreadReceiver = new MyJimiUnreadReceiver(this);

	private AsyncImageView portraitView;
	private TextView nameText;
	private TextView signatureText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_jimi_activity);

		localUser = JimiUtils.getLocalUser(this);
		topicService = JimiUtils.getTopicService(this);
		executor = JimiUtils.getExecutor(this);

		portraitView = (AsyncImageView) findViewById(R.id.myJimiTopPortrait);
		nameText = (TextView) findViewById(R.id.myJimiTopName);
		signatureText = (TextView) findViewById(R.id.myJimiTopSignature);
		findViewById(R.id.myJimiTopSetting).setOnClickListener(new MyJimiSettingsClickListener(this));

		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < topicListViews.length; i++) {
			topicListViews[i] = (PullToRefreshLoadMoreListView) inflater.inflate(R.layout.topic_listview, null);
			topicListViews[i].setOnRefreshListener(this);
			topicListViews[i].setOnLoadMoreListener(this);
		}

		SegmentedHost host = getSegmentedHost();
		SegmentedHost.TabContentFactory factory = new MyJimiTabFactory(this);
		String[] tags = { "F", "P" };
		int[] titles = { R.string.my_topic_founder, R.string.my_topic_partner };
		for (int i = 0; i < tags.length; i++) {
			tabItems[i] = (SegmentBarItem) inflater.inflate(R.layout.topic_segment_main_segment, null);
			tabItems[i].setTitle(getString(titles[i]));
			host.addTab(host.newTabSpec(tags[i]).setIndicator(tabItems[i]).setContent(factory));
		}
		host.setOnTabChangedListener(new MyJimiTabChangeListener(this));

		IntentFilter filter = new IntentFilter("action.jimi.receive.topic.unread.remind");
		filter.addAction("action.topic.clear.unread");
		registerReceiver(unreadReceiver, filter);

		executor.execute(new MyJimiTopicLoader(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
		// 设置页修改后返回时更新用户信息
		portraitView.setUrl(localUser.getPortraitUrl());
		nameText.setText(localUser.getNickName());
		signatureText.setText(localUser.getSignature());
	}

	@Override
	protected void onPause() {
		super.onPause();
		visible = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(unreadReceiver);
		if (xmppFacade != null) {
			for (int i = 0; i < topicAdapters.length; i++) {
				topicAdapters[i].removeContactListener();
			}
			getApplicationContext().unbindService(serviceConnection);
		}
	}

	@Override
	protected boolean onBackIntercept() {
		return true;
	}

	void setCreatedUnread(int unread) {
		createdUnread = unread;
		tabItems[0].setUnread(unread);
	}

	void setJoinedUnread(int unread) {
		joinedUnread = unread;
		tabItems[1].setUnread(unread);
	}

	/**
	 * 重新加载该标签页的第一页话题
	 */
	void reloadTab(int tab) {
		tabLoaded[tab] = true;
		loadPage(tab, 0);
	}

	void refreshCurrentTab() {
		if (currentTab >= 0) {
			topicListViews[currentTab].doRefresh();
		}
	}

	private void loadPage(int tab, int page) {
		if (loadTasks[tab] != null) {
			loadTasks[tab].cancel(true);
		}
		loadTasks[tab] = new TopicListLoadTask(this, this);
		loadTasks[tab].execute(tab, localUser.getCity(), page);
	}

	@Override
	public void onRefresh() {
		if (currentTab >= 0) {
			reloadTab(currentTab);
		}
	}

	@Override
	public void onLoadMore() {
		if (currentTab >= 0) {
			loadPage(currentTab, topicListViews[currentTab].getLastPage() + 1);
		}
	}

	@Override
	public void onTopicClick(View v, int position) {
		if (currentTab < 0) {
			return;
		}
		Topic topic = topicAdapters[currentTab].getTopicByPosition(position);
		Intent intent = new Intent(this, TopicChatActivity.class);
		intent.putExtra("topic", topic);
		startActivity(intent);
	}

	@Override
	public void onPortraitClick(View v, String jid) {
		if (TextUtils.isEmpty(jid)) {
			return;
		}
		try {
			if (contactManager != null && contactManager.containsContact(jid)) {
				selectedContact = contactManager.getContactWithJid(jid);
				showDialog(4);
			}
		} catch (Exception e) {
			Logger.jimi().e("MyJimiActivity", e);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 4) {
			ChatDialog dialog = new ChatDialog(getParent() == null ? this : getParent());
			dialog.setCanceledOnTouchOutside(true);
			dialog.setChatDialogListener(new MyJimiChatDialogListener(this));
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (dialog instanceof ChatDialog && selectedContact != null) {
			((ChatDialog) dialog).setTypeAndContact(ChatDialog.DIALOG_TYPE_NO_SHIELD, selectedContact);
		}
	}
}
