/*
 * A group chat room view that adds two things to ChatRoom: a horizontal strip of member portraits
 * that can be collapsed, and a status line showing the room name and member count. onFinishInflate
 * binds the status views and the strip and makes this object their click listener, so
 * setContactAdapter can only run after inflation. setMultiUserChat stores the chat, works out the
 * room name, clears the message adapter and starts a LoadHistoryTask for the newest messages.
 * Pulling the message list down later calls onRefresh, which asks for messages older than the top
 * row. Tapping a portrait passes its jid to the portrait listener inherited from ChatRoom.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.LevelListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapters.JimiCursorAdapter;
import com.evnotro.jimi.ui.adapters.MUChatMsgAdapter;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.models.ChatItem;
import com.evnotro.jimia.xmpp.aidl.IMUChat;
import com.evnotro.jimia.xmpp.packet.HistoryMessages;

public class NearbyChatRoom extends ChatRoom implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

	/**
	 * Static, so every room shares it: it slides a view from one of its own heights above (-1.0)
	 * down into place over 200 ms, and is used when the strip is shown.
	 */
	private static final Animation slideInAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f);
	static {
		slideInAnimation.setDuration(200L);
		slideInAnimation.setInterpolator(new LinearInterpolator());
	}

	/**
	 * The reverse of slideInAnimation: it moves the view from its place up by one of its own
	 * heights, and is used when the strip is hidden.
	 */
	private static final Animation slideOutAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, -1.0f);
	static {
		slideOutAnimation.setDuration(200L);
		slideOutAnimation.setInterpolator(new LinearInterpolator());
	}

	private IMUChat multiUserChat;
	/** 房间名称 */
	private String roomName;

	JimiCursorAdapter contactAdapter;
	private View statusView;
	private TextView statusText;
	private ImageView statusArrow;
	private HorizontalListView contactListView;

	/**
	 * The strip starts out shown, so the first tap on the status bar hides it.
	 */
	private boolean contactListVisible = true;

	public NearbyChatRoom(Context context) {
		this(context, null);
	}

	public NearbyChatRoom(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NearbyChatRoom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 保持消息列表当前的滚动位置并刷新消息列表
	 */
	static void restoreMsgListPosition(NearbyChatRoom room) {
		int lastPosition = ((MUChatMsgAdapter) room.mMsgAdapter).getLastPosition();
		// The first row's offset in the list; an empty list has none and starts at 0.
		View firstChild = ((ListView) room.mMsgListView.getAdapterView()).getChildAt(0);
		int top = firstChild == null ? 0 : firstChild.getTop();
		((ListView) room.mMsgListView.getAdapterView()).setSelectionFromTop(lastPosition, top);
		room.mMsgAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.jm_chatroom_status:
			// The animation starts before the visibility changes, so the slide plays on the view
			// as it appears or goes; arrow level 1 marks the strip as shown and level 2 as hidden.
			contactListVisible = !contactListVisible;
			LevelListDrawable arrowDrawable = (LevelListDrawable) statusArrow
					.getDrawable();
			if (contactListVisible) {
				contactListView.startAnimation(slideInAnimation);
				contactListView.setVisibility(View.VISIBLE);
				arrowDrawable.setLevel(1);
			} else {
				contactListView.startAnimation(slideOutAnimation);
				contactListView.setVisibility(View.GONE);
				arrowDrawable.setLevel(2);
			}
			statusView.invalidate();
			break;

		default:
			// Any other id falls through to ChatRoom's own click handling.
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Each required view is checked before it is stored. A layout that lacks one fails here,
		// during inflation, with IllegalArgumentException, instead of failing later at first use.
		View statusView = findViewById(R.id.jm_chatroom_status);
		if (statusView == null) {
			throw new IllegalArgumentException(
					"The NearbyChatRoom must have View with id=R.id.jm_chatroom_status");
		}
		this.statusView = statusView;
		this.statusView.setOnClickListener(this);

		View statusText = findViewById(R.id.jm_chatroom_status_text);
		// instanceof is false for null, so this one test rejects both a missing view and a view of
		// the wrong type.
		if (!(statusText instanceof TextView)) {
			throw new IllegalArgumentException(
					"The NearbyChatRoom must have TextView with id=R.id.jm_chatroom_status_text");
		}
		this.statusText = (TextView) statusText;

		View typeArrow = findViewById(R.id.jm_chatroom_status_arrow);
		if (!(typeArrow instanceof ImageView)) {
			throw new IllegalArgumentException(
					"The NearbyChatRoom must have Image with id=R.id.jm_chatroom_status_arrow");
		}
		this.statusArrow = (ImageView) typeArrow;

		View contactListView = findViewById(R.id.jm_contact_hlistview);
		if (!(contactListView instanceof HorizontalListView)) {
			throw new IllegalArgumentException(
					"The NearbyChatRoom must have HorizontalListView with id=R.id.jm_contact_hlistview");
		}
		this.contactListView = (HorizontalListView) contactListView;
		this.contactListView.setOnItemClickListener(this);

		// 设置刷新事件回调
		if (mMsgListView != null) {
			// The refresh listener is attached only if ChatRoom bound a message list.
			mMsgListView.setOnRefreshListener(this);
		}
	}

	/**
	 * HlistView 列表项选择侦听器
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		ChatItem chatItem = contactAdapter.getChatItemByPosition(position);
		// TextUtils.isEmpty covers both null and "", so a row without a jid is logged and ignored.
		if (TextUtils.isEmpty(chatItem.jid)) {
			Logger.jimi().w("NearbyChatRoom",
					"The jid is NULL onItemClick");
			return;
		}
		if (mOnPortraitClickListener != null) {
			mOnPortraitClickListener.onPortraitClick(view, chatItem.jid);
		}
	}

	@Override
	public void onRefresh() {
		// 下拉表示要获取之前的历史消息
		Logger.jimi().i("NearbyChatRoom", "下拉消息列表获取历史消息...");
		// Row 0 is the top of the list; its mId is the anchor for a "before" request that loads
		// older history.
		if (mMsgAdapter.getCount() > 0) {
			ChatItem chatItem = ((MUChatMsgAdapter) mMsgAdapter)
					.getChatItemByPosition(0);
			new LoadHistoryTask(this, multiUserChat)
					.execute(
							chatItem.mId,
							HistoryMessages.RequestType.before.name());
		} else {
			// With no messages there is no anchor to load from, so the pull-to-refresh state is
			// ended at once.
			mMsgListView.onRefreshComplete();
		}

	}

	@Override
	protected void promptNewMsg() {
		NotificationUtils.ToastReasonForMsg(getContext(), getContext()
				.getString(R.string.toast_nearby_new_message));
	}

	/**
	 * Does nothing until onFinishInflate has bound the text view.
	 */
	protected void setChatStatus(String status) {
		if (statusText != null) {
			statusText.setText(status);
		}
	}

	public void setContactAdapter(JimiCursorAdapter contactAdapter) {
		this.contactAdapter = contactAdapter;
		// contactObserver hears about changes to the contact data; the adapter is then set on the
		// strip, which must already be bound by onFinishInflate.
		this.contactAdapter.registerDataSetObserver(contactObserver);
		this.contactListView.setAdapter(this.contactAdapter);
	}

	protected void setContactCount(int memberCount) {
		// Does nothing until setMultiUserChat has set roomName. The count shown excludes one
		// member: 5 members give status1 with the name and 4, while 1 or fewer give status0 with
		// the name only.
		if (!TextUtils.isEmpty(roomName)) {
			if (memberCount > 1) {
				setChatStatus(getContext().getString(
						R.string.chat_title_status1,
						roomName, memberCount - 1));
			} else {
				setChatStatus(getContext().getString(
						R.string.chat_title_status0, roomName));
			}
		}
	}

	public void setMultiUserChat(IMUChat multiUserChat, boolean isFirst) {
		// A null chat is logged and the previous chat, if any, is kept.
		if (multiUserChat == null) {
			Logger.jimi().w(
					"NearbyChatRoom",
					"The IMUChat set to chatRoom is NULL!");
		} else {
			this.multiUserChat = multiUserChat;
			try {
				// A room called "none" is shown as the localized nearby title. The message list is
				// then cleared before the latest history is asked for with id "0".
				if (this.multiUserChat.getRoomName().equals("none")) {
					roomName = getContext().getString(
							R.string.nearby);
				} else {
					roomName = this.multiUserChat.getRoomName();
				}
				((MUChatMsgAdapter) mMsgAdapter).clearAll();

				// 查询最新的历史消息
				new LoadHistoryTask(this, this.multiUserChat).execute(
						"0",
						HistoryMessages.RequestType.last.name());
			} catch (Exception e) {
				// Any exception from the IMUChat calls or the later steps is logged here;
				// multiUserChat stays assigned even if the name was not updated.
				Logger.jimi().e("NearbyChatRoom", e.getMessage(), e);
			}
		}
	}

	/**
	 * NearbyChatRoomDataObserver is handed this room when the field is initialized, before any
	 * constructor body runs.
	 */
	private final DataSetObserver contactObserver = new NearbyChatRoomDataObserver(
			this);
}
