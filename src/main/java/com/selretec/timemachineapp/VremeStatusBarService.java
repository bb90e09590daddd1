/*
 * Foreground service that keeps a running timer for an unsaved task. Each start command reads any
 * saved elapsed time, task name and saved flag, posts a status notification that reopens
 * MainActivity, and broadcasts the current state. While the task is unsaved, TimerTickRunnable
 * refreshes that notification and broadcasts the elapsed milliseconds every tickInterval;
 * onDestroy removes the pending tick.
 */
package com.selretec.timemachineapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class VremeStatusBarService extends Service {

    /**
     * Action of each broadcast this service sends, both from onStartCommand and from every tick.
     */
    public static final String BROADCAST_ACTION = "com.selretec.timemachineapp.TIMENOTIFY";

    Bundle extras;

    /**
     * Created while the service is constructed on the main thread, so the ticks run on the main
     * thread.
     */
    final Handler handler = new Handler();
    private Runnable tickRunnable = new TimerTickRunnable(this);

    long elapsedMillis = 0;
    long elapsedSeconds;
    long elapsedMinutes;
    long elapsedHours;
    String secondsText;
    String minutesText;
    String hoursText;
    long savedMillis = 0;
    long startMillis;
    int tickInterval;
    Boolean taskSaved;
    String taskName;

    Notification notification;
    NotificationManager notificationManager;
    Intent broadcastIntent ;
    NotificationCompat.Builder notificationBuilder;

    public VremeStatusBarService() {
        // One second between ticks, in milliseconds.
        tickInterval = 1 * 1000;
        taskSaved = false;
        taskName = "NO NAME";
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is driven only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tickRunnable);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart brings no intent; the timer then starts again from zero.
        extras = intent != null ? intent.getExtras() : null;
        if(extras!=null){
            // Missing keys give 0, false and null, so an intent without "taskIme" leaves taskName
            // null rather than "NO NAME".
            savedMillis = extras.getLong("vreme");
            taskSaved = extras.getBoolean("save_prikazano");
            taskName = extras.getString("taskIme");
        }

        broadcastIntent = new Intent(BROADCAST_ACTION);

        // Backdates the start by the saved time so the count resumes: with 90,000 ms saved, the
        // first tick shows 00:01:30.
        startMillis = System.currentTimeMillis()-savedMillis;

        // Only an unsaved task ticks. Removing first means a repeated start command never leaves
        // two runnables ticking, nor one ticking for a saved task.
        handler.removeCallbacks(tickRunnable);
        if(taskSaved==false) {
            handler.postDelayed(tickRunnable, 0);
        }

        notificationBuilder =  new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setLights(Color.YELLOW, 1000, 1000)
                .setContentTitle("Time Machine is running")
                .setContentText("Unsaved task:" + taskName);

        Intent resultIntent = new Intent(this, MainActivity.class);

        // Brings an existing MainActivity to the top instead of stacking a new copy.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        1,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        notificationBuilder.setContentIntent(resultPendingIntent);
        notification = notificationBuilder.build();
        // Id 1 is the same id the tick runnable passes to notify, so each tick updates this
        // notification in place.
        startForeground(1, notification);
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);
        // The first broadcast carries savedMillis, the elapsed time before any tick has run.
        broadcastIntent.putExtra("vremeservice", savedMillis);

        broadcastIntent.putExtra("taskName_service",taskName);
        broadcastIntent.putExtra("save_prikazano", taskSaved);

        sendBroadcast(broadcastIntent);
        return super.onStartCommand(intent, flags, startId);
    }
}
