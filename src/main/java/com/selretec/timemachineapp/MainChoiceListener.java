/*
 * Records the clicked item index in MainActivity.chosenOption, which MainStartListener later reads
 * to choose the next screen.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class MainChoiceListener implements
		DialogInterface.OnClickListener {
		
		final MainActivity activity;
		
		MainChoiceListener(MainActivity activity) {
			this.activity = activity;
		}
		
		public final void onClick(DialogInterface dialog, int id) {
			 activity.chosenOption = id;
		}
	}
