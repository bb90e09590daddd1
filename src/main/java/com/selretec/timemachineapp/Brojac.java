/*
 * Runs a stopwatch shown in a notification. onHandleIntent reads the start time from the "vreme"
 * extra and builds notification 0, which opens MainActivity. It then posts StopwatchTickRunnable
 * to a main-thread Handler. updateElapsedTime turns elapsed milliseconds into hh:mm:ss and
 * re-posts the same notification. It relies on nm and notifBuilder, which are set only in
 * onHandleIntent, so it must not run before that.
 */
package com.selretec.timemachineapp;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

public class Brojac extends IntentService {
	
	NotificationCompat.Builder notifBuilder;
	long hours;
	long minutes;
	long seconds;
	String hoursText;
	String minutesText;
	String secondsText;
	Bundle extras;
	long startTime = 0;
	Handler handler;
	NotificationManager nm;
	long offset = 0;
	int tickInterval = 500;
	private Runnable stopwatchTicker = new StopwatchTickRunnable(this);
	

	
		public Brojac() {
			super("Brojac");
			
			
		}

		// Shows the elapsed milliseconds as hh:mm:ss in the notification.
		static void updateElapsedTime(Brojac brojac, float elapsedMillis) {
			// Each unit is taken from the total, then reduced. 3,723,500 ms gives 3723 s, 62 min
			// and 1 h, shown as 01:02:03.
			brojac.seconds = (long) (elapsedMillis / 1000.0F);
			brojac.minutes = (long) (elapsedMillis / 1000.0F / 60.0F);
			brojac.hours = (long) (elapsedMillis / 1000.0F / 60.0F / 60.0F);
			// Only seconds and minutes wrap at 60. Hours keep growing, so 100 hours shows as
			// "100".
			brojac.seconds %= 60;
			brojac.minutes %= 60;
			// Single digits get a leading zero so each part is always at least two characters.
			if (brojac.seconds < 10) {
				brojac.secondsText = "0" + String.valueOf(brojac.seconds);
			} else {
				brojac.secondsText = String.valueOf(brojac.seconds);
			}
			if (brojac.minutes < 10) {
				brojac.minutesText = "0" + String.valueOf(brojac.minutes);
			} else {
				brojac.minutesText = String.valueOf(brojac.minutes);
			}
			if (brojac.hours < 10) {
				brojac.hoursText = "0" + String.valueOf(brojac.hours);
			} else {
				brojac.hoursText = String.valueOf(brojac.hours);
			}
			brojac.notifBuilder.setContentText("Tracking time: " + brojac.hoursText + ":" + brojac.minutesText + ":" + brojac.secondsText);
			// Reusing id 0 replaces the existing notification instead of adding a new one.
			brojac.nm.notify(0, brojac.notifBuilder.build());
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			extras = intent.getExtras();
			if(extras!=null) 
			{
				// Without extras, startTime stays 0.
				startTime=extras.getLong("vreme");
			}
			// The worker's looper quits when onHandleIntent returns, so the ticker runs on the main one.
			handler = new Handler(Looper.getMainLooper());
			Toast.makeText(this, "Service started with time:"+startTime, Toast.LENGTH_SHORT).show();
			notifBuilder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.ic_launcher)
			.setAutoCancel(true)
			.setLights(Color.YELLOW, 1000, 1000)
			.setContentTitle("Time Machine is running")
			.setContentText("Unsaved task");
			// Creates an explicit intent for an Activity in your app
			Intent resultIntent = new Intent(this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of
			// stacking a new copy.
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
			    Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// FLAG_UPDATE_CURRENT makes a matching PendingIntent take this intent's extras.
			PendingIntent resultPendingIntent =
			    PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			notifBuilder.setContentIntent(resultPendingIntent);
			
			nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.notify(0, notifBuilder.build());
			// A zero delay runs the first tick as soon as the main thread handles it.
			handler.postDelayed(stopwatchTicker, 0);
		}
		
}
