/*
 * Content observer that requeries the activity's unreadCursor when the observed content changes;
 * onChange is delivered on the Handler passed to the constructor.
 */
package com.evnotro.jimi.ui;

import android.database.ContentObserver;
import android.os.Handler;

final class UnreadCountObserver extends ContentObserver {
	
	private UnreadCountQueryRunnable query;
	
	UnreadCountObserver(UnreadCountQueryRunnable query, Handler handler) {
		super(handler);
		this.query = query;
	}

	@Override
	public final void onChange(boolean selfChange) {
		query.activity.unreadCursor.requery();
	}
}
