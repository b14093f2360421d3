/*
 * On each data set change of the unread cursor, such as after a requery, passes the activity and
 * its unreadCursor to MainSegmentActivity.updateUnreadCount.
 */
package com.evnotro.jimi.ui;

import android.database.DataSetObserver;

final class UnreadDataSetObserver extends DataSetObserver {
	
	private UnreadCountQueryRunnable query;
	
	UnreadDataSetObserver(UnreadCountQueryRunnable query) {
		this.query = query;
	}

	@Override
	public final void onChanged() {
		MainSegmentActivity.updateUnreadCount(query.activity, query.activity.unreadCursor);
	}
}
