/*
 * Dialog button handler that asks the given DatabaseHelper to copy the database to its backup when
 * clicked.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class HelperConfirmListener implements
		DialogInterface.OnClickListener {
		
		final DatabaseHelper helper;
		
		HelperConfirmListener(DatabaseHelper helper) {
			this.helper = helper;
		}
		
		public final void onClick(DialogInterface dialog, int id) {
			 helper.copyDatabaseToBackup();
		}
	}
