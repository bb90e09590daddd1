/*
 * Copies timer state from a broadcast's extras into MainActivity and rebases sessionStart, so the
 * local ticks carry on from the received count.
 */
package com.selretec.timemachineapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class ServiceTimeReceiver extends BroadcastReceiver
{
final MainActivity mainActivity;

ServiceTimeReceiver(MainActivity mainactivity)
{
    mainActivity=mainactivity;

}

public final void onReceive(Context context, Intent intent)
{
    if(intent!=null){
       Bundle extras = intent.getExtras();
       if(extras!=null){
            mainActivity.elapsedMillis = extras.getLong("vremeservice");
            mainActivity.taskName = extras.getString("taskName_service");
            mainActivity.pauseRegistered = extras.getBoolean("save_prikazano", false);
            // Example: a vremeservice of 65000 at a now of 100000 sets sessionStart to 35000. A
            // missing key reads as 0, so the count restarts from now.
            mainActivity.sessionStart = System.currentTimeMillis() - extras.getLong("vremeservice");
       }
    }
}
}
