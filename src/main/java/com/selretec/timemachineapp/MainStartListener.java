/*
 * Acts on the choice stored by MainChoiceListener: option 1 opens AddProject, and any other value
 * opens ListaBaza with "nacin_listanja" set to "Select Project". Both launches put "izvor" as
 * "main", use request code 1 and then set resultPending.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;
import android.content.Intent;

final class MainStartListener implements
		DialogInterface.OnClickListener {
		
		final MainActivity activity;
		
		MainStartListener(MainActivity activity) {
			this.activity = activity;
		}
		
		public final void onClick(DialogInterface dialog, int id) {
			if (activity.chosenOption == 1) {
					 activity.spareIntent = new Intent(activity.getBaseContext(), AddProject.class);
					 activity.spareIntent.putExtra("izvor", "main");
					 activity.startActivityForResult(activity.spareIntent,1);	
                     activity.resultPending = true;
					}
				else {
					 // Any chosenOption other than 1, including one never set by
					 // MainChoiceListener, falls through to this list screen.
					 activity.listIntent = new Intent(activity.getBaseContext(), ListaBaza.class);
					 activity.listIntent.putExtra("nacin_listanja", "Select Project");
					 activity.listIntent.putExtra("izvor", "main");
					 activity.startActivityForResult(activity.listIntent,1);
                     activity.resultPending = true;
				}
		}
	}
