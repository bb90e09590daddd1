/*
 * Click listener that stores the "dontshowagain" preference as true, commits it, and then
 * dismisses the dialog.
 */
package com.selretec.timemachineapp;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class DontShowAgainListener implements
		View.OnClickListener {
		
		private final SharedPreferences.Editor editor;
		private final Dialog dialog;
		
		DontShowAgainListener(SharedPreferences.Editor editor, Dialog dialog) {
			this.editor = editor;
			this.dialog = dialog;
		}
		
    	public final void onClick(View v) {
    		// With a null editor the flag is not saved, but the dialog still closes.
    		if (editor != null) {
    			editor.putBoolean("dontshowagain", true);
    			editor.commit();
    		}
    		dialog.dismiss();
    	}
	}
