/*
 * Lists nearby users in a pull-to-refresh, load-more list. A refresh runs LocationFetchTask, and
 * its result reaches handleLocationResult. On success that method resets offset and starts a
 * DiscoverNearbyTask for the first 25 users. Load-more starts the same task from the current
 * offset, using the local user's stored location. handleDiscoverResult appends each page to the
 * adapter, drops the local user, and tells the list whether another page may exist. Clicking a
 * contact opens a chat dialog that is built in onCreateDialog and filled in onPrepareDialog. The
 * IM service is bound in onCreate and unbound in onDestroy when finishing.
 */
package com.evnotro.jimi.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapters.DiscoverAdapter;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.ChatDialog.ChatDialogListener;
import com.evnotro.jimi.ui.widget.PullToRefreshBase.OnRefreshListener;
import com.evnotro.jimi.ui.widget.PullToRefreshLoadMoreBase.OnLoadMoreListener;
import com.evnotro.jimi.ui.widget.PullToRefreshLoadMoreListView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.service.ContactService;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

import java.util.List;

/**
 * 发现页面Activity，显示周围的用户.
 */
public class DiscoverActivity extends BaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
	/**
	 * Names the IM service component explicitly for bindService.
	 */
	private static final Intent imServiceIntent = new Intent(); // 通信服务

	static {
		// 设置bind IM服务组件
		imServiceIntent.setComponent(new ComponentName("com.evnotro.jimi",
				"com.evnotro.jimi.JimiImService"));
	}

	PullToRefreshLoadMoreListView listView;
	DiscoverAdapter adapter;

	/**
	 * At most one refresh task and one load task are tracked; cancelTasks drops both before a new
	 * one starts.
	 */
	private LocationFetchTask refreshTask;
	DiscoverNearbyTask loadTask;

	/** 联系人服务 */
	ContactService contactService;
	/** 弹出框选择的Contact对象 */
	Contact selectedContact;
	/** 已加载的用户数量 */
	int offset = 0;
	/** 本地用户信息 */
	LocalUser localUser;
	/** 中央服务 */
	IXmppFacade xmppFacade;
	/** 联系人管理 */
	IContactManager contactManager;

	private ServiceConnection serviceConnection = new DiscoverServiceConnection(this);
	
	private ChatDialog.ChatDialogListener chatDialogListener = new DiscoverChatDialogListener(this);

	/**
	 * Nulling each reference after cancelling makes repeated calls no-ops.
	 */
	private void cancelTasks() {
		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	/**
	 * 处理发现周围用户的结果，每页25个用户
	 */
	static void handleDiscoverResult(DiscoverActivity activity, Event event) {
		switch (event.id) {
		case Event.SUCCESS: {
			Logger.jimi().d("DiscoverActivity", "发现周围用户成功！");
			List contacts = (List) event.obj;
			int size;
			// With an empty adapter and no results, the empty hint is shown and the list is told
			// there is no further page. For example, at offset 0 it reports page 0 and false.
			if (activity.adapter.getCount() <= 0) {
				if (contacts == null || (size = contacts.size()) <= 0) {
					activity.listView.setEmptyHint(true);
					activity.listView.onLoadMoreComplete(activity.offset / 25, false);
					break;
				}
			} else {
				// With rows already shown, a null or empty page only ends loading and leaves the
				// existing rows alone.
				size = contacts == null ? 0 : contacts.size();
			}
			activity.listView.setEmptyHint(false);
			if (size == 0) {
				activity.listView.onLoadMoreComplete(activity.offset / 25, false);
				break;
			}
			// offset 0 marks the first page after a location refresh, so old rows are cleared only
			// once new rows have arrived.
			if (activity.offset == 0) {
				activity.adapter.clearAll();
			}
			activity.offset += size;
			// 去掉列表中的本地用户
			for (int i = 0; i < size; i++) {
				if (activity.localUser.getJId().equals(((Contact) contacts.get(i)).getJId())) {
					contacts.remove(i);
					break;
				}
			}
			activity.adapter.addContacts(contacts);
			activity.adapter.notifyDataSetChanged();
			// Page number is offset/25, and more pages are expected only after a full page. For
			// example, offset 25 plus 12 new users gives offset 37, page 1 and false.
			activity.listView.onLoadMoreComplete(activity.offset / 25, size == 25);
			break;
		}
		// Any non-success id is logged and toasted, and load-more is re-armed so the user can try
		// again.
		default:
			activity.handleLoadError(event);
			activity.listView.resetReadyToLoadMore();
			break;
		}
		// Reached after every case, including the early breaks, since break leaves only the
		// switch, so the refresh indicator stops each time.
		activity.listView.onRefreshComplete();
	}

	/**
	 * 发生错误的时候
	 */
	final void handleLoadError(Event event) {
		switch (event.id) {
		case Event.ERROR:
			// An ERROR event carries an Exception in obj; other ids are only logged by number. The
			// toast is shown either way.
			Exception e = (Exception) event.obj;
			Logger.jimi().e("DiscoverActivity", "发现周围用户失败:" + e.getMessage(), e);
			break;
		default:
			Logger.jimi().w("DiscoverActivity", "发现周围用户失败：" + event.id);
			break;
		}
		NotificationUtils.ToastReasonForMsg(DiscoverActivity.this, getString(R.string.discover_error_load));
	}

	/**
	 * 处理定位结果，定位成功后从头开始发现周围用户
	 */
	static void handleLocationResult(DiscoverActivity activity, Event event) {
		switch (event.id) {
		// On error only the refresh indicator stops; offset and existing rows stay as they are.
		case Event.ERROR:
			Logger.jimi().e("DiscoverActivity", "Fetch location error on DiscoverActivity..!");
			activity.listView.onRefreshComplete();
			break;
		case Event.SUCCESS:
			Logger.jimi().i("DiscoverActivity", "定位成功，开始发现周围的朋友！");
			activity.offset = 0;
			Location location = (Location) event.obj;
			activity.loadTask = new DiscoverNearbyTask(activity, activity);
			// Passes latitude, longitude and the range from offset to offset + 25, which is 0 to
			// 25 here.
			activity.loadTask.execute(location.getLatitude(), location.getLongitude(),
					activity.offset, activity.offset + 25);
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {
		// Called from onCreate after setContentView, because the list lookup below needs the
		// inflated layout.
		adapter = new DiscoverAdapter(this);
		listView = (PullToRefreshLoadMoreListView) findViewById(R.id.discover_listview);
		((ListView) listView.getAdapterView()).setOnItemClickListener(this);
		((ListView) listView.getAdapterView()).setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		listView.setAdapter(adapter);

		contactService = JimiUtils.getContactService(this);
		localUser = JimiUtils.getLocalUser(this);
	}

	@Override
	protected boolean onBackIntercept() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Content是我们的布局界面
		setContentView(R.layout.discover_listview);
		init();
		// Bound on the application context, so the unbind in onDestroy uses it too.
		getApplicationContext().bindService(imServiceIntent, serviceConnection,
				BIND_AUTO_CREATE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Id 10 is also the one passed to showDialog in onItemClick. The dialog is built on the
		// parent activity, which is the hosting group when this runs as a tab.
		case 10: // 聊天对话框
			dialog = new ChatDialog(getParent());
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			((ChatDialog) dialog).setChatDialogListener(chatDialogListener);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Object obj = adapter.getItem(position);
		// Items that are not Contact objects do not open the dialog.
		if (obj instanceof Contact) {
			selectedContact = (Contact) obj;
			// 弹出聊天/取消对话框
			showDialog(10);
		}
	}

	@Override
	public void onLoadMore() {
		// Also cancels a pending refresh, so a late location result cannot reset offset while this
		// page loads.
		cancelTasks();

		loadTask = new DiscoverNearbyTask(DiscoverActivity.this, this);
		// Uses the last stored location rather than a fresh fix; this requires a location to have
		// been stored, or the calls below throw.
		Location location = localUser.getLocation();
		loadTask.execute(location.getLatitude(), location.getLongitude(), offset,
				offset + 25);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cleanup only happens when finishing, the unbind whether or not the service has connected.
		if (isFinishing()) {
			cancelTasks();

			getApplicationContext().unbindService(serviceConnection);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// When no contact is selected, the dialog keeps whatever contents it had before.
		if (dialog instanceof ChatDialog) {
			if (selectedContact != null) {
				// 弹出聊天/取消，开始或停止私聊
				((ChatDialog) dialog).setTypeAndContact(ChatDialog.DIALOG_TYPE_NO_SHIELD,
						selectedContact);
			}
		}
	}

	/**
	 * 下拉刷新布局
	 */
	public void onRefresh() {
		cancelTasks();
		// Pull-to-refresh gets a new location fix first; the nearby search follows in
		// handleLocationResult.
		refreshTask = new LocationFetchTask(DiscoverActivity.this, this);
		refreshTask.execute();
	}

	/**
	 * 条目滚动中。。。
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 滚动状态，快速滑动时暂停头像加载
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Avatar loading pauses only while the list is flinging, and any other scroll state
		// resumes it. Rows without an avatar view are skipped.
		int len = view.getChildCount();
		for (int i = 0; i < len; i++) {
			AsyncImageView oldImageView = (AsyncImageView) view.getChildAt(i).findViewById(
					R.id.discover_avatar_image);
			if (oldImageView != null) {
				oldImageView.setPaused(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
			}
		}
	}
}
