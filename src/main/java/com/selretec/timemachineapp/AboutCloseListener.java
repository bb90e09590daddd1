/*
 * Dismisses the dialog it was given on any click; AboutDialog attaches it to its Close button.
 */
package com.selretec.timemachineapp;

import android.app.Dialog;
import android.view.View;

final class AboutCloseListener implements
		View.OnClickListener {
		
		private final Dialog dialog;
		
		AboutCloseListener(Dialog dialog) {
			this.dialog = dialog;
		}
		
    	public final void onClick(View v) {
    		dialog.dismiss();
    	}
	}
