/*
 * Click listener that dismisses the dialog passed to its constructor, whichever view was clicked.
 */
package com.selretec.timemachineapp;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements
		View.OnClickListener {
		
		private final Dialog dialog;
		
		DialogDismissListener(Dialog dialog) {
			this.dialog = dialog;
		}
		
    	public final void onClick(View v) {
    		dialog.dismiss();
    	}
	}
