/*
 * A dialog button handler for MainActivity that only cancels the dialog, leaving the database and
 * activity state untouched.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class MainCancelListener2
    implements android.content.DialogInterface.OnClickListener
{
	
	final MainActivity mainActivity;

  MainCancelListener2(MainActivity mainactivity)
  {
      mainActivity = mainactivity;
  }

public final void onClick(DialogInterface dialoginterface, int i)
{
    dialoginterface.cancel();
}
}
