package com.selretec.timemachineapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

/**
 * Started with an intent carrying "id" and "tip" extras. Each start posts one notification built
 * from the record that "tip" selects.
 */
public class ReminderService extends Service
{
    DatabaseHelper db = new DatabaseHelper(this);
    TimeFormatter timeUtils = new TimeFormatter();
    int projectId;
    Bundle extras;
    int tipType;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        //Get variables from intent
        extras = intent != null ? intent.getExtras() : null;
        if (extras != null)
        {
            // The id arrives as a long and is narrowed to int for the database lookups.
            projectId = (int) extras.getLong("id");
            tipType = extras.getInt("tip");
        }


        Notification notif = null;


        String contentTitle = "Time machine";
        String contentText = "";

        // Without extras (a sticky restart brings no intent), tipType keeps its earlier value (0 on a fresh instance). Then no case
        // matches and the notification shows only "Time machine" with empty text.
        switch (tipType)
        {
            //CASE TIP 1 = KLIJENT
            case DatabaseHelper.TIP_KLIJENT:
                //Do proces klijenta
                Client client = db.getClient(projectId);
                //Create intent and notification values
                contentTitle = client.name;
                contentText = client.id + "";
                break;
            case DatabaseHelper.TIP_PROJEKT:
                //Do proces projekta
                TaskRecord project = db.getProject(projectId);
                // This is negative once the stop time has passed.
                long timeLeft = project.getStopTime() - System.currentTimeMillis();
                Integer dayCount = timeUtils.millisToDays(timeLeft);
                //Create intent and notification values
                contentTitle = "Project: " + project.getName();
                contentText = dayCount + " days left";
                break;

            case DatabaseHelper.TIP_TASK:
                TimeEntry entry = db.getTask(projectId);
                contentTitle = entry.title;
                contentText = entry.projectId + "";
        }

        LabelledContext context = new LabelledContext(this, contentTitle, contentText);


        //Display toast
        Toast.makeText(context.context, "service starting", Toast.LENGTH_SHORT).show();


        //Create intent for the notification
        Intent i = new Intent(context.context, MainActivity.class);
        // Request code 0 means every reminder shares one PendingIntent to MainActivity.
        PendingIntent pi = PendingIntent.getActivity(context.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        //Get notification URI
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        //Build notification
        notif = new NotificationCompat.Builder(context.context)
                .setContentTitle(context.label)
                .setContentText(context.value)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setSound(notificationSound).build();


        NotificationManager nm = (NotificationManager) context.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id is always 0, so each reminder replaces the previous one instead of
        // stacking.
        nm.notify(0, notif);


        return super.onStartCommand(intent, flags, startId);


    }

}
