/*
 * Row view for a conversation showing the last message with smiley spans, its time, an unread
 * badge, and the contact's name and portrait. setConversation fills the message fields and then
 * calls refresh for the contact parts. onContactUpdated posts a refresh when the updated contact
 * matches the conversation's contact. The first instance builds one scaling image processor, and
 * every row's portrait shares it.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ChainImageProcessor;
import com.evnotro.jimi.image.ImageProcessor;
import com.evnotro.jimi.image.ScaleImageProcessor;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.SmileyParser;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Conversation;

public class ConversationListItem extends LinearLayout {
	/**
	 * Static and built once from the thumbnail_size dimension, so every row scales portraits the
	 * same way.
	 */
	private static ImageProcessor imageProcessor;
	private AsyncImageView portraitView;
	private TextView nameView, timeView, messageView, unreadView;
	private Conversation conversation;
	private Handler handler = new Handler();

	public ConversationListItem(Context context) {
		this(context, null);
	}

	public ConversationListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageProcessor(context);
	}

	final void refresh() {
		// The conversation must already be set; the contact is read again on each refresh, so an
		// updated contact appears.
		Contact contact = conversation.getContact();
		nameView.setText(contact.getNickName());
		// Portrait URLs are the image base, the portrait id and ".jpg", as in the other lists.
		portraitView.setUrl(TextUtils.isEmpty(contact.getPortrait()) ? null
				: JimiUtils.getImageBaseUrl(getContext()) + contact.getPortrait() + ".jpg");
	}

	private void initImageProcessor(Context context) {
		if (imageProcessor == null) {
			int sizePortrait = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);

			// Width and height are both the thumbnail size, and FIT_XY stretches the image to that
			// square.
			imageProcessor = new ChainImageProcessor(new ScaleImageProcessor(sizePortrait, sizePortrait,
					ImageView.ScaleType.FIT_XY));
		}
	}

	public void setConversation(Context context, Conversation conversation) {
		this.conversation = conversation;
		// The last message passes through SmileyParser so that smiley codes become spans.
		messageView.setText(SmileyParser.getInstance().addSmileSpans(conversation.getLastMessage()));
		timeView.setText(StringFormatters.getChatMsgListTimeString(context, conversation.getLastTime()));

		int unreadCount = conversation.getUnreadCount();

		// Zero or a negative count hides the badge; a count of 3 shows "3".
		if (unreadCount > 0) {
			unreadView.setText(unreadCount + "");
			unreadView.setVisibility(View.VISIBLE);
		} else {
			unreadView.setVisibility(View.GONE);
		}

		// refresh runs last and fills the name and portrait after the message fields.
		refresh();
	}

	public void onContactUpdated(Contact contact) {
		Contact currentContact = conversation.getContact();
		// A conversation without a contact never matches; setConversation must have run before
		// this is called.
		if ( (currentContact != null) && currentContact.equals(contact)) handler
				.post(new ConversationRefreshRunnable(this));
	}

	public AsyncImageView getPortrait() {
		return portraitView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		portraitView = (AsyncImageView) findViewById(R.id.portrait);
		// The constructor has already built the shared processor, so it is non-null here.
		portraitView.setImageProcessor(imageProcessor);

		nameView = (TextView) findViewById(R.id.name);
		timeView = (TextView) findViewById(R.id.time);
		messageView = (TextView) findViewById(R.id.msg);
		unreadView = (TextView) findViewById(R.id.unread);
	}
}
