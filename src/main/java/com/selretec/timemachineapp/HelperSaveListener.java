/*
 * Dialog button handler that runs the DatabaseHelper's backup import when clicked, whatever button
 * id arrives.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class HelperSaveListener implements
		DialogInterface.OnClickListener {
		
		final DatabaseHelper helper;

		HelperSaveListener(DatabaseHelper helper) {
			this.helper = helper;
		}
		
		public final void onClick(DialogInterface dialog, int id) {
			helper.importBackup();
		}
	}
