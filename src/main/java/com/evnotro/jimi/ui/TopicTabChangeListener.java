/*
 * Records the selected tab and refreshes its list the first time it is shown.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimi.ui.widget.SegmentedHost.OnTabChangeListener;
import com.evnotro.jimi.utils.Logger;

final class TopicTabChangeListener implements OnTabChangeListener
{
	private TopicSegmentActivity activity;

	TopicTabChangeListener(TopicSegmentActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void onTabChanged(int currentTab, String tabId)
	{
		activity.currentTab = currentTab;

		// The tab is still recorded when contactManager is null, but the refresh is skipped.
		if (activity.contactManager == null)
		{
			Logger.jimi().w("TopicSegmentActivity", "Don't refresh when contactmanager is NULL");
			return;
		}

		// A last update time of 0 marks a list that was never refreshed, so later switches keep
		// the content already loaded.
		if (activity.listViews[activity.currentTab].getLastUpdateTime() == 0L)
		{
			activity.listViews[activity.currentTab].doRefresh();
		}
	}
}
