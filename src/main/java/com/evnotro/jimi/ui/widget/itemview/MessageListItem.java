/*
 * Chat message row that shows either text or an image with its upload state, plus the sender's
 * name and portrait and an optional time header. setMessage picks the layout: text messages and
 * image messages not yet downloaded show the formatted body, and downloaded images show the
 * UploadImageView. For received images, setFakeImageMsg maps the image state to display URLs, a
 * restarted upload, a pending upload path or a progress bar. Each call attaches new upload and
 * load listeners bound to the message. The bubble colour depends on whether the current user sent
 * the message, and onContactUpdated posts a refresh for the sender.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotro.jimi.ImageFolder;
import com.evnotro.jimi.R;
import com.evnotro.jimi.util.FormatUtils;
import com.evnotro.jimi.util.MessageTimeFormatter;
import com.evnotro.jimi.ui.MessageActionListener;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.ui.widget.ImageViewUploadListener;
import com.evnotro.jimi.ui.widget.UploadImageView;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.ImageMessage;
import com.evnotro.jimia.models.Message;

public class MessageListItem extends RelativeLayout {
	/**
	 * Shared fade animations of 300 ms each; setProgressVisible uses them only when the bar's
	 * visibility changes.
	 */
	protected static Animation fadeInAnimation = new AlphaAnimation(0, 1);
	protected static Animation fadeOutAnimation;
	static {
		fadeInAnimation.setDuration(300);
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(300);
	}
	/**
	 * Fetched on the first setMessage and then kept for all rows.
	 */
	private static Contact currentUser;

	private TextView messageView, timeView, nameView;
	private AsyncImageView portraitView;
	private View contentView, progressBar;
	ImageView uploadFailIcon;
	private Contact contact;
	private Handler handler = new Handler();
	private ImageViewUploadListener uploadListener;
	private ImageLoadListener loadListener;
	Context context;
	MessageActionListener actionListener;
	UploadImageView pictureView;

	public MessageListItem(Context context) {
		this(context, null);
	}

	public MessageListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessageListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	final void refresh() {
		if (contact != null) {
			// The name gets a trailing " :"; an empty nickname leaves the name view as it was.
			if (!TextUtils.isEmpty(contact.getNickname())) nameView.setText(contact.getNickname() + " :");
			// Unlike the other rows, the contact's own portrait URL is used as it is.
			portraitView.setUrl(contact.getPortraitUrl());
		}
	}

	private void setFakeImageMsg(ImageMessage message) {

		// The local file is shown first, and case 2 then replaces it with the server URLs.
		pictureView.setThumbnailUrl(message.getLocalPath(), true);
		// States other than 2, 4, 5 and 6 keep only the local thumbnail.
		switch (message.getImageState()) {
			case 2:
				// The small URL is displayed and the large URL is stored in the thumbnail slot.
				pictureView.setUrls(message.getImageUrl(ImageFolder.pic_msg_small), message
						.getImageUrl(ImageFolder.pic_msg_large));
				break;

			case 4:
				// 图像状态正在上传，消息重新显示，图像重新开始上传
				pictureView.setSucceed(false);
				// With thumbnailUpload true, upload starts at once with the local path.
				pictureView.upload(message.getLocalPath(), true);
				break;

			case 5:
				// 图像状态未开始上传，记录上传路径
				pictureView.setSucceed(false);
				// Stores the path without starting an upload, and the fail icon is shown
				// meanwhile.
				pictureView.setUploadUrl(message.getLocalPath());
				uploadFailIcon.setVisibility(View.VISIBLE);
				break;

			case 6:
				// Shows the progress bar with a fade-in.
				setProgressVisible(true, true);
				break;
		}
	}

	public void setMessage(Message message, long previousTime, MessageActionListener messageActionListener) {
		if (null == currentUser) currentUser = Contact.getCurrentUser(false);
		if (message instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) message;

			// New listeners on each call tie callbacks to the message now shown rather than one
			// shown earlier in a recycled row.
			uploadListener = new ImageUploadListener(this, imageMessage);
			loadListener = new ImageLoadListener(this, imageMessage);
			pictureView
					.setOnImageViewUploadListener(uploadListener);
			pictureView.setOnImageViewLoadListener(loadListener);
			actionListener = messageActionListener;

			// Resets state a recycled row may carry before the image state below sets it again.
			uploadFailIcon.setVisibility(View.GONE);
			setProgressVisible(false, true);
			pictureView.setSucceed(true);
			pictureView.setDefaultImageResource(R.drawable.pic_upload_default);
			timeView.setVisibility(View.VISIBLE);
			pictureView.setClickable(true);

			// 未下载，仅显示文字，不显示图片
			if (!imageMessage.isDownloaded()) {
				messageView.setVisibility(View.VISIBLE);
				pictureView.setVisibility(View.GONE);
				messageView.setText(MessageTimeFormatter.getInstance().format(message.getBody()));
				// 已下载
			} else {
				messageView.setVisibility(View.GONE);
				pictureView.setVisibility(View.VISIBLE);
				if (imageMessage.isReceived()) {
					// Received images go through the state switch, while sent ones show their
					// server URLs directly.
					setFakeImageMsg(imageMessage);
				} else {
					pictureView
							.setUrls(imageMessage.getImageUrl(ImageFolder.pic_msg_small), imageMessage
									.getImageUrl(ImageFolder.pic_msg_large));
				}
			}
		} else {
			messageView.setVisibility(View.VISIBLE);
			pictureView.setVisibility(View.GONE);
			messageView.setText(MessageTimeFormatter.getInstance().format(message.getBody()));
		}
		long currentTime = message.getDate().getTime();
		// The time shows when previousTime is 0 or equals this message's time: previous 1000 and
		// current 1000 shows it, previous 900 and current 1000 hides it.
		if ( (previousTime == 0) || (previousTime == currentTime)) {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(FormatUtils.formatTime(getContext(), currentTime));
		} else timeView.setVisibility(View.GONE);

		contact = message.getSender();
		if (contact != null) {
			// Messages from the current user get the yellow bubble and all others white;
			// currentUser must not be null here.
			if (message.isSentBy(currentUser.getJid()))
				contentView.setBackgroundResource(R.drawable.msg_box_yellow);
			else
				contentView.setBackgroundResource(R.drawable.msg_box_white);
			refresh();
		}
	}

	public void onContactUpdated(Contact contact) {
		// The refresh runs later on the handler's thread.
		if (contact.equals(this.contact))
			handler.post(new MessageRefreshRunnable(this));
	}

	public void setProgressVisible(boolean visible, boolean animate) {
		if (progressBar != null) {
			// The XOR is true only when the bar's shown state differs from the target, so hiding
			// an already hidden bar plays no fade; isShown also needs every ancestor to be
			// visible.
			if ( (progressBar.isShown() ^ visible) && animate) progressBar
					.startAnimation(visible ? fadeInAnimation : fadeOutAnimation);
			progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public AsyncImageView getPortrait() {
		return portraitView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = findViewById(R.id.content);
		messageView = (TextView) findViewById(R.id.msg);
		timeView = (TextView) findViewById(R.id.time);
		nameView = (TextView) findViewById(R.id.name);
		portraitView = (AsyncImageView) findViewById(R.id.portrait);
		pictureView = (UploadImageView) findViewById(R.id.mgs_pic);
		uploadFailIcon = (ImageView) findViewById(R.id.msg_upload_fail_pic);
		// Cast to ProgressBar but kept as a View; setProgressVisible handles a layout without it.
		progressBar = (ProgressBar) findViewById(R.id.msg_pic_progressBar);
	}

	public void setTimeHeaderVisible(boolean visible) {
		// This overrides the choice setMessage made, so call it after setMessage.
		timeView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
