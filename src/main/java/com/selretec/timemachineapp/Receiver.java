/*
 * Forwards an alarm broadcast to ReminderService, copying any extras, such as the id and tip set
 * by MainActivity's alarms, onto the service intent.
 */
package com.selretec.timemachineapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent intentT = new Intent(context, ReminderService.class);
        if (intent.getExtras() != null) {
            intentT.putExtras(intent.getExtras());
        }
        context.startService(intentT);


    }

}
