/*
 * Header view for a circle that shows its name, creation time, brief, logo, member count, owner
 * name and a quit button, and hides each field the circle lacks. The constructor builds a mask
 * image processor before inflation, so onFinishInflate can attach it to the logo view. setCircle
 * fills the fields and keeps the owner. onContactUpdated posts a refresh through the handler when
 * that owner changes, and refreshLeader then shows or hides the owner's nickname.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ImageProcessor;
import com.evnotro.jimi.image.ChainImageProcessor;
import com.evnotro.jimi.image.MaskImageProcessor;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.Circle;
import com.evnotro.jimia.models.Contact;

import java.util.Date;

/**
 * Header block for a circle.
 */
public class CircleInfoTopInfo extends RelativeLayout {
	private Contact leader;
	private AsyncImageView portraitView;
	private TextView nameView, leaderNameView, createTimeView, memberCountView, signatureView;
	private Button quitButton;
	/**
	 * Built in the constructor, so it exists by the time onFinishInflate attaches it.
	 */
	private ImageProcessor imageProcessor;
	Handler handler = new Handler();
	private ImageView iconView;

	public CircleInfoTopInfo(Context context) {
		this(context, null);
	}

	public CircleInfoTopInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageProcessor(context);
	}

	final void refreshLeader() {
		// With no owner the leader name is hidden rather than shown empty.
		if (leader == null) {
			leaderNameView.setVisibility(View.GONE);
		} else {
			leaderNameView.setVisibility(View.VISIBLE);
			leaderNameView.setText(leader.getNickName());
		}
	}

	private void initImageProcessor(Context context) {
		// A pixel radius read from a dimension resource and passed to MaskImageProcessor for the
		// logo.
		int radius = context.getResources().getDimensionPixelSize(R.dimen.userinfo_thumbnail_radius);

		imageProcessor = new ChainImageProcessor(new MaskImageProcessor(radius));
	}

	public void setCircle(Circle circle) {
		if (circle != null) {
			if (!TextUtils.isEmpty(circle.getName())) {
				nameView.setVisibility(View.VISIBLE);
				nameView.setText(circle.getName());
			} else {
				nameView.setVisibility(View.GONE);
			}

			// A creation date of 0 hides the row; any other value is formatted with DATE_FORMAT_2
			// and placed into the creation_circle_time string.
			if (circle.getCreationDate() != 0) {
				createTimeView.setVisibility(View.VISIBLE);
				String time = StringFormatters.DATE_FORMAT_2.format(new Date(circle.getCreationDate()));
				String creatTime = getResources().getString(R.string.creation_circle_time, time);

				createTimeView.setText(creatTime);
			} else {
				createTimeView.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(circle.getBrief())) {
				signatureView.setVisibility(View.VISIBLE);
				signatureView.setText(circle.getBrief());
				// The icon next to the brief is shown and hidden together with it.
				iconView.setVisibility(View.VISIBLE);
			} else {
				signatureView.setVisibility(View.GONE);
				iconView.setVisibility(View.GONE);
			}

			portraitView.setUrl(circle.getLogoPath());

			// Only -1 hides the count; any other value, 0 included, is shown as a plain number, so
			// 25 shows "25".
			if (circle.getMemberCount() == -1) {
				memberCountView.setVisibility(View.GONE);
			} else {
				memberCountView.setVisibility(View.VISIBLE);
				memberCountView.setText(circle.getMemberCount() + "");
			}

			// Quit is offered only for circles that are both joinable and already joined.
			if (circle.isJoinable() && circle.isJoined()) {
				quitButton.setVisibility(View.VISIBLE);
			} else {
				quitButton.setVisibility(View.GONE);
			}

			// The owner is kept so onContactUpdated can match later changes to it.
			this.leader = circle.getOwner();
			refreshLeader();
		}

	}

	public void onContactUpdated(Contact contact) {
		// Matching uses Contact.equals, and the refresh runs later on the handler's thread.
		if (leader != null && leader.equals(contact))
			handler.post(new CircleRefreshRunnable(this));
	}

	/**
	 * Returns the same view as getLeaderNameTextView, typed as View.
	 */
	public View getCircleCreater() {
		return leaderNameView;
	}

	public TextView getLeaderNameTextView() {
		return leaderNameView;
	}

	public AsyncImageView getPortraitImageView() {
		return portraitView;
	}

	public Button getQuiteCircleButton() {
		return quitButton;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		View view;
		view = findViewById(R.id.circle_name);
		// A missing view leaves its field null, but setCircle uses these fields without checks, so
		// the layout must contain each id that setCircle reaches.
		if (view != null)nameView = (TextView) view;

		view = findViewById(R.id.circle_leader_name);
		if (view != null)leaderNameView = (TextView) view;

		view = findViewById(R.id.circle_create_time);
		if (view != null)createTimeView = (TextView) view;

		view = findViewById(R.id.circle_member_count);
		if (view != null)memberCountView = (TextView) view;

		view = findViewById(R.id.circle_signature);
		if (view != null)signatureView = (TextView) view;

		view = findViewById(R.id.imageview);
		if (view != null)iconView = (ImageView) view;

		view = findViewById(R.id.circle_info_icon);
		if (view != null) {
			portraitView = (AsyncImageView) view;
			portraitView.setImageProcessor(imageProcessor);
		}
		// Unlike the views above, the button field is assigned even when the view is not found.
		quitButton = (Button) findViewById(R.id.quite_circle);
	}
}
