/*
 * Builds a popup of action rows and places it at the anchor when shown. Items are collected first,
 * then show() inflates one row per item, measures the whole popup, picks its x and y from the
 * anchor's screen rectangle, turns on the arrow for the chosen side and lines it up with the
 * anchor's centre.
 */
package com.evnotro.jimi.ui.widget;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotro.jimi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of action items in a popup with an arrow pointing at the anchor. It opens above the anchor
 * when there is room, else below it.
 */
public class QuickAction extends CustomPopupWindow {
	/** The popup grows out of the side it opens on; other styles open it without animation. */
	public static final int ANIM_AUTO = 4;

	private final LayoutInflater inflater;
	private final View root;
	private final ViewGroup track;
	private final ImageView arrowUp;
	private final ImageView arrowDown;
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	/**
	 * Any value other than ANIM_AUTO leaves the window's animation style untouched.
	 */
	private int animStyle = ANIM_AUTO;

	public QuickAction(View anchor) {
		super(anchor);
		inflater = LayoutInflater.from(anchor.getContext());
		// Inflated with no parent, so the root has no layout params until setContentView hands it
		// to the window.
		root = inflater.inflate(R.layout.popup, null);
		track = (ViewGroup) root.findViewById(R.id.tracks);
		arrowUp = (ImageView) root.findViewById(R.id.arrow_up);
		arrowDown = (ImageView) root.findViewById(R.id.arrow_down);
		setContentView(root);
	}

	public void addActionItem(ActionItem item) {
		actionItems.add(item);
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void show() {
		preShow();
		for (ActionItem item : actionItems) {
			// Passing track with attach false gives the row track's layout params without adding
			// it; addView below adds it.
			View row = inflater.inflate(R.layout.action_item, track, false);
			TextView title = (TextView) row.findViewById(R.id.title);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			if (item.getTitle() != null) {
				title.setText(item.getTitle());
			} else {
				title.setVisibility(View.GONE);
			}
			if (item.getIcon() != null) {
				icon.setImageDrawable(item.getIcon());
			} else {
				icon.setVisibility(View.GONE);
			}
			row.setOnClickListener(item.getListener());
			track.addView(row);
		}

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		// Measured unconstrained so the popup reports its full natural size before it is placed.
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();
		int screenWidth = anchor.getRootView().getWidth();

		// Centres the popup on the anchor, then clamps it to the screen; e.g. anchor centre 420,
		// width 200, screen 480: 320 is cut to 280.
		int xPos = Math.max(0, Math.min(anchorRect.centerX() - rootWidth / 2, screenWidth - rootWidth));
		// Opens above only when the whole popup fits above the anchor's top edge, else below its
		// bottom.
		boolean onTop = anchorRect.top > rootHeight;
		int yPos = onTop ? anchorRect.top - rootHeight : anchorRect.bottom;

		ImageView shown = onTop ? arrowDown : arrowUp;
		ImageView hidden = onTop ? arrowUp : arrowDown;
		// INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
		hidden.setVisibility(View.INVISIBLE);
		shown.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) shown.getLayoutParams();
		// Margin is measured from the popup's left edge; with anchor centre 420, xPos 280 and a
		// 20-pixel arrow it is 130.
		params.leftMargin = Math.max(0, anchorRect.centerX() - xPos - shown.getMeasuredWidth() / 2);

		if (animStyle == ANIM_AUTO) {
			window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu : R.style.Animations_PopDownMenu);
		}
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}
