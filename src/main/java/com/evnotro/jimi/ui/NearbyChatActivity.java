/*
 * Shows a nearby group chat room. onCreate sets the layout, runs init to wire the NearbyChatRoom
 * widget with a contact adapter and a message adapter, then binds to the IM service through
 * NearbyChatServiceConnection. changeCurrentChat moves the shared messageListener from the old
 * room to the new one and queues a contact query for the room on the executor. Text typed in the
 * widget reaches onSending, which hands it with its callback to a NearbyMessageRunnable on that
 * executor. Dialog ids 1 and 3 build a ChatDialog, which is filled from the contact for the
 * current jid once the contact manager is present.
 */
package com.evnotro.jimi.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapters.JimiCursorAdapter;
import com.evnotro.jimi.ui.adapters.MUChatItemAdapter;
import com.evnotro.jimi.ui.adapters.MUChatMsgAdapter;
import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.ChatRoom.OnMsgSendingListener;
import com.evnotro.jimi.ui.widget.ChatRoom.OnMsgSendingListener.CallBack;
import com.evnotro.jimi.ui.widget.NearbyChatRoom;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IMUChat;
import com.evnotro.jimia.xmpp.aidl.IMUChatManager;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

import java.util.concurrent.Executor;

public class NearbyChatActivity extends BaseActivity implements
		OnMsgSendingListener {

	/**
	 * Built once in the static block below; the explicit component name binds to this one service
	 * class rather than resolving an action.
	 */
	private static final Intent imServiceIntent = new Intent();

	static {
		imServiceIntent.setComponent(new ComponentName("com.evnotro.jimi",
				"com.evnotro.jimi.JimiImService"));
	}

	/**
	 * Package-private, so the helper classes built with this activity can read and set them; they
	 * start null, which is why sendMessage checks muChat and onPrepareDialog checks contactManager
	 * first.
	 */
	IXmppFacade xmppFacade;
	IContactManager contactManager;
	IMUChatManager muChatManager;
	IMUChat muChat;

	MUChatMsgAdapter msgAdapter;
	JimiCursorAdapter contactAdapter;

	Executor executor;

	String jid;

	LocalUser localUser;

	Cursor cursor;

	NearbyChatRoom chatRoom;

	public static final String TAG = "NearbyChatActivity";

	/**
	 * Each helper is created once per activity and holds it; keeping one messageListener instance
	 * lets changeCurrentChat remove exactly the listener it added to the previous room.
	 */
	private final NearbyPortraitClickListener portraitClickListener = new NearbyPortraitClickListener(
			this);

	private final NearbyChatServiceConnection serviceConnection = new NearbyChatServiceConnection(
			this);

	final NearbyChatManagerListener chatManagerListener = new NearbyChatManagerListener(
			this);

	final NearbyMessageListener messageListener = new NearbyMessageListener(
			this);

	final NearbyChatHandler messageHandler = new NearbyChatHandler(this);

	/*
	 * Switches to the given room chat and loads its contacts in the
	 * background.
	 */
	void changeCurrentChat(IMUChat newChat) {
		// A null room is ignored and the current room stays attached.
		if (newChat != null) {
			try {
				// The old room is detached and closed before switching, so its messages stop
				// reaching this screen's listener.
				if (muChat != null) {
					muChat.removeMessageListener(messageListener);
					muChat.setOpen(false);
				}
				muChat = newChat;
				muChat.addMessageListener(messageListener);
				muChat.setOpen(true);
				chatRoom.setMultiUserChat(muChat, false);

				String roomId = muChat.getRoomId();
				// Contacts can only be queried by room id; an empty id is just logged and the
				// contact list keeps its old contents.
				if (TextUtils.isEmpty(roomId)) {
					Logger.jimi().w(TAG,
							"The roomId is NULL when loadContants.");
				} else {
					executor.execute(new MultichatQueryRunnable(this, roomId));
				}
			} catch (RemoteException e) {
				Logger.jimi().e(TAG, e.getMessage(), e);
			} catch (Exception e) {
				Logger.jimi().e(TAG, e.getMessage(), e);
			}
		}
	}

	void sendMessage(String message, CallBack callback) {
		// No current room or an empty message drops the text without calling back.
		if (muChat != null && !TextUtils.isEmpty(message)) {
			try {
				muChat.sendMessage(message);
			} catch (RemoteException e) {
				Logger.jimi().e(TAG, e.getMessage(), e);
				// Only failures reach the callback, with the original text; a successful send
				// reports nothing from here.
				callback.onSentResult(CallBack.ERROR, message);
			} catch (Exception e) {
				Logger.jimi().e(TAG, e.getMessage(), e);
				callback.onSentResult(CallBack.ERROR, message);
			}
		}
	}

	void showMainChatRoom() {
		// Hides the progress shown by init and reveals the room.
		chatRoom.setProgressVisible(false);
		chatRoom.setMainChatRoomVisible(true);
	}

	public void atContact(String nickName) {
		// Ignored until init has found the chat room view.
		if (chatRoom != null) {
			chatRoom.atContactWithNick(nickName);
		}
	}

	@Override
	protected void init() {
		super.init();

		// chatRoom is set only if the view is a NearbyChatRoom, and the calls below use it
		// unchecked, so the layout must provide one under this id.
		View contents = findViewById(R.id.contents);
		if (contents instanceof NearbyChatRoom) {
			chatRoom = (NearbyChatRoom) contents;
		}
		contactAdapter = new MUChatItemAdapter(this, cursor, true);
		msgAdapter = new MUChatMsgAdapter(this);

		// The progress stays visible until showMainChatRoom is called.
		chatRoom.setProgressVisible(true);
		chatRoom.setContactAdapter(contactAdapter);
		chatRoom.setMessageAdapter(msgAdapter);
		chatRoom.setOnMessageSendingListener(this);
		chatRoom.setOnPortraitClickListener(portraitClickListener);

		localUser = JimiUtils.getLocalUser(this);
		Logger.jimi().i(TAG, localUser.getPortraitUrl().toString());
		// The executor must exist before the service is bound, since changeCurrentChat and
		// onSending submit to it.
		executor = JimiUtils.getExecutor(this);
	}

	@Override
	protected boolean onBackIntercept() {
		return true;
	}

	@Override
	protected void onConnectionChanged(int currentState) {
		super.onConnectionChanged(currentState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_nearby);

		// init looks views up by id, so it has to follow setContentView.
		init();

		Context context = getApplicationContext();
		// Binding goes through the application context, and onDestroy unbinds through the same
		// context, which the two calls must share.
		context.bindService(imServiceIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// Ids 1 and 3 get the same kind of ChatDialog; every other id goes to the base class.
		case 1:
		case 3:
			dialog = new ChatDialog(this);
			((ChatDialog) dialog)
					.setChatDialogListener(new NearbyChatDialogListener(this));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnShowListener(new NearbyDialogShowListener(this));
			dialog.setOnDismissListener(new NearbyDialogDismissListener(this));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected boolean onFinished() {
		// With no chat room the back key is not handled here; otherwise the widget decides.
		return chatRoom == null ? false : chatRoom.dispatchBackKeyEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unbinding happens only when finishing, whether or not the service has connected yet:
		// on destroy, since a tab paused earlier is destroyed with the main screen without a pause.
		if (isFinishing()) {
			// The adapter's contact listener is removed before the service binding is released.
			msgAdapter.removeContactListener();
			Context context = getApplicationContext();
			context.unbindService(serviceConnection);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (dialog instanceof ChatDialog) {
			// Without a jid or a connected contact manager the dialog is left as is, and even the
			// base preparation is skipped; id 3 gets only the base preparation.
			if (!TextUtils.isEmpty(jid) && contactManager != null) {
				ChatDialog chatDialog = (ChatDialog) dialog;

				switch (id) {
				case 1:
					try {
						chatDialog.setTypeAndContact(ChatDialog.DIALOG_TYPE_PUBLIC_CHAT,
								contactManager.getContactWithJid(jid));
					} catch (RemoteException e) {
						Logger.jimi().e(
								NearbyChatActivity.class.getSimpleName(),
								e.getMessage(), e);
					} catch (Exception e) {
						Logger.jimi().e(
								NearbyChatActivity.class.getSimpleName(),
								e.getMessage(), e);
					}
					break;

				default:
					break;
				}

				super.onPrepareDialog(id, chatDialog);
			}
		}
	}

	@Override
	public void onSending(String message, CallBack callback) {
		// Sending runs on the executor so the remote call to the room does not block the UI
		// thread.
		executor.execute(new NearbyMessageRunnable(this, message, callback));
	}

	@Override
	protected void setReceiverAbility() {
		isBroadCastNeeded = true;
	}

}
