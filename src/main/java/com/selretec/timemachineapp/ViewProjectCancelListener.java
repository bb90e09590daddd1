/*
 * Dialog button handler that cancels the dialog on click without using the ViewProject it stores.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class ViewProjectCancelListener implements
		DialogInterface.OnClickListener {
		
		final ViewProject project;
		
		ViewProjectCancelListener(ViewProject project) {
			this.project = project;
		}
		
		public final void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	}
