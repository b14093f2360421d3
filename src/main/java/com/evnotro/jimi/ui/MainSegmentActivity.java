package com.evnotro.jimi.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.R;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.ui.widget.SegmentedHost;
import com.evnotro.jimi.ui.widget.itemview.SegmentBarItem;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

/**
 * 主界面，标签页：首页、附近、私聊、我的
 * 
 */
public class MainSegmentActivity extends BaseSegmentActivity {

	static final String TAG = MainSegmentActivity.class.getSimpleName();

	/**
	 * No action: started through ImServiceConnection, the service connects, sends the location
	 * and asks for topic reminders.
	 */
	static final Intent serviceIntent = new Intent();
	static {
		serviceIntent.setComponent(new ComponentName("com.evnotro.jimi",
				"com.evnotro.jimi.JimiImService"));
	}

	final ServiceConnection serviceConnection = new ImServiceConnection(this);

	IXmppFacade xmppFacade;

	JimiImService.JimiImBinder imBinder;

	/** 当前用户私聊会话的未读消息总数 */
	Cursor unreadCursor;

	UnreadCountObserver unreadObserver;

	/** 私聊标签，显示未读消息数 */
	private SegmentBarItem privateChatItem;

	private SegmentedHost segmentedHost;

	/**
	 * 更新私聊标签上的未读消息数
	 */
	static void updateUnreadCount(MainSegmentActivity activity, Cursor cursor) {
		int unread = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		Logger.jimi().d(TAG, "unread private messages: " + unread);
		if (activity.privateChatItem != null) {
			activity.privateChatItem.setUnread(unread);
		}
	}

	/**
	 * 切换到附近标签，并在附近聊天的输入框中@该联系人
	 */
	void atContactInNearby(Contact contact) {
		segmentedHost.setCurrentTabByTag("nearby");
		Activity nearby = getLocalActivityManager().getActivity("nearby");
		if (nearby instanceof NearbyChatActivity) {
			((NearbyChatActivity) nearby).atContact(contact.getNickName());
		}
	}

	/**
	 * 添加一个标签页，标签的指示器为main_segmentbar_item
	 */
	private SegmentBarItem addSegment(String tag, int titleId, Class<?> content) {
		SegmentBarItem item = (SegmentBarItem) LayoutInflater.from(this)
				.inflate(R.layout.main_segmentbar_item, null);
		item.setTitle(getString(titleId));
		segmentedHost.addTab(segmentedHost.newTabSpec(tag).setIndicator(item)
				.setContent(new Intent(this, content)));
		return item;
	}

	/**
	 * Notifications open this screen with an action naming the tab to show; switching the account
	 * signs out and returns to the login chooser.
	 */
	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		if (action.equals("action.jimi.switch.account")) {
			logout();
		} else if (action.equals("action.jimi.receive.private.message")) {
			segmentedHost.setCurrentTabByTag("private");
		} else if (action.equals("action.jimi.receive.muc.message")) {
			segmentedHost.setCurrentTabByTag("nearby");
		} else if (action.equals("action.jimi.receive.topic.unread.remind")) {
			segmentedHost.setCurrentTabByTag("me");
		}
	}

	/**
	 * 注销当前账号：不再自动登录，停止IM服务，回到登录方式选择
	 */
	private void logout() {
		Logger.jimi().d(TAG, "切换账号");
		sendBroadcast(new Intent("action.jimi.logout"));
		Preferences.setAutoLogin(this, false);
		stopService(serviceIntent);
		startActivity(new Intent(this, LoginChooseActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_segment_activity);
		segmentedHost = getSegmentedHost();
		addSegment("home", R.string.square, HomeSegmentActivity.class);
		addSegment("nearby", R.string.nearby, NearbyChatActivity.class);
		privateChatItem = addSegment("private", R.string.chat_private,
				PrivateChatSessionActivity.class);
		addSegment("me", R.string.my_jimi, MyJimiActivity.class);

		handleIntent(getIntent());
		if (isFinishing()) {
			return;
		}
		// 保存本地用户为联系人后绑定IM服务
		JimiUtils.runOnThreadPool(this, new SaveContactRunnable(this));
		new Handler().post(new UnreadCountQueryRunnable(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (unreadCursor != null) {
			getContentResolver().unregisterContentObserver(unreadObserver);
			unreadCursor.close();
		}
		if (xmppFacade != null) {
			unbindService(serviceConnection);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuAbout:
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		case R.id.menuSetting:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case R.id.menuSwitchAccount:
			logout();
			return true;
		case R.id.menuExit:
			showDialog(DIALOG_ALERT_EXIT);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 通知IM服务程序离开界面（如按Home键），私聊消息改由通知栏提醒
		if (imBinder != null) {
			imBinder.getService().setInAppInterface(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 通知IM服务程序回到前台
		sendBroadcast(new Intent("action.jimi.back.to.front"));
		if (imBinder != null) {
			imBinder.getService().setInAppInterface(true);
		}
	}
}
