/*
 * Shows one topic's multi-user chat room, using the Topic passed in the "topic" intent extra.
 * onCreate first runs init, which builds the room views and adapters and gets the shared executor,
 * then reads the topic and binds to the IM service. loadTopic stores the topic and starts a
 * CreateMUChatTask on that executor. Sending goes through onSending to a SendChatMessageTask. The
 * static helpers take the activity as an argument and work on its package-private fields: mucChat,
 * mucManager, chatRoom, executor and topicService. init must run before loadTopic, onSending or
 * switchChat, because they all use executor.
 */
package com.evnotro.jimi.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ImageCache;
import com.evnotro.jimi.ui.adapters.JimiCursorAdapter;
import com.evnotro.jimi.ui.adapters.MUChatItemAdapter;
import com.evnotro.jimi.ui.adapters.MUChatMsgAdapter;
import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.ChatRoom.OnMsgSendingListener;
import com.evnotro.jimi.ui.widget.ChatRoom.OnMsgSendingListener.CallBack;
import com.evnotro.jimi.ui.widget.TopicChatRoom;
import com.evnotro.jimi.ui.widget.TopicChatRoom.TopicChatRoomListener;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.service.TopicService;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IMUChat;
import com.evnotro.jimia.xmpp.aidl.IMUChatManager;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

import java.util.concurrent.Executor;

public class TopicChatActivity extends CustomTitleActivity implements OnMsgSendingListener,
		TopicChatRoomListener {
	
	/**
	 * Explicit intent naming the service component. It is bound in onCreate and unbound in onPause
	 * once the activity is finishing.
	 */
	private static final Intent serviceIntent = new Intent();
	static {
		serviceIntent.setComponent(new ComponentName("com.evnotro.jimi",
				"com.evnotro.jimi.JimiImService"));
	}
	
	/**
	 * bindService and unbindService must get the same connection object, so it is kept in one
	 * final field.
	 */
	private final TopicChatServiceConnection serviceConnection = new TopicChatServiceConnection(this);
	
	TopicChatRoom chatRoom;
	
	IXmppFacade xmppFacade;
	IContactManager contactManager;
	IMUChatManager mucManager;
	/**
	 * The room chat that is open now. switchChat replaces it, and it is the chat that sendMessage
	 * and destroyChat act on.
	 */
	IMUChat mucChat;
	MUChatMsgAdapter msgAdapter;
	JimiCursorAdapter contactAdapter;
	Cursor cursor;
	
	String roomId;
	/**
	 * One listener instance, so switchChat can detach exactly this object from the chat it
	 * replaces.
	 */
	final TopicMessageListener messageListener = new TopicMessageListener(this);
	
	private final TopicPortraitClickListener portraitClickListener = new TopicPortraitClickListener(this);
	
	
	LocalUser localUser;
	
	TopicService topicService; 
	Executor executor;
	
	Topic topic;
	
    @Override
    protected void setReceiverAbility() {
    	isBroadCastNeeded = true;
    }

	@Override
	protected TitleType getTitleType() {
		return TitleType.TOPIC;
	}
	
	final TopicChatHandler messageHandler = new TopicChatHandler(this);

	@Override
	public void onSending(String msg, CallBack callback) {
		// The send runs on the shared executor and not the calling thread. IMUChat is an AIDL
		// interface whose calls can throw RemoteException.
		executor.execute(new SendChatMessageTask(this,msg,callback));
	}
	
	final void loadTopic(Topic t) {
		// A null topic, or one with an empty room id, is ignored and the previous topic stays.
		// Otherwise the topic is stored first, so a later reconnect can load it again.
		if(t != null && !TextUtils.isEmpty(t.getRoomId())) {
			topic = t;
			executor.execute(new CreateMUChatTask(this));
		}
	}
	
	static void destroyChat(TopicChatActivity activity) {
		// Nothing happens when no chat was ever opened. A failure in the manager is logged and not
		// thrown.
		if(activity.mucChat != null) {
			try {
				activity.mucManager.destroyChat(activity.mucChat);
			} catch (Exception e) {
				Logger.jimi().e("TopicChatActivity", e.getMessage(), e);
			}
		}
	}
	
	// Closes the current chat, opens the given one and attaches it to the chat room
	static void switchChat(TopicChatActivity activity, IMUChat chat) {
		// A null chat leaves the current chat and its listener as they are.
		if(chat != null) {
			try {
				if(activity.mucChat != null) {
					// The old chat is detached and marked closed before the field is overwritten,
					// because after that this class holds no reference to it.
					activity.mucChat.removeMessageListener(activity.messageListener);
					activity.mucChat.setOpen(false);
				}
				activity.mucChat = chat;
				activity.mucChat.setOpen(true);
				activity.chatRoom.setMultiUserChat(activity.mucChat, false);
				String chatRoomId = activity.mucChat.getRoomId();
				// The member list is loaded in the background, keyed by the room id that the new
				// chat reports.
				activity.executor.execute(new ChatRoomContactsLoader(activity, chatRoomId));
			} catch (RemoteException e) {
				Logger.jimi().e("TopicChatActivity", e.getMessage(), e);
			} catch (Exception e) {
				Logger.jimi().e("TopicChatActivity", e.getMessage(), e);
			}
		}
	}
	
	// Only a failed send is reported back to the callback
	static void sendMessage(TopicChatActivity activity, String msg, CallBack callback) {
		// A missing chat or an empty message sends nothing and never calls the callback.
		if(activity.mucChat != null && !TextUtils.isEmpty(msg)) {
			try {
				activity.mucChat.sendMessage(msg);
			} catch (Exception e) {
				Logger.jimi().e("TopicChatActivity", e.getMessage(), e);
				callback.onSentResult(CallBack.ERROR, msg);
			}
		}
	}
	
	// Broadcasts the cleared unread count of the topic and resets it in the database
	static void clearUnread(TopicChatActivity activity) {
		Topic unreadTopic;
		// A topic without a property is read again from the database by room id, to get its unread
		// count and property. A topic that already has a property is used as it is. Needs topic to
		// be non-null.
		if(TextUtils.isEmpty(activity.topic.getProperty())) {
			unreadTopic = activity.topicService.getTopicWithUnread(activity.topic.getRoomId());
		} else {
			unreadTopic = activity.topic;
		}
		// Nothing is broadcast or cleared when no topic is found or the unread count is zero or
		// less.
		if(unreadTopic != null && unreadTopic.getUnread() > 0) {
			Logger.db().d("TopicChatActivity",
					"更新话题未读字段 => roomId:" + unreadTopic.getRoomId()
					+ " property:" + unreadTopic.getProperty() + " unread:" + unreadTopic.getUnread());
			int unread = unreadTopic.getUnread();
			Intent intent = new Intent("action.topic.clear.unread");
			// For example, property "F" with unread 3 gives founder_unread=3. Any property other
			// than "F" or "P" sends the broadcast with no count extra, but the row is still
			// cleared.
			if("F".equals(unreadTopic.getProperty())) {
				intent.putExtra("founder_unread", unread);
			} else if("P".equals(unreadTopic.getProperty())) {
				intent.putExtra("partner_unread", unread);
			}
			// The broadcast goes out before the database row is reset.
			activity.sendBroadcast(intent);
			activity.topicService.clearUnread(unreadTopic.getRowId());
		}
	}
	
	static void hideProgress(TopicChatActivity activity) {
		activity.chatRoom.setProgressVisible(false);
	}
	
	// Called on the worker thread once the room is joined
	final void onRoomJoined() {
		clearUnread(this);
	}
	
	// Leaves the room when the screen closes
	final void leaveRoom() {
		destroyChat(this);
	}
	
	// The members are loaded: the room is shown
	final void onContactsLoaded() {
		hideProgress(this);
	}
	
	protected void setView() {
		setContentView(R.layout.topic_chat_main);
	}
	
	protected void init() {
		super.init();
		
		View root = findViewById(R.id.topic_chat_room);
		if(root instanceof TopicChatRoom) {
			chatRoom = (TopicChatRoom)root;
			chatRoom.setTopicChatRoomListener(this);
		}
		
		contactAdapter = new MUChatItemAdapter(this,cursor,true);
		msgAdapter = new MUChatMsgAdapter(this);
		
		// The progress indicator stays visible until hideProgress turns it off.
		chatRoom.setProgressVisible(true);
		chatRoom.setContactAdapter(contactAdapter);
		chatRoom.setMessageAdapter(msgAdapter);
		chatRoom.setOnMessageSendingListener(this);
		chatRoom.setOnPortraitClickListener(portraitClickListener);
		
		localUser = JimiUtils.getLocalUser(this);
		topicService = JimiUtils.getTopicService(this);
		
		executor = JimiUtils.getExecutor(this);
	}
	
	protected void onConnectionChanged(int connectionType) {
		super.onConnectionChanged(connectionType);
		switch(connectionType) {
		// Connection type 11 loads the stored topic again, which creates the room chat anew. Every
		// other type is ignored.
		case 11: {
			if(topic != null) {
				loadTopic(topic);
			}
			break;
		}
		default: 
			break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		
		// If the extra is missing, topic stays null and a reconnect loads nothing.
		topic = getIntent().getParcelableExtra("topic");
		
		// Binding goes through the application context, and so does the unbind in onPause. Both
		// calls must use the same context.
		getApplicationContext().bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		
	}
	
	protected boolean onFinished() {
		return chatRoom == null ? false : chatRoom.dispatchBackKeyEvent();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cleanup runs only when the activity is really finishing, not on every pause.
		if(isFinishing()) {
			ImageCache cache = JimiUtils.getImageCache(this,false);
			executor.execute(new ClearImageCacheTask(this,cache));
			msgAdapter.removeContactListener();
			// Unbound whether or not the service has connected yet.
			getApplicationContext().unbindService(serviceConnection);
		}
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 1:
		// Ids 1 and 3 build the same kind of ChatDialog. onPrepareDialog fills in a contact only
		// for id 1.
		case 3: {
			dialog = new ChatDialog(this);
			((ChatDialog)dialog).setChatDialogListener(new TopicChatDialogListener(this));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnShowListener(new ChatDialogShowListener(this));
			dialog.setOnDismissListener(new ChatDialogDismissListener(this));
			break;
		}
		case 10: {
			// Id 10 is the dialog that onTopicLargeImageClick requests.
			dialog = new LargeImageDialog(this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			break;
		}
		default: {
			dialog = super.onCreateDialog(id);
			break;
		}
		}
		return dialog;
	}
	
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
		case 1: 
		case 3: {
			// With no room id or no contact manager, the dialog keeps whatever it held before, and
			// the super call is skipped.
			if(dialog instanceof ChatDialog 
					&& !TextUtils.isEmpty(roomId)
					&& contactManager != null) {
				ChatDialog cd = (ChatDialog)dialog;
				switch(id) {
				case 1: {
					try {
						// The room id is used as the jid for the contact lookup.
						cd.setTypeAndContact(ChatDialog.DIALOG_TYPE_PUBLIC_CHAT, contactManager.getContactWithJid(roomId));
					} catch (RemoteException e) {
						Logger.jimi().e("TopicChatActivity", e.getMessage(), e);
					} catch (Exception e) {
						Logger.jimi().e("TopicChatActivity", e.getMessage(), e);
					}					
					break;
				}
				case 3: {
					break;
				}
				}
				dialog = cd;
				super.onPrepareDialog(id, dialog);
			}
			break;
		}
		case 10: {
			// The image is loaded again on every preparation, but only when the topic has a
			// large-image value.
			if(topic != null 
					&& !TextUtils.isEmpty(topic.getLargeImage())) {
				if(dialog instanceof LargeImageDialog) {
					LargeImageDialog lid = (LargeImageDialog)dialog;
					lid.loadImage(topic.getLargeImage());
				}
			}
			break;
		}
		default: {
			super.onPrepareDialog(id, dialog);
			break;
		}
		}
	}

	@Override
	public void onTopicLargeImageClick() {
		showDialog(10);
	}

}
