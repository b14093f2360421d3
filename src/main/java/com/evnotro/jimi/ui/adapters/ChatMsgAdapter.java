/*
 * Binds a cursor of one-to-one chat rows (columns m_action, m_jid, m_body, m_time) to list rows,
 * showing the local user's or the current contact's nickname and rounded avatar beside each
 * message. newView inflates a row and caches its views in a ChatViewHolder tag, and bindView reads
 * that tag, so every bound row must come from newView. getChatItemByPosition reads the same
 * columns into a ChatItem for a given position. Peer rows show a name and avatar only after
 * setCurrentContact has set a contact whose jid matches the row; until then they render blank.
 */
package com.evnotro.jimi.ui.adapters;

import android.content.Context;
import android.database.Cursor;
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

/**
 * 消息列表适配器
 * 用于单人聊天显示类型
 * 
 */
public class ChatMsgAdapter extends JimiCursorAdapter {
	// StringBuilder is not thread safe, careful to use it
	private static final StringBuilder urlBuilder = new StringBuilder();
	
	/**
	 * Static, so it is shared by every instance and reassigned by each constructor call; portrait
	 * URLs are this prefix, then the portrait id, then ".jpg".
	 */
	private static String imageBaseUrl;
	
	LocalUser localUser;
	Contact currentContact;
	
	/**
	 * 头像图像处理接口，负责圆角化
	 */
	private ImageProcessor imageProcessor;
	
	private LayoutInflater inflater;
	
	OnPortraitClickListener portraitClickListener;
	
	public ChatMsgAdapter(Context context, Cursor c,
			boolean autoRequery) {
		super(context, c, autoRequery);
		
		imageBaseUrl = JimiUtils.getImageBaseUrl(context);
		localUser = JimiUtils.getLocalUser(context);
		
		// Both processors go into the chain: one scales to a width-by-width square with FIT_XY,
		// the other is a mask built from radius r.
		int width = context.getResources().getDimensionPixelSize(R.dimen.default_portrait_original_width);
		int r = context.getResources().getDimensionPixelSize(R.dimen.default_portrait_round_rect_radius);
		imageProcessor = new ChainImageProcessor(new ScaleImageProcessor(width, width, ImageView.ScaleType.FIT_XY), 
				new MaskImageProcessor(r));
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ChatViewHolder holder = (ChatViewHolder)view.getTag();
		try {
			// Action 10 rows take the local user's name and portrait. Action 11 rows take the
			// current contact's only when its jid equals the row's m_jid. Any other action leaves
			// the name text and click listener as they were.
			int action = cursor.getInt(cursor.getColumnIndex("m_action"));
			String jid = cursor.getString(cursor.getColumnIndex("m_jid"));
			String portrait = "";

			switch (action) {
			case 10:
				holder.introView.setText(localUser.getNickName());
				portrait = localUser.getPortrait();
				holder.avatar.setOnClickListener(new ChatSenderClickListener(this));
				break;
			case 11:
				if (currentContact != null && currentContact.getJId().equals(jid)) {
					holder.introView.setText(currentContact.getNickName());
					portrait = currentContact.getPortrait();
					holder.avatar.setOnClickListener(new ChatPeerClickListener(this));
				} else {
					// A recycled row may still carry another row's name and listener, so a
					// non-matching peer row clears both; portrait stays empty, so the avatar URL
					// is cleared below.
					holder.introView.setText("");
					holder.avatar.setOnClickListener(null);
				}
				break;
			}
			
			holder.nameView.setText(SmileyParser.getInstance().addSmileSpans(cursor.getString(cursor.getColumnIndex("m_body"))));
			
			long messageTime = cursor.getLong(cursor.getColumnIndex("m_time"));
			holder.timeView.setText(StringFormatters
					.getChatMsgListTimeString(context, messageTime));
			
			// Worked example: base "B/" and portrait "p1" give "B/p1.jpg". An empty or null
			// portrait sets a null URL, so a recycled row drops its previous image.
			if (!TextUtils.isEmpty(portrait)) {
				urlBuilder.setLength(0);
				urlBuilder.append(imageBaseUrl);
				urlBuilder.append(portrait);
				urlBuilder.append(".jpg");

				holder.avatar.setUrl(urlBuilder.toString());
			} else {
				holder.avatar.setUrl(null);
			}
		} catch (Exception e) {
			// Any failure, such as a missing column (getColumnIndex returns -1 and the getter then
			// throws), is logged and the row is left partly bound instead of breaking the list.
			Logger.jimi().e("ChatMsgAdapter", e.getMessage(), e);
		}
	}

	@Override
	public ChatItem getChatItemByPosition(int position) {
		// getItem returns the cursor moved to position. Actions other than 10 and 11 fill only msg
		// and time, and an action 11 row whose jid does not match the current contact gets a jid
		// but no nick or portrait.
		ChatItem chatItem = new ChatItem();
		Cursor c = (Cursor) getItem(position);
		int action = c.getInt(c.getColumnIndex("m_action"));
		String jid = c.getString(c.getColumnIndex("m_jid"));

		switch (action) {
		case 10:
			chatItem.nick = localUser.getNickName();
			chatItem.portrait = localUser.getPortrait();
			chatItem.jid = localUser.getJId();
			chatItem.isMe = true;
			break;
		case 11:
			if (currentContact != null && currentContact.getJId().equals(jid)) {
				chatItem.nick = currentContact.getNickName();
				chatItem.portrait = currentContact.getPortrait();
			}
			chatItem.jid = jid;
			chatItem.isMe = false;
		}

		chatItem.msg = c.getString(c.getColumnIndex("m_body"));
		chatItem.time = c.getLong(c.getColumnIndex("m_time"));
		return chatItem;
	}
	
	/**
	 * Synchronized with setCurrentContact, so a contact set from another thread is seen here;
	 * bindView and getChatItemByPosition read the field directly.
	 */
	public synchronized Contact getCurrentContact() {
		return currentContact;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ChatViewHolder holder = new ChatViewHolder();

		View view = inflater.inflate(R.layout.chat_message_item, null);
		holder.nameView = (TextView) view.findViewById(R.id.chat_message_item_name);
		holder.timeView = (TextView) view.findViewById(R.id.chat_message_item_time);
		holder.introView = (TextView) view.findViewById(R.id.chat_message_item_intro);
		holder.avatar = (AsyncImageView) view.findViewById(R.id.chat_message_item_icon);
		// Every inflated avatar shares the one imageProcessor built in the constructor.
		holder.avatar.setImageProcessor(imageProcessor);
		
		view.setTag(holder);
		
		return view;
	}

	public synchronized void setCurrentContact(Contact contact) {
		currentContact = contact;
	}
	
	/**
	 * Only stored here; bindView hands the adapter itself to the avatar click listeners.
	 */
	@Override
	public void setPortraitClickListener(OnPortraitClickListener listener) {
		portraitClickListener = listener;
	}
	
}
