/*
 * A chat room that shows a topic header: a large image loaded asynchronously with a progress view,
 * an intro, a distance, and a creator line. onFinishInflate requires each of these views by id and
 * type and throws IllegalArgumentException if one is missing. setTopic must come after it, because
 * it fills those views. The room is its image's load listener: it shows the progress view while
 * loading and hides it on success or failure. It also turns off the new-message prompt and bases
 * the status text on the contact count.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.Topic;

public class TopicChatRoom extends NearbyChatRoom implements
		AsyncImageView.OnImageViewLoadListener {
	private Topic topic;

	TopicChatRoom.TopicChatRoomListener topicListener;

	private AsyncImageView largeImage;
	private View largeImageProgress;
	private TextView introText;
	private TextView distanceText;
	private TextView creatorText;

	public TopicChatRoom(Context context) {
		super(context);
	}

	public TopicChatRoom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicChatRoom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		View view = findViewById(R.id.jm_chatroom_topic_largimage);
		if (!(view instanceof AsyncImageView)) {
			throw new IllegalArgumentException(
					"The topic chat room must has AsyncImageView which id is:R.id.jm_chatroom_topic_largimage");
		}
		largeImage = (AsyncImageView) view;
		largeImage.setOnImageViewLoadListener(this);
		largeImage.setOnClickListener(new TopicImageClickListener(this));

		// The progress view may be of any View type; it only has to exist.
		view = findViewById(R.id.jm_chatroom_topic_progress);
		if (view == null) {
			throw new IllegalArgumentException(
					"The topic chat room must has view which id is:R.id.jm_chatroom_topic_progress");
		}
		largeImageProgress = view;

		view = findViewById(R.id.jm_chatroom_topic_intro);
		if (!(view instanceof TextView)) {
			throw new IllegalArgumentException(
					"The topic chat room must has AsyncImageView which id is:R.id.jm_chatroom_topic_intro");
		}
		introText = (TextView) view;

		view = findViewById(R.id.jm_chatroom_topic_distance);
		if (!(view instanceof TextView)) {
			throw new IllegalArgumentException(
					"The topic chat room must has TextView which id is:R.id.jm_chatroom_topic_distance");
		}
		distanceText = (TextView) view;

		view = findViewById(R.id.jm_chatroom_topic_creatorinfo);
		if (!(view instanceof TextView)) {
			throw new IllegalArgumentException(
					"The topic chat room must has TextView which id is:R.id.jm_chatroom_topic_creatorinfo");
		}
		creatorText = (TextView) view;
	}

	@Override
	protected void promptNewMsg() {
		return;
	}

	@Override
	public void onLoadingEnded(AsyncImageView imageView, Bitmap bitmap) {
		largeImageProgress.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(AsyncImageView imageView, Throwable t) {
		largeImageProgress.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(AsyncImageView imageView) {
		largeImageProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setContactCount(int count) {
		if(count > 1){
			setChatStatus(getContext().getString(R.string.chat_title_status4, count-1));
		}else{
			setChatStatus(getContext().getString(R.string.chat_title_status3));
		}
	}

	public void setTopic(Topic aTopic) {
		// A null topic is ignored and the previous topic stays shown.
		if (null != aTopic) {
			topic = aTopic;
			// With no image URL no load starts, so the image and the progress view stay as they
			// were.
			if(!TextUtils.isEmpty(topic.getLargeImage())){
				largeImage.setUrl(topic.getLargeImage());
			}
			introText.setText(topic.getIntro());
			distanceText.setText(StringFormatters.getDistanceString2(getContext(), topic.getDistance()));
			// A null or empty creator name becomes "" before it is formatted into the creator
			// line.
			String creatorName = TextUtils.isEmpty(aTopic.getCreatorName()) ? "" : aTopic.getCreatorName();
			String creatorStr = getContext().getString(R.string.topic_creator_info, creatorName, 
					StringFormatters.getChatMsgListTimeString(getContext(), aTopic.getCreateTime()));
			creatorText.setText(creatorStr);
		}
	}

	public void setTopicChatRoomListener(
			TopicChatRoom.TopicChatRoomListener listener) {
		topicListener = listener;
	}

	public interface TopicChatRoomListener {
		void onTopicLargeImageClick();
	}
}
