/*
 * Shows one topic invitation: the topic intro and small image plus the owner's nickname and
 * portrait. setTopic stores the owner and fills the views, and onTopicInfoChanged queues a refresh
 * when the matching contact changes. onFinishInflate must have run first, since it binds every
 * child view.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Topic;

public class TopicInvitedListItem extends LinearLayout {
	private AsyncImageView portrait;
	private AsyncImageView smallTopicImage;
	private TextView nameView;
	private TextView introView;
	private Button ignoreBtn;

	private Contact owner;
	/**
	 * Static, so all items share one Handler bound to the looper of the thread that first loads
	 * this class.
	 */
	private static Handler handler = new Handler();

	public TopicInvitedListItem(Context context) {
		this(context, null);
	}

	public TopicInvitedListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void refreshContent() {
		// Does nothing until setTopic has stored an owner.
		if (owner != null) {
			nameView.setText(owner.getNickName());
			// Portrait URLs are the image base, the portrait id and ".jpg", as in the other lists.
			portrait.setUrl(TextUtils.isEmpty(owner.getPortrait()) ? null
					: JimiUtils.getImageBaseUrl(getContext()) + owner.getPortrait() + ".jpg");
		}
	}

	public void setTopic(Topic topic) {
		// A null topic leaves the views and the stored owner unchanged.
		if (topic != null) {
			introView.setText(topic.getIntro());
			smallTopicImage.setUrl(topic.getSmallImage());

			owner = topic.getOwner();
			refreshContent();
		}
	}
	
	public void onTopicInfoChanged(Contact contact) {
		// Only a change to the current owner, as judged by Contact.equals, triggers work, and a
		// TopicInvitedRefresher for this item is queued on the shared handler instead of updating
		// views from the calling thread.
		if (this.owner != null && this.owner.equals(contact)) {
			handler.post(new TopicInvitedRefresher(this));
		}
	}
	
	

	public Button getIgnoreBtn() {
		return ignoreBtn;
	}
	
	public AsyncImageView getPortrait() {
		return portrait;
	}

	public AsyncImageView getSmallTopicImage() {
		return smallTopicImage;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		portrait = (AsyncImageView) findViewById(R.id.portrait);
		smallTopicImage = (AsyncImageView) findViewById(R.id.smallTopicImage);
		nameView = (TextView) findViewById(R.id.name);
		introView = (TextView) findViewById(R.id.intro);
		ignoreBtn = (Button) findViewById(R.id.ignoreBtn);

		// The progress view is handed to the small-image load listener together with this item.
		View progress = findViewById(R.id.progress);
		
		TopicInvitedImageLoadListener imageLoadListener = new TopicInvitedImageLoadListener(this, 
				progress);
		smallTopicImage.setOnImageViewLoadListener(imageLoadListener);
	}
}
