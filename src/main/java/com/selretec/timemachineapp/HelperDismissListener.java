/*
 * Dialog button handler that cancels the dialog when clicked; it holds a DatabaseHelper but never
 * calls it.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class HelperDismissListener implements
		DialogInterface.OnClickListener {
		
		final DatabaseHelper helper;
		
		HelperDismissListener(DatabaseHelper helper) {
			this.helper = helper;
		}
		
		public final void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	}
