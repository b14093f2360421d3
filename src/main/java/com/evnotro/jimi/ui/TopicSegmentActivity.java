/*
 * Lists topics in three tabs: nearby, recent and hot. Each tab has its own pull-to-refresh list,
 * adapter, cursor and load task, kept in arrays indexed by the TOPIC_TAB_* values 0 to 2. onCreate
 * inflates the lists, starts a TopicLoadRunnable on the shared executor and adds the tabs. A
 * refresh asks loadPage for page 0 and load-more asks for the next page; loadPage cancels the
 * tab's previous task and starts a TopicSegmentLoadTask with the user's location and city. A topic
 * click opens TopicChatActivity with the topic as the "topic" extra. A portrait click on a known
 * contact shows dialog 4 for that contact.
 */
package com.evnotro.jimi.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapters.TopicListAdapter;
import com.evnotro.jimi.ui.adapters.TopicListAdapter.TopicListListener;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.ChatDialog.ChatDialogListener;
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

public class TopicSegmentActivity extends BaseSegmentActivity implements
	OnScrollListener, TopicListListener, OnRefreshListener,
	OnLoadMoreListener {
	
	/**
	 * Same service component that TopicChatActivity binds.
	 */
	static final Intent serviceIntent = new Intent();
	static {
		serviceIntent.setComponent(new ComponentName("com.evnotro.jimi",
				"com.evnotro.jimi.JimiImService"));
	}
	
	Executor executor;

	LocalUser localUser;
	
	IXmppFacade xmppFacade;
	IContactManager contactManager;
	
	final TopicSegmentServiceConnection serviceConnection = new TopicSegmentServiceConnection(this);
	
	TopicService topicService;
	private SegmentedHost segmentedHost;
	
	/**
	 * Each array has TOPIC_SPEC_COUNT (3) slots, one per tab, indexed by currentTab.
	 */
	PullToRefreshLoadMoreListView[] listViews = new PullToRefreshLoadMoreListView[TOPIC_SPEC_COUNT];
	TopicListAdapter[] topicAdapters = new TopicListAdapter[TOPIC_SPEC_COUNT];
	Cursor[] cursors = new Cursor[TOPIC_SPEC_COUNT];
	
	private TopicSegmentLoadTask[] loadTasks = new TopicSegmentLoadTask[TOPIC_SPEC_COUNT];
	
	protected void onCreate(Bundle savedInstanceState) {
		// Strict mode is set up before super.onCreate runs.
		super.ensureStrictMode();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_segments_main);
		
		// The default tab is recent, index 1.
		setDefaultTab(TOPIC_TAB_RECENT);
		
		localUser = JimiUtils.getLocalUser(this);
		topicService = JimiUtils.getTopicService(this);
		executor = JimiUtils.getExecutor(this);
		
		segmentedHost = getSegmentedHost();
		LayoutInflater inflater = getLayoutInflater();
		
		for(int i = 0; i < listViews.length; i++) {
			listViews[i] = (PullToRefreshLoadMoreListView)inflater.inflate(R.layout.topic_listview, null);
			// Every list reports to this activity, so the refresh and load-more callbacks use
			// currentTab to tell which list fired.
			listViews[i].setOnRefreshListener(this);
			listViews[i].setOnLoadMoreListener(this);
			((ListView)listViews[i].getAdapterView()).setOnScrollListener(this);
		}
		
		executor.execute(new TopicLoadRunnable(this));
		
		SegmentBarItem tab = (SegmentBarItem) inflater.inflate(
				R.layout.topic_segment_main_segment,null);
		tab.setCheckableBtnBackground(R.drawable.nearby_button_background);
		tab.setTitle(getString(R.string.nearby));
		// Tabs are added in the same order as the TOPIC_TAB_* values: nearby 0, recent 1, hot 2.
		segmentedHost.addTab(segmentedHost.newTabSpec("nearby").setIndicator(tab).setContent(tabContentFactory));
		
		tab = (SegmentBarItem)inflater.inflate(
				R.layout.topic_segment_main_segment,null);
		tab.setCheckableBtnBackground(R.drawable.recent_button_background);
		tab.setTitle(getString(R.string.topic_tab_recent));
		segmentedHost.addTab(segmentedHost.newTabSpec("recent").setIndicator(tab).setContent(tabContentFactory));
		
		tab = (SegmentBarItem)inflater.inflate(
				R.layout.topic_segment_main_segment,null);
		tab.setCheckableBtnBackground(R.drawable.hot_button_background);
		tab.setTitle(getString(R.string.topic_tab_hot));
		segmentedHost.addTab(segmentedHost.newTabSpec("hot").setIndicator(tab).setContent(tabContentFactory));
		
		segmentedHost.setOnTabChangedListener(new TopicTabChangeListener(this));
	}
	
	@Override
	protected boolean onBackIntercept() {
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		// Id 4 is requested from onPortraitClick.
		case 4 :
			dialog = new ChatDialog(this.getParent());
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			((ChatDialog)dialog).setChatDialogListener(chatDialogListener);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private ChatDialogListener chatDialogListener = new TopicDialogListener(this);
	Contact selectedContact;
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// selectedContact is set in onPortraitClick just before showDialog(4). If it is null, the
		// dialog keeps its previous contact.
		if(dialog instanceof ChatDialog && selectedContact != null) {
			((ChatDialog)dialog).setTypeAndContact(ChatDialog.DIALOG_TYPE_NO_SHIELD, selectedContact);
		}
	}

	
	final TopicTabRefreshHandler handler = new TopicTabRefreshHandler(this);
	protected void onDestroy() {
		super.onDestroy();
		// Listeners are removed and the service unbound only when finishing with xmppFacade set;
		// otherwise neither happens.
		if(isFinishing() 
				&& xmppFacade != null) {
			for(int i = 0; i < topicAdapters.length; i++) {
				topicAdapters[i].removeContactListener();
			}
			getApplicationContext().unbindService(serviceConnection);
		}
	}
	
	private void loadPage(int page) {
		// An out-of-range tab, such as the initial -1, falls back to recent (1), and that value is
		// stored back into currentTab.
		if(currentTab < 0 
				|| currentTab >= loadTasks.length)
			currentTab = 1;
		// Each tab runs at most one load: the previous task is cancelled before the new one
		// starts.
		if(loadTasks[currentTab] != null) {
			loadTasks[currentTab].cancel(true);
			loadTasks[currentTab] = null;
		}
		
		Location loc = localUser.getLocation();
		// With no location, nothing is requested, and the tab's list is told the refresh is
		// complete.
		if(loc != null) {
			loadTasks[currentTab] = new TopicSegmentLoadTask(this,this);
			loadTasks[currentTab].execute(
					currentTab,page,
					loc.getLatitude(),
					loc.getLongitude(),
					localUser.getCity());
		}
		else {
			Logger.jimi().e("TopicSegmentActivity", "The location is NULL while load topics!");
			listViews[currentTab].onRefreshComplete();
		}
	}
	
	int currentTab = -1;
	
	@Override
	public void onRefresh() {
		loadPage(0);
	}
	
	@Override
	public void onLoadMore() {
		// Requests the page after the list's last page; if the last page is 2, page 3 is loaded.
		loadPage(listViews[currentTab].getLastPage() + 1);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView v, int scrollState) {
		// Portrait loading is paused during a fling and resumed for any other scroll state. Only
		// the child views currently attached are updated.
		boolean fling = scrollState == OnScrollListener.SCROLL_STATE_FLING;
		int count = v.getChildCount();
		for(int i = 0; i < count; i++) {
			View item = v.getChildAt(i);
			AsyncImageView portrait = (AsyncImageView)item.findViewById(R.id.topic_proto_asyncview);
			if(portrait != null) {
				portrait.setPaused(fling);
			}
		}
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {}
	
	
	static final int TOPIC_TAB_NEARBY = 0;

	static final int TOPIC_TAB_RECENT = 1;

	static final int TOPIC_TAB_HOT = 2;

	private static final int TOPIC_SPEC_COUNT = 3;
	
	private SegmentedHost.TabContentFactory tabContentFactory = 
		new TopicTabContentFactory(this);
	
	@Override
	public void onTopicClick(View v, int position) {
		// A click while no valid tab is selected is ignored.
		if(currentTab < 0 
				|| currentTab >= topicAdapters.length) {
			return;
		}
		Topic topic = topicAdapters[currentTab].getTopicByPosition(position);
		if(topic != null) {
			Intent intent = new Intent(this,TopicChatActivity.class);
			intent.putExtra("topic", topic);
			startActivity(intent);
		}
		else {
			Logger.jimi().w("TopicSegmentActivity", "The Topic is NULL while onTopicClick() in TopicListListener");
		}
	}
	
	@Override
	public void onPortraitClick(View v, String jid) {
		if(TextUtils.isEmpty(jid)) {
			Logger.jimi().w("TopicSegmentActivity", "点击用户头像传递的JID为空");
			return;
		}
		Logger.jimi().d("TopicSegmentActivity", "话题列表点击用户："+jid+" 的头像");
		try {
			// A dialog appears only for a jid the contact manager already holds. A null manager
			// shows nothing.
			if(contactManager != null && contactManager.containsContact(jid)) {
				selectedContact = contactManager.getContactWithJid(jid);
				showDialog(4);
			}
		} catch(Exception e) {
			Logger.jimi().e("TopicSegmentActivity", e);
		}
	}

}
