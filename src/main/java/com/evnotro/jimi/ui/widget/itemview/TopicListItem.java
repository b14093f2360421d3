/*
 * Renders one row of a topic list: small image, intro, unread and message counts, age, distance,
 * circle name, sound state and the owner's nickname and portrait. onFinishInflate binds the child
 * views, setTopic fills them, and onTopicInfoChanged posts a refresh when the owner's contact
 * changes. The recycle methods hide the user-info or bottom-button area and null their views,
 * after which setTopic and the listener setters skip those parts.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Topic;

public class TopicListItem extends RelativeLayout{
	private TextView unreadTextView;
	private TextView nickView;
	private TextView timeView;
	private TextView introView;
	private AsyncImageView portrait;
	private AsyncImageView smallTopicImage;
	private TextView messageCountView;
	private TextView distanceView;
	private Button circleButton;
	private ImageButton soundMuteButton;

	private View userInfoView;
	private View bottomBtnView;
	
	private Contact owner;
	/**
	 * Created per item, so it binds to the looper of the thread that constructs the view.
	 */
	Handler handler = new Handler();
	
	public TopicListItem(Context context) {
		this(context, null);
	}

	public TopicListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	* 刷新联系人信息
	* 该接口必须在UI线程中调用
	*/
	final void updateUserInfo() {
		if (owner != null) {
			nickView.setText(owner.getNickName());
			// Portrait URLs are the image base, the portrait id and ".jpg", as in the other lists.
			portrait.setUrl(TextUtils.isEmpty(owner.getPortrait()) ? null
					: JimiUtils.getImageBaseUrl(getContext()) + owner.getPortrait() + ".jpg");
		}
	}
	
	/**
	 * A ViewStub inflates once and then leaves the hierarchy, so a second call finds no stub;
	 * setSoundMuteOnClickListener and the sound icon in setTopic only take effect after this has
	 * run.
	 */
	public void inflateSoundMute() {
		ViewStub stub = (ViewStub) findViewById(R.id.stubSoundMute);
		View soundMuteView = stub.inflate();
		soundMuteButton = (ImageButton) soundMuteView.findViewById(R.id.soundMute);
	}
	
	public void setTopic(Topic topic) {
		if (topic != null) {
			smallTopicImage.setUrl(topic.getSmallImage());
			introView.setText("      " + topic.getIntro());
			
			int unreadCount = topic.getUnread();
			if (unreadCount > 0) {
				// For example 120 unread shows "99+" and 5 shows "5"; zero hides the badge.
				unreadTextView.setText(unreadCount > 99 ? "99+" : unreadCount + "");
				unreadTextView.setVisibility(View.VISIBLE);
			} else {
				unreadTextView.setVisibility(View.GONE);
			}
			
			timeView.setText(StringFormatters.getDiscoverNearbyListTimeString(getContext(), topic.getCreateTime()));
			
			int messageCount = topic.getMessageCount();
			if (messageCount > 0) {
				messageCountView.setVisibility(View.VISIBLE);
				messageCountView.setText(messageCount + "");
			} else {
				messageCountView.setVisibility(View.GONE);
			}
			
			// Distances of 50000 or more hide the distance label.
			if (topic.getDistance() < 50000) {
				distanceView.setVisibility(View.VISIBLE);
				distanceView.setText(StringFormatters.getDistanceString2(getContext(), topic.getDistance()));
			} else {
				distanceView.setVisibility(View.GONE);
			}
			
			if (circleButton != null && topic.getCircle() != null) {
				circleButton.setText(topic.getCircle().getName());
			}
			if (soundMuteButton != null) {
				soundMuteButton.setImageResource(topic.isSoundEnabled() ? R.drawable.sound_icon : R.drawable.sound_mute_icon);
			}
			
			// These are null after recycleUserInfo, in which case the owner is not updated and
			// onTopicInfoChanged keeps comparing against the earlier owner, or does nothing if
			// none was set.
			if(portrait != null && nickView !=null){
	            this.owner = topic.getOwner();
	            updateUserInfo();
			}

		}
	}
	
	public void onTopicInfoChanged(Contact contact) {
		 // The TopicRefresher is queued on this item's handler rather than run on the caller's
		 // thread, and only a change to the current owner, by Contact.equals, causes it.
		 if (this.owner != null && this.owner.equals(contact)) {
	            handler.post(new TopicRefresher(this));
	     }
		
	}

	/**
	 * Call at most once, because userInfoView is nulled here and is dereferenced at the start.
	 */
	public void recycleUserInfo() {
		userInfoView.setVisibility(GONE);
		portrait = null;
		nickView = null;
		userInfoView = null;
	}
	
	/**
	 * Likewise call at most once; clearing soundMuteButton and circleButton makes setTopic skip
	 * the circle name and sound icon and turns their listener setters into no-ops.
	 */
	public void recycleBottomBtn() {
		bottomBtnView.setVisibility(GONE);
		soundMuteButton = null;
		circleButton = null;
		bottomBtnView = null;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		userInfoView = findViewById(R.id.userInfo);
		bottomBtnView = findViewById(R.id.bottomBtn);
		
		nickView = (TextView) findViewById(R.id.nick);
		timeView = (TextView) findViewById(R.id.time);
		introView = (TextView) findViewById(R.id.intro);
		
		portrait = (AsyncImageView) findViewById(R.id.portrait);
		View progress = findViewById(R.id.progress);
		smallTopicImage = (AsyncImageView) findViewById(R.id.smallTopicImage);
		
		messageCountView = (TextView) findViewById(R.id.messageCount);
		distanceView = (TextView) findViewById(R.id.distance);
		unreadTextView = (TextView) findViewById(R.id.unreadText);
		
		circleButton = (Button) findViewById(R.id.fromCircle);
		
		TopicListImageLoadListener imageLoadListener = new TopicListImageLoadListener(this, 
				progress);
		smallTopicImage.setOnImageViewLoadListener(imageLoadListener);
	}
	
	public void setCircleOnClickListener(OnClickListener circleListener) {
		if (circleButton != null) {
			circleButton.setOnClickListener(circleListener);
		}
	}
	public void setPortraitOnClickListener(OnClickListener portraitListener){
		if(portrait != null){
			portrait.setOnClickListener(portraitListener);
		}
	}
	public void setSoundMuteOnClickListener(OnClickListener soundMuteListener) {
		if (soundMuteButton != null) {
			soundMuteButton.setOnClickListener(soundMuteListener);
		}
	}
}
