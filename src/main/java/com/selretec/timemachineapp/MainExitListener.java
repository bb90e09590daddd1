/*
 * On click, marks MainActivity as restarting and then finishes it; the flag is set before finish
 * is called.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class MainExitListener implements
		DialogInterface.OnClickListener {
		
		final MainActivity activity;
		
		MainExitListener(MainActivity activity) {
			this.activity = activity;
		}
		
		public final void onClick(DialogInterface dialog, int id) {
			 activity.restarting = true;
			 activity.finish();
		}
	}
