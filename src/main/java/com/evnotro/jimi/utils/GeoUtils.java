/*
 * Picks, from the last known fix of every location provider, the fix with the smallest accuracy
 * radius.
 */
package com.evnotro.jimi.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * 地理位置(GPS)信息工具类
 * 
 */
public class GeoUtils {

	/**
	 * 获取当前保存的精度最好的位置信息
	 * 
	 * @return 精度最好的Location对象，通过检查这个对象是否为空来检查是否可用。
	 */
	public static Location getBestLastGeolocation(Context context) {

		Location bestLocation = null;

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getAllProviders();
		for (String providerName : providers) {
			Location location = locationManager.getLastKnownLocation(providerName);
			if (location != null) {
				// The first non-null fix seeds the choice. Later fixes replace it only when their
				// accuracy is strictly smaller, so on a tie the earlier provider wins.
				if (bestLocation == null) {
					bestLocation = location;
				} else {
					// 如果当前location的精度更高
					if (location.getAccuracy() < bestLocation.getAccuracy()) {
						bestLocation = location;
					}
				}
			}
		}

		// This is null when no provider has a last known fix.
		return bestLocation;
	}
}
