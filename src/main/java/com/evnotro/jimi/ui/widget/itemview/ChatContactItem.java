/*
 * Row view showing a contact's portrait and a status icon. setContact stores the contact and
 * refreshes. refresh copies the blocked flag and builds the portrait URL from the image base URL,
 * the portrait id and ".jpg". onContactUpdated schedules a refresh through a shared Handler when
 * the updated contact equals the one shown. The child views are found in onFinishInflate, so
 * setContact and setBlocked need an inflated layout.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Contact;

public class ChatContactItem extends FrameLayout {
	/**
	 * Shared by all instances and created with the Looper of the thread that first loads this
	 * class.
	 */
	private static Handler handler = new Handler();
	private AsyncImageView portraitView;
	private ImageView statusView;
	private Contact contact;
	private boolean blocked;

	public ChatContactItem(Context context) {
		super(context);
	}

	public ChatContactItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void refresh() {
		// refresh needs a contact already set through setContact.
		blocked = contact.isBlocked();

		updateStatusIcon();

		portraitView.setUrl(JimiUtils.getImageBaseUrl(getContext()) + contact.getPortrait() + ".jpg");
	}

	private void updateStatusIcon() {
		// The status image must be a LevelListDrawable, or this cast throws.
		LevelListDrawable statusDrawable = (LevelListDrawable) statusView.getDrawable();
		int level = 0;

		// reflect current status to icon level
		if (blocked) level = 2;
		statusDrawable.setLevel(level);
	}

	public final void setContact(Contact contact) {
		if (contact != null) {
			this.contact = contact;
			refresh();
		}
	}

	public void onContactUpdated(Contact contact) {
		// The refresh runs later on the handler's thread, not on the caller's thread.
		if (contact.equals(this.contact)) handler.post(new ChatContactRefreshRunnable(this));
	}

	public AsyncImageView getAsyncImageView() {
		return portraitView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		portraitView = (AsyncImageView) findViewById(R.id.ivPortrait);
		statusView = (ImageView) findViewById(R.id.ivChatUserStatus);
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
		updateStatusIcon();
	}

}
