/*
 * Dialog button handler that cancels the dialog on click and leaves the stored MainActivity
 * unchanged.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class MainDialogCancelListener implements
		DialogInterface.OnClickListener {
		
		final MainActivity activity;
		
		MainDialogCancelListener(MainActivity activity) {
			this.activity = activity;
		}
		
		public final void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	}
