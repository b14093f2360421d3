/*
 * Displays a user's topic in a list row: time, intro, small image, distance and recent user count,
 * plus a user-info block and a topic label whose visibility and background callers control.
 * onFinishInflate looks up each child and assigns it only if found, so any view the layout lacks
 * stays null and the matching setter then cannot be used.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.Topic;

public class UserInfoListItem extends RelativeLayout{
	private View userInfoLinearLayout;
	private View progressView;
	private TextView topicTextView;
	private TextView timeView;
	private TextView distanceView;
	private TextView humanCountView;
	private TextView introView;
	private AsyncImageView smallImageView;
	/**
	 * Kept from the constructor for the time and distance formatters in setContent.
	 */
	private Context context;
	
	public UserInfoListItem(Context context) {
		this(context, null);
	}

	public UserInfoListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public UserInfoListItem(Context context, AttributeSet attrs, int defStyle) {
		// The one- and two-argument constructors chain here, so context is always set.
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public View getProgressView() {
		return progressView;
	}

	public AsyncImageView getSmallAsyncImageview() {
		return smallImageView;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View view = findViewById(R.id.user_info_linearlayout);
		if (view != null) {
			userInfoLinearLayout = view;
		}
		
		view = findViewById(R.id.userself_send_topic_textview);
		if (view != null) {
			topicTextView = (TextView) view;
		}
		
		view = findViewById(R.id.tvUserListItemTime);
		if (view != null) {
			timeView = (TextView) view;
		}
		
		view = findViewById(R.id.ivUserListItemSmall);
		if (view != null) {
			smallImageView = (AsyncImageView) view;
		}
		
		view = findViewById(R.id.tvUserListItemHumanCount);
		if (view != null) {
			humanCountView = (TextView) view;
		}
		
		view = findViewById(R.id.tvUserListItemDistance);
		if (view != null) {
			distanceView = (TextView) view;
		}
		
		view = findViewById(R.id.tvUserListItemIntro);
		if (view != null) {
			introView = (TextView) view;
		}
		
		view = findViewById(R.id.llUserListItemProgress);
		if (view != null) {
			progressView = view;
		}
	}
	
	public void setContent(Topic topic) {
		if(topic != null) {
			// Every target view must exist in the layout; a null topic leaves the row unchanged.
			timeView.setText(StringFormatters.getDiscoverNearbyListTimeString(context,topic.getCreateTime()));
			introView.setText(topic.getIntro());
			smallImageView.setUrl(topic.getSmallImage());
			distanceView.setText(StringFormatters.getDistanceString2(context, topic.getDistance()));
			humanCountView.setText(""+topic.getRecentUserCount());
		}
	}
	
	public void setTopicTextViewVisible(boolean mode) {
		if(mode) {
			topicTextView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the label's space in the layout, unlike the GONE used for the
			// user-info block below.
			topicTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setUserInfoLinearLayoutBg(int resid) {
		userInfoLinearLayout.setBackgroundResource(resid);
	}
	
	public void setUserInfoLinearLayoutVisible(boolean mode) {
		if(mode) {
			userInfoLinearLayout.setVisibility(View.VISIBLE);
		} else {
			userInfoLinearLayout.setVisibility(View.GONE);
		}
	}
}
