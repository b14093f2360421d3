/*
 * Feeds new Location values into a LocationSendTask that is waiting for them. It stores the fix in
 * the task's location field and wakes the task, which waits on its own monitor inside
 * acquireLocation.
 */
package com.evnotro.jimi;

import android.location.Location;

import com.evnotro.jimi.utils.Logger;

import java.util.Observable;
import java.util.Observer;

final class LocationObserver implements Observer {

	private static final String TAG = "JimiImService";

	private LocationSendTask task;
	
	LocationObserver(LocationSendTask task) {
		this.task = task;
	}
	
	@Override
	public final void update(Observable observable, Object object) {
		if (object instanceof Location) {
			Logger.jimi().i(TAG, "LocationObserver 更新位置…");
			task.location = (Location) object;
			// 唤醒正在等待位置的任务
			synchronized (task) {
				// notify must be called while holding the task's monitor, otherwise it throws
				// IllegalMonitorStateException. Updates that are not a Location are ignored.
				task.notify();	
			}
		}
	}
}
