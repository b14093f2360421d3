package com.evnotro.jimi.ui;

import android.location.Location;

import java.util.Observable;
import java.util.Observer;

final class LocationLoginObserver implements Observer
{
	private LocationLoginTask task;

	LocationLoginObserver(LocationLoginTask locationLoginTask)
	{
		task = locationLoginTask;
	}

	@Override
	public final void update(Observable observable, Object data)
	{
		if (data instanceof Location)
		{
			task.location = (Location) data;

			// 唤醒在任务上等待位置的线程
			synchronized (task)
			{
				task.notify();
			}
		}
	}
}
