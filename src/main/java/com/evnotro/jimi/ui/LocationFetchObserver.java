package com.evnotro.jimi.ui;

import android.location.Location;

import java.util.Observable;
import java.util.Observer;

final class LocationFetchObserver implements Observer
{
	private LocationFetchTask task;

	LocationFetchObserver(LocationFetchTask locationFetchTask)
	{
		task = locationFetchTask;
	}

	@Override
	public final void update(Observable observable, Object data)
	{
		// Data that is not a Location is ignored.
		if (data instanceof Location)
		{
			// The location field is volatile, so the waiting thread sees this write after it
			// wakes.
			task.location = (Location) data;

			// 唤醒在任务上等待位置的线程
			synchronized (task)
			{
				task.notify();
			}
		}
	}
}
