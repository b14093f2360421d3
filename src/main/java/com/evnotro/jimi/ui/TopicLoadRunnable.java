/*
 * Queries the topic provider three times for the local user's topics, one cursor per tab in
 * nearby, recent, hot order. It then binds the adapters on the UI thread through
 * TopicAdapterBinder.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimi.provider.DBTables;

final class TopicLoadRunnable implements Runnable
{
	final TopicSegmentActivity activity;

	TopicLoadRunnable(TopicSegmentActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void run()
	{
		// t_id is aliased to _id because cursor adapters need an _id column.
		String[] projection = new String[] { "t_id AS _id", "u_nick",
										      "u_portrait", "t_roomid", 
										      "t_createtime", "t_intro",
										      "t_distance", "t_smallimage",
										      "t_largeimage", "t_creatorjid", 
										      "t_lat", "t_lng", 
										      "t_usercount" };

		String fromJid = activity.localUser.getJId();

		// Each query keeps only rows whose t_property is null and whose t_myjid is the local user.
		// The cursor index matches the list index used by TopicTabContentFactory.
		activity.cursors[0] = activity.managedQuery(DBTables.Topic.CONTENT_URI, projection, "t_type=? AND t_myjid=? AND t_property is null",
				new String[] { "nearby", fromJid }, null);

		activity.cursors[1] = activity.managedQuery(DBTables.Topic.CONTENT_URI, projection, "t_type=? AND t_myjid=? AND t_property is null",
				new String[] { "recent", fromJid }, null);

		activity.cursors[2] = activity.managedQuery(DBTables.Topic.CONTENT_URI, projection, "t_type=? AND t_myjid=? AND t_property is null",
				new String[] { "hot", fromJid }, null);

		activity.runOnUiThread(new TopicAdapterBinder(this));
	}

}
