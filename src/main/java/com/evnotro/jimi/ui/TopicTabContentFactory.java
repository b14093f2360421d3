/*
 * Maps a tab tag to its list view: nearby to index 0, recent to 1, hot to 2.
 */
package com.evnotro.jimi.ui;

import android.view.View;

import com.evnotro.jimi.ui.widget.SegmentedHost.TabContentFactory;

final class TopicTabContentFactory implements TabContentFactory
{
	private TopicSegmentActivity activity;

	TopicTabContentFactory(TopicSegmentActivity parent)
	{
		activity = parent;
	}

	@Override
	public final View createTabContent(String tag)
	{
		if ("nearby".equals(tag))
		{
			return activity.listViews[0];
		}
		else if ("recent".equals(tag))
		{
			return activity.listViews[1];
		}
		else if ("hot".equals(tag))
		{
			return activity.listViews[2];
		}
		else
		{
			return activity.listViews[1];
		}
	}
}
