/*
 * Turns millisecond durations and epoch timestamps into numbers and display strings for the list
 * adapters. Most helpers are static and build a fresh SimpleDateFormat and Calendar on each call,
 * using the default time zone and locale. The instance fields only capture the clock at
 * construction and feed the log line and getDateKey.
 */
package com.selretec.timemachineapp;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TimeFormatter
{
	/**
	 * These fields are filled once when the instance is created, so getDateKey reflects the
	 * construction time, not the time of the call.
	 */
	Calendar calendar = Calendar.getInstance();
	int milisec = calendar.get(Calendar.MILLISECOND);
	int second = calendar. get(Calendar.SECOND);
	int minute = calendar. get(Calendar.MINUTE);
	/**
	 * HOUR is the 12-hour clock value from 0 to 11; hour_of_day below runs from 0 to 23.
	 */
	int hour = calendar.get(Calendar.HOUR);
	int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
	int week_of_year = calendar.get(Calendar.WEEK_OF_YEAR);
	int day_of_year = calendar.get(Calendar.DAY_OF_YEAR);
	int year = calendar.get(Calendar.YEAR);
	int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
	int month = calendar.get(Calendar.MONTH)+1; // Calendar months are zero-based
	int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);

	
	public TimeFormatter(){
		Log.v("DATUM: "," " + year + " " + month + " " + day_of_month + " " +  hour_of_day + " " + minute);
	}
	
	/**
	 * The per-day interval is multiplied as ints, giving 86,400,000, which fits in an int;
	 * days*interval is computed as a long, so 30 days gives 2,592,000,000 without overflow.
	 */
	public static long daysToMillis(int days){
		
		int miliseconds = 1000;
		int seconds = 60;
		int minutes = 60;
		int hours = 24;
		long interval = miliseconds * seconds * minutes * hours;
		
		return days*interval;
		
	}

	/**
	 * Integer division truncates: 5,400,000 ms, or 1.5 hours, gives 1.
	 */
	public static Integer millisToHours(long time){
		Integer totalHours = 0;
		Long hours = time/1000/60/60;
		totalHours = hours.intValue();
		return totalHours;
	}

	public static Integer millisToDays(long time){
		Integer totalDays = 0;
		Long days = time/1000/60/60/24;
		totalDays = days.intValue();
		return totalDays;
	}
	
	public static String formatDate(long timestamp){
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		
		return formatter.format(cal.getTime());
		
	}

	public static String formatTime(long timestamp){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);

		return formatter.format(cal.getTime());

	}

	/**
	 * Formats and parses the month, so the result runs from 1 to 12, one more than Calendar.MONTH.
	 */
	public static Integer getMonth(long timestamp){
		SimpleDateFormat formatter = new SimpleDateFormat("MM");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);

		return Integer.parseInt(formatter.format(cal.getTime()));

	}

	public static Integer getDayOfMonth(long timestamp){
		SimpleDateFormat formatter = new SimpleDateFormat("dd");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);

		return Integer.parseInt(formatter.format(cal.getTime()));

	}

	/**
	 * Hours are not capped at 24, so 90,000,000 ms gives "25h 0m"; leftover seconds are dropped,
	 * so 59,999 ms gives "0h 0m".
	 */
	public static String formatHoursMinutes(long timestamp){
		Long seconds = timestamp/1000;
		Long minutes = seconds/60;
		Long hours = minutes/60;
		Long remainingMinutes = minutes%60;
		Long remainingHours = hours;
		
		String hourText = remainingHours+"h ";
		return hourText+remainingMinutes+"m";

	}

	public static String formatTotalHoursMinutes(long timestamp){
		Long seconds = timestamp/1000;
		Long minutes = seconds/60;
		Long hours = minutes/60;
		Long remainingMinutes = minutes%60;

		return hours+"h "+remainingMinutes+"m";

	}

	/**
	 * Only the truncated hour count as text: 7,199,999 ms gives "1".
	 */
	public static String formatWholeHours(long timestamp){
		Long seconds = timestamp/1000;
		Long minutes = seconds/60;
		Long hours = minutes/60;

		return hours+"";

	}

	/**
	 * Day and month are not zero-padded, and the month is 1-based because of the +1 applied to it.
	 */
	public final String getDateKey(){
		return "D"+day_of_month+"M"+month+"Y"+year;
	}

	public final Integer getYear(long timestamp){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);

		return Integer.parseInt(formatter.format(cal.getTime()));

	}
}
