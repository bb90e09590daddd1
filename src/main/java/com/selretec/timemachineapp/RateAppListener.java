/*
 * Starts a view intent for the store page of the running app's package name, then dismisses the
 * rating dialog. The dialog only closes after the start call returns.
 */
package com.selretec.timemachineapp;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's own store page, then closes the rating dialog.
 */
final class RateAppListener implements
		View.OnClickListener {

		final MainActivity activity;
		private final Dialog dialog;

		RateAppListener(MainActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		public final void onClick(View v) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName())));
			dialog.dismiss();
		}
	}
