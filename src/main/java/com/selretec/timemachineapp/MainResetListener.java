/*
 * The confirm handler of a MainActivity dialog, which wipes the database and then restores
 * defaults.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class MainResetListener
    implements android.content.DialogInterface.OnClickListener
{
	
	final MainActivity mainActivity;

  MainResetListener(MainActivity mainactivity)
  {
      mainActivity = mainactivity;
  }

public final void onClick(DialogInterface dialoginterface, int i)
{
    mainActivity.database.resetDatabase();
    // Order matters here: ensureDefaults runs only after resetDatabase has returned.
    mainActivity.ensureDefaults();
}
}
