/*
 * Abstract chat screen that binds a message list, a text input bar and a smiley panel found by
 * fixed ids in onFinishInflate, throwing IllegalArgumentException when a required view is absent
 * or of the wrong type. The keyboard and smiley buttons switch between the soft keyboard and the
 * smiley panel, and when the input method reports the keyboard shown, the result receiver hides
 * the panel. The send button trims the text, passes it with one shared callback to the
 * OnMsgSendingListener, and clears the input. Subclasses supply promptNewMsg. setMessageAdapter
 * must run after inflation and before setOnPortraitClickListener.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapters.JimiAdapter;
import com.evnotro.jimi.ui.adapters.OnPortraitClickListener;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;

/**
 * 聊天室基类.
 * 
 * 布局中必须包含消息列表、输入框、发送按钮、键盘按钮、笑脸按钮和笑脸面板.
 * 调用 setOnPortraitClickListener 之前必须先调用 setMessageAdapter;
 * 如果需要移动到最后一条消息,调用 setMessageListBottomSelection().
 * 
 */
public abstract class ChatRoom extends FrameLayout implements View.OnClickListener {
	// 消息的 adapter,具体类需要继承自 BaseAdapter
	protected BaseAdapter mMsgAdapter;
	// 消息的容器,一定要有上拉刷新组件
	protected PullToRefreshListView mMsgListView;
	// 头像点击事件
	protected OnPortraitClickListener mOnPortraitClickListener;
	
	/**
	 * Set to true just before onSending, back to false by the data change that follows. volatile
	 * makes a write from any thread visible to readers.
	 */
	volatile boolean sending;
	
	private ChatRoom.OnMsgSendingListener msgSendingListener;
	ClipboardManager clipboardManager;
	GestureDetector gestureDetector;
	
	EditText inputEdit;
	private Button sendButton;
	private Button keyboardButton;
	private Button smileyButton;
	private SmilesView smilesView;
	
	private View mainChatRoomView;
	
	// 正在加载过程中显示
	private View progressView;
	private TextView progressHintView;
	
	// 主线程消息处理
	Handler handler;
	// 接收软键盘显示或隐藏的结果码
	private ResultReceiver softInputResultReceiver;
	private Context context;
	private InputMethodManager inputMethodManager;
	/**
	 * Built once in the constructor and handed to every onSending call.
	 */
	private final MsgSendingCallback sendingCallBack;

	public ChatRoom(Context context) {
		this(context, null);
	}

	public ChatRoom(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatRoom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.sendingCallBack = new MsgSendingCallback(this);
		
		this.handler = new ChatRoomHandler(this);
		// Constructed with the handler, so results are delivered through the handler's queue; only
		// RESULT_SHOWN leads to an action.
		this.softInputResultReceiver = new ResultReceiver(handler) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				Logger.jimi().d("ChatRoom", "softInput resultCode:" + resultCode);
				switch (resultCode) {
				case InputMethodManager.RESULT_SHOWN:
					Logger.jimi().d("ChatRoom", "open soft input window!");
					hideSmilesPanel();
					break;
				case InputMethodManager.RESULT_HIDDEN:
					Logger.jimi().d("ChatRoom", "close soft input window!");
					break;
				}
			}
		};

		this.context = context;
		inputMethodManager = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		clipboardManager = (ClipboardManager) this.context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		gestureDetector = new GestureDetector(new ChatRoomGestureListener(this));
	}

	final void hideSmilesPanel() {
		// Acts only while the panel is shown, so repeated calls do not swap the buttons again.
		if (smilesView.isShown()) {
			keyboardButton.setVisibility(View.GONE);
			smileyButton.setVisibility(View.VISIBLE);
			smilesView.setVisibility(View.GONE);
		}
	}

	// 在游标处插入文本,并把游标移到插入内容之后.
	void insertAtCursor(String text) {
		// Example: selection start 3 and text ":)" insert at 3 and leave the cursor at 5.
		int index = inputEdit.getSelectionStart();
		inputEdit.getText().insert(index, text);
		inputEdit.setSelection(index + text.length());
	}
	
	final void toggleSoftInput(boolean show) {
		// Without an input method service, the call does nothing.
		if (inputMethodManager == null) {
			return;
		}

		if (show) {
			inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT, softInputResultReceiver);
		} else {
			// Hiding is requested only while isActive reports true.
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(
						inputEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS,
						softInputResultReceiver);
			}
		}
	}

	/**
	 * @前某人,先把内容插入输入框,再显示键盘.
	 */
	public void atContactWithNick(String contactNick) {
		// Before inflation inputEdit is null and the call is ignored. Example: nick "abc" at
		// cursor 0 inserts "@abc " and puts the cursor at 5.
		if (inputEdit != null) {
			// 插入这个位置
			int index = inputEdit.getSelectionStart();
			String at = "@" + contactNick + " ";
			
			inputEdit.getText().insert(index, at);

			// 设置游标位置到结尾
			inputEdit.setSelection(index + at.length());
			toggleSoftInput(true);
		}
	}
	
	public boolean dispatchBackKeyEvent() {
		// Returns true when the back press was used to close the smiley panel, so the caller
		// should stop there; otherwise returns false.
		if (smilesView.isShown()) {
			hideSmilesPanel();
			return true;
		}
		
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jm_inputbar_keyboardBtn:
			// 显示键盘,键盘打开后会收起笑脸面板.
			toggleSoftInput(true);
			break;
		case R.id.jm_inputbar_SmileyBtn:
			// 隐藏键盘命令,显示笑脸面板命令.
			toggleSoftInput(false);

			if (!smilesView.isShown()) {
				smileyButton.setVisibility(View.GONE);
				keyboardButton.setVisibility(View.VISIBLE);
				smilesView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.jm_inputbar_msgEt:
			// 点击输入框时收起笑脸面板.
			hideSmilesPanel();
			break;
		case R.id.jm_inputbar_sendBtn:
			// 发送消息
			String text = inputEdit.getText().toString().trim();
			// The text is trimmed first, so input of only spaces counts as empty, shows the toast,
			// and returns without clearing the box.
			if (TextUtils.isEmpty(text)) {
				NotificationUtils.ToastReasonForMsg(context, context.getString(R.string.jm_error_input_empty));
				return;
			}
			
			// 没有监听器,不发送消息
			if (msgSendingListener != null) {
				// The flag is set before onSending, so it is already true while the listener runs.
				// Without a listener, nothing is sent, but the box is still cleared.
				sending = true;
				msgSendingListener.onSending(text, sendingCallBack);
			}

			// 输入框清空
			inputEdit.setText("");
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Each required view is checked with instanceof, so a missing id (null) and a wrong type
		// both throw.
		View pullToRefresh = findViewById(R.id.jm_pulltorefresh_listview);
		if (pullToRefresh instanceof PullToRefreshListView) {
			mMsgListView = (PullToRefreshListView) pullToRefresh;
			mMsgListView.getAdapterView().setOnTouchListener(new ChatRoomTouchListener(this));
			((ListView) mMsgListView.getAdapterView()).setOnItemLongClickListener(new ChatItemLongClickListener(this));
		} else {
			throw new IllegalArgumentException("The chat room must have a msg list wich id is R.id.jm_pulltorefresh_listview");
		}

		View temp = findViewById(R.id.jm_inputbar_msgEt);
		if (temp instanceof EditText) {
			inputEdit = (EditText) temp;
			inputEdit.setOnClickListener(this);
			// setFilters replaces any filters from the layout with this single smiley filter.
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new SmileyInputFilter(this);
			inputEdit.setFilters(filters);
		} else {
			throw new IllegalArgumentException("The chat room must have a EditText wich id is R.id.jm_inputbar_msgEt");
		}

		temp = findViewById(R.id.jm_inputbar_sendBtn);
		if (temp instanceof Button) {
			sendButton = (Button) temp;
			sendButton.setOnClickListener(this);
		} else {
			throw new IllegalArgumentException("The chat room must have a send button wich id is R.id.jm_inputbar_sendBtn");
		}

		temp = findViewById(R.id.jm_inputbar_keyboardBtn);
		if (temp instanceof Button) {
			keyboardButton = (Button) temp;
			keyboardButton.setOnClickListener(this);
		} else {
			throw new IllegalArgumentException("The chat room must have a button wich id is R.id.jm_inputbar_keyboardBtn");
		}

		temp = findViewById(R.id.jm_inputbar_SmileyBtn);
		if (temp instanceof Button) {
			smileyButton = (Button) temp;
			smileyButton.setOnClickListener(this);
		} else {
			throw new IllegalArgumentException("The chat room must have a button wich id is R.id.jm_inputbar_SmileyBtn");
		}

		temp = findViewById(R.id.jm_smiley_panel);
		if (temp instanceof SmilesView) {
			smilesView = (SmilesView) temp;
			smilesView.setOnSmileClickListener(new SmileClickForwarder(this));
		} else {
			throw new IllegalArgumentException("The chat room must have a smiley panel wich id is R.id.jm_smiley_panel");
		}
		
		// The main room, progress container and hint are optional; when one is absent,
		// setMainChatRoomVisible, setProgressVisible or setPregressHint does nothing.
		temp = findViewById(R.id.jm_chatroom);
    	if (temp != null) {
    		mainChatRoomView = temp;
    	}
    	
    	// 找到进度相关组件的引用
    	temp = findViewById(R.id.jm_pregress_container);
    	if (temp != null) {
    		progressView = temp;
    	}
    	
    	temp = findViewById(R.id.jm_pregress_hint);
    	if (temp instanceof TextView) {
    		progressHintView = (TextView)temp;
    	}
	}
	
	protected abstract void promptNewMsg();

    // 显示或隐藏聊天室主界面
    public void setMainChatRoomVisible(boolean visible) {
    	// XOR: visibility changes only when the view's own visibility differs from the request,
    	// also while the room is detached or an ancestor is hidden.
    	if (mainChatRoomView != null && (mainChatRoomView.getVisibility() == View.VISIBLE) ^ visible) {
    		// Hidden means GONE, so the view also takes no layout space.
    		mainChatRoomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    	}
    }

	public void setMessageAdapter(BaseAdapter messageAdapter) {
		// A null adapter is ignored. The observer is registered before the adapter is attached,
		// and mMsgListView must already be set by onFinishInflate.
		if (messageAdapter != null) {
			mMsgAdapter = messageAdapter;
			mMsgAdapter.registerDataSetObserver(new ChatRoomDataObserver(this));
			((ListView) mMsgListView.getAdapterView()).setAdapter(mMsgAdapter);
		}
	}

    // 滑到底部.
	public void setMessageListBottomSelection() {
		// Does not scroll directly; it posts message code 10 to the room's handler and leaves the
		// work to that handler.
		handler.sendEmptyMessage(10);
	}

	public void setMessagePullToRefreshEnabled(boolean enabled) {
		if (mMsgListView != null) {
			mMsgListView.setPullToRefreshEnabled(enabled);
		}
	}

	public void setOnMessageSendingListener(OnMsgSendingListener listener) {
		msgSendingListener = listener;
	}
	
	public void setOnPortraitClickListener(OnPortraitClickListener listener) {
		// The adapter is later cast to JimiAdapter, so it must be one, or a ClassCastException
		// follows.
		if (mMsgAdapter == null) {
			throw new IllegalArgumentException("You must call setMessageAdapter before setOnPortraitClickListener!");
		}
		
		((JimiAdapter)mMsgAdapter).setPortraitClickListener(listener);
		mOnPortraitClickListener = listener;
	}

	public void setPregressHint(CharSequence hint) {
		if (progressHintView != null) {
			progressHintView.setText(hint);
		}
	}
    
    public void setProgressVisible(boolean visible) {
    	// Same XOR rule as setMainChatRoomVisible: true with the view GONE shows it, and true with
    	// it already VISIBLE does nothing.
    	if (progressView != null && (progressView.getVisibility() == View.VISIBLE) ^ visible) {
    		progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    	}
    }

	/**
	 * onSending gets the trimmed text and the room's shared callback; onSentResult takes ERROR (0)
	 * or SUCCESS (1) with a message.
	 */
	public abstract interface OnMsgSendingListener {
		// 发送消息
		public void onSending(String content, CallBack callBack);
		
		public interface CallBack {
			public static final int ERROR = 0;
			public static final int SUCCESS = 1;
			
			public void onSentResult(int result, String message);
		}
	}
}
