/*
 * Hosts tabs as a SegmentedBar of indicator segments plus a frame of content views. setup must run
 * first: it finds the bar and the content frame by id, creates the shared key listener, and sends
 * bar checks into setCurrentTab and bar clicks onward through small relay objects. Each TabSpec
 * needs an indicator and content before addTab. setCurrentTab hides the old content, checks the
 * matching segment and adds the new content view to the frame the first time it is shown. It then
 * notifies the change listener. mCurrentTab and currentView track the shown tab and are reset to
 * -1 and null.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Intent;

import android.app.LocalActivityManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.evnotro.jimi.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentedHost extends FrameLayout implements
		ViewTreeObserver.OnTouchModeChangeListener {
	private SegmentedBar segmentedBar;
	FrameLayout tabContentView;
	/**
	 * Raw list of TabSpec in add order; positions match segment positions only while every
	 * indicator is a SegmentedView.
	 */
	private List tabSpecs = new ArrayList(2);
	protected int mCurrentTab = -1;
	private View currentView = null;
	protected LocalActivityManager mLocalActivityManager = null;

	private SegmentedHost.OnTabChangeListener onTabChangeListener;
	SegmentedHost.OnTabClickListener onTabClickListener;

	/**
	 * Created in setup; addTab reads it and segmentedBar, so tabs must be added after setup.
	 */
	private OnKeyListener keyListener;

	public SegmentedHost(Context context) {
		super(context);
		resetTabState();
	}

	public SegmentedHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetTabState();
	}

	/**
	 * Shared by the constructors and clearAllTabs, so a cleared host behaves like a new one.
	 */
	private void resetTabState() {
		setFocusableInTouchMode(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

		mCurrentTab = -1;
		currentView = null;
	}

	void dispatchTabClick(int index) {
		if (onTabClickListener != null) {
			onTabClickListener.onTabClicked(index);
		}
	}

	public void addTab(SegmentedHost.TabSpec spec) {
		if (spec.indicator == null) {
			throw new IllegalArgumentException(
					"you must specify a way to create the tab indicator.");
		}
		if (spec.content == null) {
			throw new IllegalArgumentException(
					"you must specify a way to create the tab content");
		}

		View tabView = spec.indicator.getView();
		tabView.setOnKeyListener(keyListener);
		// An indicator that is not a SegmentedView gets no segment, but its spec is still listed.
		if (tabView instanceof SegmentedView) {
			segmentedBar.addSegment((SegmentedView) tabView);
		}
		tabSpecs.add(spec);
	}

	/**
	 * Segments are removed before the state reset, so currentSegment and mCurrentTab both return
	 * to -1 and the next setCurrentTab starts fresh.
	 */
	public void clearAllTabs() {
		segmentedBar.removeAllSegments();

		resetTabState();
		tabContentView.removeAllViews();
		tabSpecs.clear();
		requestLayout();
		invalidate();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean processed = super.dispatchKeyEvent(event);
		if (!processed && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
				&& currentView != null && currentView.hasFocus()) {

			// findFocus is non-null here because hasFocus was checked just before.
			View topNavView = currentView.findFocus().focusSearch(View.FOCUS_UP);
			if (topNavView == null) {
				View currentTabView = segmentedBar.getChildSegmentAt(mCurrentTab);
				currentTabView.requestFocus();
				playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
				processed = true;
			}
		}
		return processed;
	}

	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		if (null != currentView) {
			currentView.dispatchWindowFocusChanged(hasFocus);
		}
	}

	public int getCurrentTab() {
		return mCurrentTab;
	}

	public String getCurrentTabTag() {
		if ((mCurrentTab >= 0) && (mCurrentTab < tabSpecs.size())) {
			return ((SegmentedHost.TabSpec) tabSpecs.get(mCurrentTab)).getTag();
		}
		return null;
	}

	public View getCurrentTabView() {
		if ((mCurrentTab >= 0) && (mCurrentTab < tabSpecs.size())) {
			return segmentedBar.getChildSegmentAt(mCurrentTab);
		}
		return null;
	}

	public View getCurrentView() {
		return currentView;
	}

	public SegmentedBar getSegmentedBar() {
		return this.segmentedBar;
	}

	public FrameLayout getTabContentView() {
		return tabContentView;
	}

	public SegmentedHost.TabSpec newTabSpec(String tag) {
		return new SegmentedHost.TabSpec(this, tag);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewTreeObserver treeObserver = getViewTreeObserver();
		if (treeObserver != null) {
			treeObserver.addOnTouchModeChangeListener(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ViewTreeObserver treeObserver = getViewTreeObserver();
		if (treeObserver != null) {
			treeObserver.removeOnTouchModeChangeListener(this);
		}
	}

	/**
	 * On leaving touch mode, focus goes to the current segment if the content has no focus or
	 * holds focus itself rather than through a child.
	 */
	public void onTouchModeChanged(boolean isInTouchMode) {
		if (!isInTouchMode) {
			if (currentView != null) {
				if (!currentView.hasFocus() || currentView.isFocused()) {
					View currentTabView = segmentedBar.getChildSegmentAt(mCurrentTab);
					currentTabView.requestFocus();
				}
			}
		}
	}

	/**
	 * Out-of-range indices and the already-shown tab are ignored.
	 */
	public void setCurrentTab(int index) {
		if ((index < 0) || (index >= tabSpecs.size())
				|| (index == mCurrentTab)) {
			return;
		}

		if (mCurrentTab != -1) {
			((SegmentedHost.TabSpec) tabSpecs.get(mCurrentTab)).content.hide();
		}
		// mCurrentTab is set before the bar is updated. The bar's check can come back through
		// SegmentedHostCheckRelay as setCurrentTab(index), and it then returns at once.
		mCurrentTab = index;

		SegmentedHost.TabSpec currentSetTab = (SegmentedHost.TabSpec) tabSpecs.get(index);
		segmentedBar.focusCurrentTab(mCurrentTab);

		currentView = currentSetTab.content.getView();

		// Content is attached to the frame only the first time; later switches reuse the attached
		// view.
		if (currentView.getParent() == null) {
			tabContentView.addView(currentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		// Content takes focus unless the user is on the segment bar.
		if (!segmentedBar.hasFocus()) {
			currentView.requestFocus();
		}

		if (onTabChangeListener != null) {
			onTabChangeListener.onTabChanged(index, getCurrentTabTag());
		}
	}

	/**
	 * Switches to the first tab whose tag equals the given one; with no match nothing changes.
	 */
	public void setCurrentTabByTag(String tag) {
		for (int i = 0; i < tabSpecs.size(); i++) {
			if (((SegmentedHost.TabSpec) tabSpecs.get(i)).getTag().equals(tag)) {
				setCurrentTab(i);
				break;
			}
		}
	}

	public void setOnTabChangedListener(SegmentedHost.OnTabChangeListener listener) {
		onTabChangeListener = listener;
	}

	public void setOnTabClickListener(SegmentedHost.OnTabClickListener listener) {
		this.onTabClickListener = listener;
	}

	public void setup() {
		segmentedBar = (SegmentedBar) findViewById(R.id.jm_segmented_bar);
		if (segmentedBar == null) {
			throw new RuntimeException(
					"Your TabHost must have a TabWidget whose id attribute is "
							+ "'android.R.id.tabs'");
		}
		keyListener = new SegmentKeyListener(this);
		segmentedBar.setOnSegmentCheckedListener(new SegmentedHostCheckRelay(this));
		segmentedBar.setOnSegmentClickListener(new SegmentClickForwarder(this));

		tabContentView = (FrameLayout) findViewById(R.id.jm_segmented_content_view);
		if (tabContentView == null) {
			throw new RuntimeException(
					"Your TabHost must have a FrameLayout whose id attribute is "
							+ "'android.R.id.tabcontent'");
		}
	}

	/**
	 * Same as setup(), and it also keeps the activity manager for the host's content types.
	 */
	public void setup(LocalActivityManager activityGroup) {
		setup();
		mLocalActivityManager = activityGroup;
	}

	public interface OnTabChangeListener {
		void onTabChanged(int tabIndex, String tabId);
	}

	public interface OnTabClickListener {
		void onTabClicked(int index);
	}

	public interface TabContentFactory {
		View createTabContent(String tag);
	}

	/**
	 * Builder for one tab. Each setContent call replaces any earlier content, and the host and tag
	 * are passed on to the content.
	 */
	public static class TabSpec {
		ViewSupplier indicator;
		TabContent content;
		private SegmentedHost host;
		private String tag;

		TabSpec(SegmentedHost host, String tag) {
			this.host = host;
			this.tag = tag;
		}

		public String getTag() {
			return tag;
		}

		public TabSpec setContent(int viewId) {
			content = new ViewTabContent(host, viewId);
			return this;
		}


		public TabSpec setContent(Intent intent) {
			content = new TabActivityContent(host, tag, intent);
			return this;
		}

		public TabSpec setContent(SegmentedHost.TabContentFactory factory) {
			content = new LazyTab(host, tag, factory);
			return this;
		}

		public TabSpec setIndicator(View view) {
			indicator = new ViewTabIndicator(host, view);
			return this;
		}
	}
}
