/*
 * Dialog button handler that only cancels the dialog; the stored DatabaseHelper is not used on
 * click.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class HelperCancelListener implements
		DialogInterface.OnClickListener {
		
		final DatabaseHelper helper;
		
		HelperCancelListener(DatabaseHelper helper) {
			this.helper = helper;
		}
		
		public final void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	}
