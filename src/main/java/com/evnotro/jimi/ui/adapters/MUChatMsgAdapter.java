/*
 * Holds group chat messages in an in-memory list and renders each one as a row with sender name,
 * message text with smileys, time and a rounded avatar. Senders other than the local user are
 * looked up through the remote IContactManager, so setContactManager must be called before rows
 * from others are shown; removeContactListener undoes its registration. addMessage appends and
 * schedules a coalesced refresh through messageHandler, while addMessageTop prepends older history
 * and records in lastPosition how many rows it added. isLoadingMore is a volatile flag that this
 * class exposes but never reads or writes itself.
 */
package com.evnotro.jimi.ui.adapters;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ChainImageProcessor;
import com.evnotro.jimi.image.ImageProcessor;
import com.evnotro.jimi.image.MaskImageProcessor;
import com.evnotro.jimi.image.ScaleImageProcessor;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.SmileyParser;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.ChatItem;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.xmpp.aidl.IContactListener;
import com.evnotro.jimia.xmpp.aidl.IContactManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 消息列表适配器
 * 用于群聊显示类型
 * 
 */
public class MUChatMsgAdapter extends JimiBaseAdapter {
	static final String logTag = MUChatMsgAdapter.class.getSimpleName();
	
	// StringBuilder is not thread safe, careful to use it
	private static final StringBuilder urlBuilder = new StringBuilder();
	
	private static String imageBaseUrl;
	
	/**
	 * 载入之前的聊天历史记录
	 */
	public volatile boolean isLoadingMore = false;  
	
	/**
	 * 消息数据模型
	 */
	public final List mMessages = new ArrayList();
	
	/**
	 * Registered with the contact manager in setContactManager and removed in
	 * removeContactListener.
	 */
	private final IContactListener contactListener = new MUContactListener(this);
	private final Comparator messageComparator = new MessageTimeComparator(this);
	private final MUChatHandler messageHandler = new MUChatHandler(this);
	
	private LayoutInflater inflater;
	private LocalUser localUser;
	
	/**
	 * 头像图像处理接口，负责圆角化
	 */
	private ImageProcessor imageProcessor;
	
	//Non-null value after this class's setContactManager method is called
	IContactManager contactManager;
	Executor executor;
	
	/**
	 * Count of rows last prepended by addMessageTop; clearAll resets it to 0, and setLastPosition
	 * can set it from outside.
	 */
	private int lastPosition;
	private Context context;
	
	OnPortraitClickListener portraitClickListener;
	
	public MUChatMsgAdapter(final Context context) {
		super();
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageBaseUrl = JimiUtils.getImageBaseUrl(context);
		localUser = JimiUtils.getLocalUser(context);
		executor = JimiUtils.getExecutor(context);
		int w = context.getResources().getDimensionPixelSize(R.dimen.default_portrait_original_width);
		int r = context.getResources().getDimensionPixelSize(R.dimen.default_portrait_round_rect_radius);
		imageProcessor = new ChainImageProcessor(new ScaleImageProcessor(w, w, ImageView.ScaleType.FIT_XY), 
				new MaskImageProcessor(r));
	}
	
	/*
	 * We don't care about the duplicated messages,
	 * the refresh will only happen once while there're concurrent refresh requests
	 * 此类请求，仅发起一次，然后触发刷新
	 */
	final void scheduleRefresh(long delay) {
		// Any positive delay waits a fixed 800 ms, and zero or a negative delay posts at once. For
		// example, scheduleRefresh(50) and scheduleRefresh(5000) both wait 800 ms, and a second
		// call while one is queued does nothing.
		if (!messageHandler.hasMessages(0)) {
			if (delay > 0)
				messageHandler.sendEmptyMessageDelayed(0, 800);
			else
				messageHandler.sendEmptyMessage(0);
		}
	}
	
	public void addMessage(Message message) {
		// Appends without sorting, so arrival order is display order.
		mMessages.add(message);
		scheduleRefresh(0);
	}
	
	public void addMessage(List messages) {
		mMessages.addAll(messages);
		scheduleRefresh(0);
	}
	
	public void addMessageTop(List messages) {
		// Sorts only the incoming batch, in place, before inserting it at the head; unlike
		// addMessage, it schedules no refresh.
		Collections.sort(messages, messageComparator);
		mMessages.addAll(0, messages);
		// Example: with 30 messages shown and 20 older ones prepended, lastPosition becomes 20,
		// the new index of the message that was first before.
		lastPosition = messages.size();
	}
	
	public void clearAll() {
		lastPosition = 0;
		mMessages.clear();
	}
	
	/**
	 * <p>获取聊天item</p>
	 * 基于位置的匹配
	 * 
	 * @param position 位置索引
	 * @return
	 */
	@Override
	public ChatItem getChatItemByPosition(int position) {
		ChatItem chatItem = null;
		// Out-of-range positions return null.
		if (position >= 0 && position < this.getCount()) {
			chatItem = new ChatItem();
			Message msg = (Message)mMessages.get(position);
			chatItem.mId = msg.getId();
			chatItem.jid = msg.getJId();
			chatItem.msg = msg.getBody();
			
			// Action 10 is filled from the local user. Any other action looks the jid up remotely,
			// and an unknown jid or a failed call leaves isMe, nick and portrait unset.
			if (msg.getAction() == 10) {
				chatItem.isMe = true;				
				chatItem.nick = localUser.getNickName();
				chatItem.portrait = localUser.getPortrait();
			} else {
				try {
					// If setContactManager has not run yet, the resulting NullPointerException is
					// caught and logged by the general handler below.
					if (contactManager.containsContact(msg.getJId())) {
						Contact contact = contactManager.getContactWithJid(msg.getJId());
						chatItem.isMe = false;
						chatItem.nick = contact.getNickName();
						chatItem.portrait = contact.getPortrait();
					}
				} catch (RemoteException e) {
					Logger.jimi().e(logTag, e.getMessage(), e);
				} catch (Exception e) {
					Logger.jimi().e(logTag, e.getMessage(), e);
				}
			}
		}
		
		return chatItem;
	}
	
	public int getCount() {
		return mMessages == null ? 0 : mMessages.size();
	}

	public Object getItem(int position) {
		return mMessages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public int getLastPosition() {
		return lastPosition;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		MUChatViewHolder holder = new MUChatViewHolder();

		// Any non-null tag is taken to be an MUChatViewHolder and reused.
		if (convertView != null && convertView.getTag() != null) {
			holder = (MUChatViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.chat_message_item, null);
			
			holder.nameView = (TextView) convertView.findViewById(R.id.chat_message_item_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.chat_message_item_time);
			holder.introView = (TextView) convertView.findViewById(R.id.chat_message_item_intro);
			holder.avatar = (AsyncImageView) convertView.findViewById(R.id.chat_message_item_icon);
			holder.avatar.setImageProcessor(imageProcessor);

			convertView.setTag(holder);
		}
		
		Message msg = (Message) mMessages.get(position);
		// A new listener object carrying this row's message is bound on every call.
		holder.avatar.setOnClickListener(new MUMessageClickListener(this, msg));
		
		String portrait = "";
		// Action 11 takes name and portrait from the contact manager and clears the name for
		// unknown jids. Action 10 uses the local user. Any other action leaves the name unchanged
		// and the portrait empty.
		if (msg.getAction() == 11) {
			try {
				if (contactManager.containsContact(msg.getJId())) {
					Contact c = contactManager.getContactWithJid(msg.getJId());
					holder.introView.setText(c.getNickName());
					portrait = c.getPortrait();
				} else {
					holder.introView.setText("");
				}
			} catch (RemoteException e) {
				// A failed remote call is logged, and the row keeps whatever name the recycled
				// view had.
				Logger.jimi().e(logTag, e);
			}
		} else if (msg.getAction() == 10) {
			holder.introView.setText(localUser.getNickName());
			portrait = localUser.getPortrait();
		}
		
		holder.nameView.setText(SmileyParser.getInstance().addSmileSpans(msg.getBody()));
		holder.timeView.setText(StringFormatters.getChatMsgListTimeString(context, msg.getTimestamp().getTime()));
		
		// The URL is prefix + portrait + ".jpg"; an empty portrait clears the avatar.
		if (!TextUtils.isEmpty(portrait)) {
			urlBuilder.setLength(0);
			urlBuilder.append(imageBaseUrl);
			urlBuilder.append(portrait);
			urlBuilder.append(".jpg");

			holder.avatar.setUrl(urlBuilder.toString());
		} else {
			holder.avatar.setUrl(null);
		}
		
		return convertView;
	}
	
	public void setContactManager(IContactManager contactManager) {
		// The manager is stored before registration, so lookups in getView still work if
		// addContactListener fails; failures are only logged.
		this.contactManager = contactManager;
		try {
			this.contactManager.addContactListener(contactListener);
		} catch (RemoteException e) {
			Logger.jimi().e(logTag, e.getMessage(), e);
		} catch (Exception e) {
			Logger.jimi().e(logTag, e.getMessage(), e);
		}
	}
	
	/**
	 * Removes the listener that setContactManager registered, so the manager lets go of this
	 * adapter once its screen is gone.
	 */
	public void removeContactListener() {
		if (contactManager != null) {
			try {
				contactManager.removeContactListener(contactListener);
			} catch (RemoteException e) {
				Logger.jimi().e(logTag, e.getMessage(), e);
			}
		}
	}
	
	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}
	
	@Override
	public void setPortraitClickListener(OnPortraitClickListener listener) {
		// Only stored; getView gives each avatar its own listener built from the adapter and the
		// row's message.
		portraitClickListener = listener;
	}
}
