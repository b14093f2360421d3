/*
 * Gets a current location and sends it through the service adapter, then reports success or error
 * to JimiImService.onLocationSent. run registers a LocationObserver and calls acquireLocation
 * while holding its own monitor. acquireLocation waits up to five seconds for a fix that is
 * accurate enough. If none arrives, run falls back to the app's stored location, and the observer
 * is unregistered after every run. The observer writes the shared location field and calls notify.
 */
package com.evnotro.jimi;

import android.location.Location;

import com.evnotro.jimi.location.BestLocationListener;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NetworkUtil;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.error.NetworkLocalUnavailableException;
import com.evnotro.jimia.error.NetworkUnavailableException;
import com.evnotro.jimia.models.Event;

final class LocationSendTask implements Runnable {

	private static final String TAG = "JimiImService";

	/**
	 * Reused across runs: id is set on every run, while obj is only set when a run fails.
	 */
	private Event event;
	private JimiImService service;
	private JimiApp app;
	private LocationObserver observer;
	Location location;

	public LocationSendTask(JimiImService service) {
		this.service = service;
		this.app = (JimiApp) service.getApplication();
		this.observer = new LocationObserver(this);
		this.event = new Event();
	}
	
	//XXX 耗时行为：耗时位置获取
	private Location acquireLocation() {

		// Outside the nearby chat room the location is refreshed. Inside it, the last known value
		// is read without a refresh.
		if (!service.inNearbyChatRoom) {
			location = app.updateAndGetLastKnownLocation();
		} else {
			location = app.getLastKnownLocation();
		}
		

		
		// In the room the wait loop is entered even when a cached fix exists, and it stops once
		// that fix is accurate enough.
		if (location == null || service.inNearbyChatRoom) {
			long start = System.currentTimeMillis();
			long interval = 5 * 1000;
			
			try {					
				while ((location == null || !BestLocationListener.isAccurateEnough(location))
						&& interval > 0) {
					//数据中接收到的第一次定位，则不用判断精度。
					if (!service.inNearbyChatRoom && location != null) {
						Logger.jimi().i(TAG, "ignore the accurate of location in the first join room...");
						break;
					}
					// wait releases this task's monitor, which run holds, so the observer can set
					// location and notify. The loop condition is then checked again.
					wait(interval);
					//超时控制
					long end = System.currentTimeMillis();
					// Elapsed time is taken from the budget, so a wake after 2000 ms leaves 3000
					// ms. At zero or below the loop ends, which also keeps wait(0) from blocking
					// with no limit.
					interval = interval -  (end - start);
					start = end;
				}
			} catch (InterruptedException e) {
				//ignore
			}
			//仍未获取到位置，则再次更新并获取最后已知位置
			if (location == null) {
				location = app.updateAndGetLastKnownLocation();	
			}
		}
		
		return location;
	}
	
	//XXX 耗时行为：耗时发送操作
	@Override
	public final void run() {
		
		try {
			/**
			 * 请求位置状态变更
			 */
			app.requestLocationUpdatesOrThrow(observer);

			/**
			 * 获取当前最新位置
			 */
			synchronized (this) {
				acquireLocation();
			}
			// With no fix, the app's stored location is used, otherwise the new fix is stored for
			// later fallbacks. If the stored one is also null, getLatitude throws and the run ends
			// as an error.
			if (location == null) {
				location = service.app.getLocation();
			} else {
				service.app.setLocation(location);
			}
			

			// Each failure is thrown, so the single catch below turns it into an error event that
			// carries the exception.
			if (!service.adapter.isAuthentificated()) {
				throw new NetworkUnavailableException("connection is not authentificated!");
			}

			/**
			 * 判断本地网络是否可用，若不可用则停止任务
			 */
			if (!NetworkUtil.isConnect(service)) {
				throw new NetworkLocalUnavailableException();
			}
			
			boolean result = service.adapter.sendLocation(location.getLatitude(), location.getLongitude());
			if (!result) {
				throw new JimiaException(service.adapter.getErrorMessage());	
			}

			event.id = Event.SUCCESS;
		} catch (Exception e) {
			Logger.jimi().e(TAG,  e.getMessage(), e);
			event.id = Event.ERROR;
			event.obj = e;
		} finally {
			// This runs on both success and failure, so the observer is removed even when
			// registration or sending throws.
			app.removeLocationUpdates(observer);
		}
		
		JimiImService.onLocationSent(service, event);
	}
}
