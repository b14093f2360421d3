/*
 * Background task that gets a device location and reports it to the discover screen as an Event.
 * onPreExecute registers a LocationFetchObserver for updates. doInBackground takes the last known
 * fix, and if it is missing or not accurate enough it waits up to five seconds on this task's
 * monitor for a better one. The result is saved to, or taken from, the app's stored location and
 * wrapped as a SUCCESS or ERROR Event. onPostExecute or onCancelled then removes the listener.
 */
package com.evnotro.jimi.ui;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.error.LocationNotSetException;
import com.evnotro.jimi.error.LocationUnavailabeException;
import com.evnotro.jimi.location.BestLocationListener;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Event;

final class LocationFetchTask extends AsyncTask
{
	private DiscoverActivity activity;
	private DiscoverActivity discoverActivity;

	private JimiApp app;
	private LocationFetchObserver locationListener;
	private Event event;
	/**
	 * The wait loop in resolveBestLocation re-reads this after each wake-up, so a fix stored here
	 * by another thread can end the wait early.
	 */
	volatile Location location;

	public LocationFetchTask(DiscoverActivity parent, DiscoverActivity list)
	{
		activity = parent;
		app = JimiUtils.getJimiApplication(list);
		locationListener = new LocationFetchObserver(this);
		event = new Event();
		discoverActivity = list;
	}

	private Event buildEvent()
	{
		try
		{
			// resolveBestLocation calls wait(), so it must run while holding this task's monitor,
			// the same one LocationFetchObserver notifies.
			synchronized (this)
			{
				resolveBestLocation();
			}
			// With no fresh fix, the app's stored location is used; otherwise the fresh fix
			// replaces the stored one.
			if (location == null)
			{
				Log.d("DiscoverActivity", "未获取到最新位置，使用程序记录的最新位置");
				location = app.getLocation();
			}
			else
			{
				Log.d("DiscoverActivity", "获取到最新位置，更新程序记录的最新位置");
				app.setLocation(location);
			}
			
			// If both sources are empty, this exception is caught below and becomes an ERROR event
			// carrying it.
			if (location == null)
			{
				throw new LocationUnavailabeException();	
			}
						
			event.id = Event.SUCCESS;
			event.obj = location;
		}
		catch (Exception e)
		{
			event.id = Event.ERROR;
			event.obj = e;  // 利用 event.obj 传递异常信息
		}
		
		return event;
	}
	
	private Location resolveBestLocation()
	{
		location = app.getLastKnownLocation();

		if ((location == null) || (!BestLocationListener.isAccurateEnough(location)))
		{
			// 最多等待 5 秒，直到获得足够精确的位置
			long waitTimeout = 5000L;
			long end = System.currentTimeMillis();
			
			try
			{
				while (((location == null) || (!BestLocationListener.isAccurateEnough(location))) && (waitTimeout > 0L))
				{
					long start = end;
					wait(waitTimeout);
					end = System.currentTimeMillis();
					
					// The remaining time shrinks by the length of each wait, so early wake-ups
					// don't stretch the total past about five seconds. For example, a wake-up
					// after 1200 ms leaves 3800 ms.
					waitTimeout = waitTimeout - (end - start);
				}
			}
			catch (InterruptedException e)
			{
				; // ignore it
			}

			// After a timeout or interrupt with no fix at all, the app is asked for a refreshed
			// last known location. An inaccurate fix is kept as it is.
			if (location == null)
			{
				location = app.updateAndGetLastKnownLocation();
			}
		}

		return location;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) 
	{
		return buildEvent();
	}

	@Override
	protected final void onCancelled() 
	{
		app.removeLocationUpdates(locationListener);
		activity.listView.onRefreshComplete();
	}
	
	@Override
	protected final void onPostExecute(Object result) 
	{
		Event event = (Event)result;
		
		app.removeLocationUpdates(locationListener);
		
		// The result goes to handleLocationResult only when the list activity is set; the listener
		// has already been removed either way.
		if (discoverActivity != null)
		{
			DiscoverActivity.handleLocationResult(activity, event);
		}
	}
	
	@Override
	protected final void onPreExecute() 
	{
		try
		{
			// Without a location source, the error is reported at once and the task is cancelled,
			// so onCancelled rather than onPostExecute finishes it.
			app.requestLocationUpdatesOrThrow(locationListener);
		}
		catch (LocationNotSetException e)
		{
			event.id = Event.ERROR;
			event.obj = e;
			activity.handleLoadError(event);
			cancel(true);
		}
	}
}
