/*
 * Turns timestamps and distances into display strings from string resources. Both time methods
 * subtract the timestamp from the current time and bucket the gap: chat goes from just now to
 * minutes, today's clock time, then a month and day date, while the nearby list goes from just now
 * to minutes, hours and days. Both distance methods share thresholds and rounding and differ only
 * in their resource strings.
 */
package com.evnotro.jimi.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.evnotro.jimi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringFormatters {
	public static final long MINUTE = 60000;
	public static final long HOUR = 3600000;
	public static final long DAY = 86400000;
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yy HH:mm:ss Z");
	public static final SimpleDateFormat DATE_FORMAT_1 = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat DATE_FORMAT_2 = new SimpleDateFormat("MM月dd日 HH:mm");
	
	public static final SimpleDateFormat DATE_FORMAT_3 = new SimpleDateFormat("HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_4 = new SimpleDateFormat("MM月dd日 HH:mm:ss");
	
	public static String getChatMsgListTimeString(Context context, long deltaTimeInMillis) {
		long currentTimeInMillis = System.currentTimeMillis();
		// A timestamp in the future gives a negative gap and lands in the just-now branch.
		long diff = currentTimeInMillis - deltaTimeInMillis;
		
		Date date = new Date(deltaTimeInMillis);
		if (diff <= StringFormatters.MINUTE) {
			return context.getResources().getString(R.string.msg_time_just_now);
			
		}else if (diff <= StringFormatters.HOUR) {
			// Integer division truncates: a 150,000 ms gap shows 2, and a gap of exactly HOUR
			// still lands here and shows 60.
			return context.getResources().getString(R.string.msg_time_minutes_before, diff/StringFormatters.MINUTE);
		}else if (DateUtils.isToday(deltaTimeInMillis)) {
			return context.getResources().getString(R.string.msg_time_today, DATE_FORMAT_1.format(date));
		}else {
			// Older than an hour and not today shows month and day with no year.
			return DATE_FORMAT_2.format(new Date(deltaTimeInMillis));
		}
	}
	
	public static String getDiscoverNearbyListTimeString(Context context, long deltaTimeInMillis) {
		long currentTimeInMillis = System.currentTimeMillis();
		long diff = currentTimeInMillis - deltaTimeInMillis;
		
		if(diff <= StringFormatters.MINUTE){
			return context.getResources().getString(R.string.msg_time_just_now);
		}else if (diff < StringFormatters.HOUR) {
			return context.getResources().getString(R.string.msg_time_minutes_before, diff/StringFormatters.MINUTE);
		}else if (diff <= StringFormatters.DAY){
			// A gap of exactly DAY still shows 24 hours; 90,000,000 ms moves to the days branch
			// and truncates to 1.
			return context.getResources().getString(R.string.msg_time_hour_before, diff/StringFormatters.HOUR);
		}else {
			return context.getResources().getString(R.string.msg_time_day_before, diff/StringFormatters.DAY);
		}
	}
	public static String getDistanceString(Context context, float distance) {
		String ret = "";
		if(distance < 0){
			ret = context.getResources().getString(R.string.alert_distance_error);
		}else if(distance < 50){
			ret = context.getResources().getString(R.string.alert_distance_nearby);
		}else if (distance < 100) {
			// Rounds to the nearest 10: 74 gives 70 and 95 gives 100.
			ret = context.getResources().getString(R.string.alert_distance_mile, Math.round(distance/10) * 10);
		}else if(distance < 950){
			// Rounds to the nearest 100: 649 gives 600 and 650 gives 700; values from 950 would
			// round to 1000, so they go to the next branch instead, where 950 shows 1.0.
			ret = context.getResources().getString(R.string.alert_distance_mile, Math.round(distance/100) * 100);
		}else if(distance < 999950){
			// Keeps one decimal: 1234 becomes round(12.34) = 12, shown as 1.2; the 999950 bound
			// stops at 999.9, since 999950 would round to 1000.0.
			ret = context.getResources().getString(R.string.alert_distance_kilometer, Math.round(distance/100)/10.0);
		}else {
			ret = context.getResources().getString(R.string.alert_distance_above_kilometer);
		}
		return ret;
	}
	
	/**
	 * Same thresholds and rounding as getDistanceString, using the mile2 and kilometer2 strings
	 * instead.
	 */
	public static String getDistanceString2(Context context, float distance) {
		String ret = "";
		if(distance < 0){
			ret = context.getResources().getString(R.string.alert_distance_error);
		}else if(distance < 50){
			ret = context.getResources().getString(R.string.alert_distance_nearby);
		}else if (distance < 100) {
			ret = context.getResources().getString(R.string.alert_distance_mile2, Math.round(distance/10) * 10);
		}else if(distance < 950){
			ret = context.getResources().getString(R.string.alert_distance_mile2, Math.round(distance/100) * 100);
		}else if(distance < 999950){
			ret = context.getResources().getString(R.string.alert_distance_kilometer2, Math.round(distance/100)/10.0);
		}else {
			ret = context.getResources().getString(R.string.alert_distance_above_kilometer);
		}
		return ret;
	}
}
