/*
 * A smiley picker made of a paged grid and a dot page indicator, both found by id after inflation.
 * The page count is computed once from the number of smileys at 32 per page and sets how many dots
 * there are. Page-change events go to a listener object that holds this view. Taps reach
 * dispatchSmileClick, which passes the smiley's resource and name to the registered listener.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.Smileys;

public class SmilesView extends LinearLayout {
	private PageIndicator pageIndicator;
	private PagedView pager;
	int pageCount = 0;
	Context context;
	SmilesView.OnSmileClickListener smileClickListener;

	/**
	 * Field initializers run before the constructor bodies, so this listener exists before
	 * onFinishInflate attaches it.
	 */
	private PagedView.OnPagedViewChangeListener pageChangeListener = new SmilesPageChangeListener(this);

	public SmilesView(Context context) {
		super(context);
		this.context = context;
		initPageCount();
	}

	public SmilesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPageCount();
	}

	private void initPageCount() {
		// For example, 70 smileys give ceil(70 / 32.0) = 3 pages; the .0 keeps the division in
		// floating point so the last partial page counts.
		pageCount = (int) Math.ceil(Smileys.getSmileyLength() / 32.0);
	}

	final void highlightDot(int position) {
		pageIndicator.setActiveDot(position);
	}

	void dispatchSmileClick(int index) {
		if (smileClickListener != null) {
			smileClickListener.onSmileClicked(Smileys.getSmileyResource(index),
					Smileys.getSmileyName(context, index));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		pager = (PagedView) findViewById(R.id.jm_smileys_pagedview);
		pager.setOnPageChangeListener(pageChangeListener);
		// The adapter is set after the page-change listener, and the dots are sized before the
		// first highlight.
		pager.setAdapter(new SmileyPagedAdapter(this,context));

		pageIndicator = (PageIndicator) findViewById(R.id.jm_smileys_pageIndicator);
		pageIndicator.setDotCount(pageCount);
		highlightDot(pager.getCurrentPage());
	}

	public void setOnSmileClickListener(SmilesView.OnSmileClickListener listener) {
		this.smileClickListener = listener;
	}

	public interface OnSmileClickListener {
		void onSmileClicked(int smileId, String smileKey);
	}
}
