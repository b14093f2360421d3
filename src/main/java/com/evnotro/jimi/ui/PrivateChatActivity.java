/*
 * Shows a one-to-one chat with a single contact. onCreate runs init to wire the PrivateChatRoom,
 * the message adapter, the executor, the local user and the chat service, then runs an
 * InitChatRunnable. changeCurrentChat swaps the open IChat and its message listener and reloads
 * messages on the executor; sendMessage builds a chat Message, sends it through the IChat,
 * creating one if needed, and stores it through ChatService. Typed text arrives in onSending and
 * goes to a PrivateSendTask on the executor. When the activity finishes, onPause unbinds the
 * service connection and closes the chat.
 */
package com.evnotro.jimi.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapters.ChatMsgAdapter;
import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.ChatRoom.OnMsgSendingListener;
import com.evnotro.jimi.ui.widget.ChatRoom.OnMsgSendingListener.CallBack;
import com.evnotro.jimi.ui.widget.PrivateChatRoom;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.service.ChatService;
import com.evnotro.jimia.xmpp.aidl.IChat;
import com.evnotro.jimia.xmpp.aidl.IChatManager;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IMessageListener;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

import java.util.concurrent.Executor;

public class PrivateChatActivity extends CustomTitleActivity implements
		OnMsgSendingListener {

	static final Intent imServiceIntent = new Intent();

	static {
		imServiceIntent.setComponent(new ComponentName("com.evnotro.jimi",
				"com.evnotro.jimi.JimiImService"));
	}

	/**
	 * Created on the first call to showProgressDialog and reused after that.
	 */
	ProgressDialog progressDialog;

	Contact contact;
	Executor executor;
	LocalUser localUser;

	IXmppFacade xmppFacade;
	IContactManager contactManager;
	IChatManager chatManager;
	IChat chat;
	ChatMsgAdapter msgAdapter;
	Cursor cursor;
	PrivateChatRoom chatRoom;

	ChatService chatService;

	final PrivateChatServiceConnection serviceConnection = new PrivateChatServiceConnection(
			this);

	final IMessageListener messageListener = new PrivateMessageListener(this);

	void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Cancelling by the back key runs ProgressCancelListener.
			progressDialog.setOnCancelListener(new ProgressCancelListener(this));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(getString(R.string.loading));
		}
		progressDialog.show();
	}

	/*
	 * Closes the current chat, opens (or creates) the chat with the given
	 * contact and reloads the messages.
	 */
	void changeCurrentChat(Contact newContact) {
		// A null contact is only logged; the current chat stays open.
		if (newContact == null) {
			Logger.jimi().w(PrivateChatActivity.class.getSimpleName(),
					"contact to changCurrentChat can not be NULL");
		} else {
			Logger.jimi().d(PrivateChatActivity.class.getSimpleName(),
					"changeCurrentChat:" + newContact.getJId());
			try {
				// The old chat is closed and detached before another is opened.
				if (chat != null) {
					chat.setOpen(false);
					chat.removeMessageListener(messageListener);
				}
				// An existing chat gets the listener added; a new one is created with the listener
				// passed in, so no separate add is needed there.
				chat = chatManager.getChat(newContact);
				if (chat != null) {
					chat.setOpen(true);
					chat.addMessageListener(messageListener);
				} else {
					chat = chatManager.createChat(newContact, messageListener);
					chat.setOpen(true);
				}
			} catch (RemoteException e) {
				Logger.jimi().e(PrivateChatActivity.class.getSimpleName(),
						e.getMessage(), e);
			} catch (Exception e) {
				Logger.jimi().e(PrivateChatActivity.class.getSimpleName(),
						e.getMessage(), e);
			}
			// This and the lines after it run even when a remote call above failed, so the title
			// and the message reload still follow the new contact.
			if (contact == null || !contact.equals(newContact)) {
				contact = newContact;
			}
			// The adapter is told the contact before the load task is queued.
			msgAdapter.setCurrentContact(contact);
			setTitle(contact.getNickName());
			executor.execute(new LoadPrivateMessagesTask(this));
		}
	}

	void sendMessage(String body, CallBack callback) {
		// Without a contact nothing is sent and the callback is not called.
		if (contact == null) {
			Logger.jimi().w(PrivateChatActivity.class.getSimpleName(),
					"\u804a\u5929\u5bf9\u8c61\u4e3a\u7a7a\u2026\u2026");
		} else {
			Message message = new Message(contact.getJIDWithRes(), Message.MSG_TYPE_CHAT);
			message.setBody(body);
			message.setAction(10);
			try {
				// The chat is created here when none is open yet, as when changeCurrentChat failed
				// earlier.
				if (chat == null) {
					chat = chatManager.createChat(contact, messageListener);
					chat.setOpen(true);
				}
				chat.sendMessage(message);
				// The message is saved only after sending returns; any exception while creating,
				// sending or saving reports ERROR with the body.
				chatService.saveMessage(message);
			} catch (Exception e) {
				Logger.jimi().e(PrivateChatActivity.class.getSimpleName(),
						e.getMessage(), e);
				callback.onSentResult(CallBack.ERROR, body);
			}
		}
	}

	void dismissProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected TitleType getTitleType() {
		return TitleType.PRIVATECHAT;
	}

	@Override
	protected void handleTitleBarEvent(int id) {

	}

	@Override
	protected void init() {
		super.init();

		msgAdapter = new ChatMsgAdapter(this, cursor, true);

		// A direct cast: the layout must hold a PrivateChatRoom under this id.
		chatRoom = (PrivateChatRoom) findViewById(R.id.contents);
		chatRoom.setMessagePullToRefreshEnabled(false);
		chatRoom.setMessageAdapter(msgAdapter);
		chatRoom.setOnMessageSendingListener(this);
		chatRoom.setOnPortraitClickListener(new PrivateChatPortraitClickListener(this));

		executor = JimiUtils.getExecutor(this);
		localUser = JimiUtils.getLocalUser(this);

		chatService = JimiUtils.getChatService(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ensureStrictMode();

		super.onCreate(savedInstanceState);

		// init looks up R.id.contents, so the content view from setView must already be set.
		init();

		// Called on the UI thread, runOnUiThread runs the runnable at once, before onCreate
		// returns.
		runOnUiThread(new InitChatRunnable(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// Ids 2 and 3 both build a ChatDialog; every other id goes to the base class.
		case 2:
		case 3:
			dialog = new ChatDialog(this);
			((ChatDialog) dialog)
					.setChatDialogListener(new PrivateChatDialogListener(this));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnShowListener(new PrivateDialogShowListener(this));
			dialog.setOnDismissListener(new PrivateDialogDismissListener(this));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected boolean onFinished() {
		return chatRoom == null ? false : chatRoom.dispatchBackKeyEvent();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Cleanup happens only when finishing; a pause for any other reason keeps the binding and
		// the open chat.
		if (isFinishing()) {
			unbindService(serviceConnection);

			try {
				if (chat != null) {
					chat.setOpen(false);
					chat.removeMessageListener(messageListener);
				}
			} catch (RemoteException e) {
				Logger.jimi().e(PrivateChatActivity.class.getSimpleName(),
						e.getMessage(), e);
			} catch (Exception e) {
				Logger.jimi().e(PrivateChatActivity.class.getSimpleName(),
						e.getMessage(), e);
			}
			// Clearing the contact makes the next changeCurrentChat take any contact as new.
			contact = null;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (dialog instanceof ChatDialog) {
			ChatDialog chatDialog = (ChatDialog) dialog;

			switch (id) {
			// Id 2 shows the current contact and id 3 shows the local user wrapped as a Contact;
			// neither calls the base preparation.
			case 2:
				if (contact != null) {
					chatDialog.setTypeAndContact(ChatDialog.DIALOG_TYPE_PRIVATE_CHAT, contact);
				}
				break;

			case 3:
				if (localUser != null) {
					chatDialog.setTypeAndContact(ChatDialog.DIALOG_TYPE_PRIVATE_CHAT, new Contact(localUser));
				}
				break;

			default:
				super.onPrepareDialog(id, dialog);
				break;
			}

		}
	}

	@Override
	public void onSending(String message, CallBack callback) {
		// Sending runs on the executor so the remote calls stay off the UI thread.
		executor.execute(new PrivateSendTask(this, message, callback));
	}

	@Override
	protected void setReceiverAbility() {
		isBroadCastNeeded = true;
	}

	@Override
	protected void setView() {
		setContentView(R.layout.chat_private);
	}

}
