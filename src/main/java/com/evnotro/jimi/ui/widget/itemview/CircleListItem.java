/*
 * List row for a circle: after inflation, setCircle shows the logo and the name, and shows a
 * member count built from circle_people_count when that count is not negative; a null circle
 * changes nothing.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimia.models.Circle;

public class CircleListItem extends RelativeLayout {

	private AsyncImageView portraitView;
	private TextView nameView, memberCountView;

	public CircleListItem(Context context) {
		this(context, null, 0);
	}

	public CircleListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCircle(Circle circle) {
		if(circle != null) {
			portraitView.setUrl(circle.getLogoPath());

			nameView.setText(circle.getName());

			int memberCount = circle.getMemberCount();
			// Any negative count hides the line and 0 is shown; a count of 12 is formatted into
			// the circle_people_count string.
			if (memberCount < 0) {
				memberCountView.setVisibility(View.GONE);
			} else {
				memberCountView.setVisibility(View.VISIBLE);
				memberCountView.setText(getContext().getString(R.string.circle_people_count, memberCount));
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Views are looked up once here, so setCircle must not run before inflation.
		portraitView = (AsyncImageView) findViewById(R.id.image);

		nameView = (TextView) findViewById(R.id.name);
		memberCountView = (TextView) findViewById(R.id.memberCount);
	}
}
