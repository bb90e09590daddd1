/*
 * Dialog button handler that cancels the dialog; the MainActivity it holds is not touched on
 * click.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class MainCancelListener implements
		DialogInterface.OnClickListener {
		
		final MainActivity activity;
		
		MainCancelListener(MainActivity activity) {
			this.activity = activity;
		}
		
		public final void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	}
