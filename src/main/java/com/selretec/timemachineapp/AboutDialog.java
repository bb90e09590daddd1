/*
 * Builds and shows a dialog made entirely in code, with a LinearLayout that stacks the app title
 * and version, a feedback notice, a contact address and a Close button. The Close button dismisses
 * the dialog through AboutCloseListener. Each call creates and shows a new dialog; nothing is kept
 * between calls.
 */
package com.selretec.timemachineapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AboutDialog {

	private static final String APP_TITLE = "Time Machine";
	
	/**
	 * The version is appended as given after " v.", so a null version prints as "null".
	 */
	public static void showAboutDialog(final Context context, String version) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("About " + APP_TITLE);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(10, 0, 10, 10);

		TextView tv = new TextView(context);
		tv.setText(APP_TITLE + " v." + version);
		tv.setPadding(5, 0, 5, 20);
        tv.setTextColor(Color.parseColor("#FFD41D"));
		ll.addView(tv);

		tv = new TextView(context);
		tv.setText("This app is still in development. We're working constantly on adding usefull features. If you notice any bugs, or have some suggestions, please send us email to the following email adress:");
        // setWidth and setPadding take pixels, so this width does not scale with screen density.
        tv.setWidth(240);
		tv.setPadding(5, 0, 5, 20);
		ll.addView(tv);

		tv = new TextView(context);
		tv.setText("contact@app.example");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		tv.setPadding(5, 0, 5, 20);
        tv.setTextColor(Color.parseColor("#FFD41D"));
		ll.addView(tv);


        // On API level 11 and later this replaces the earlier padding, moving the 20-pixel gap to
        // the top and dropping the bottom padding.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {

            ll.setPadding(10,20,10,0);
        }

		Button b3 = new Button(context);
		b3.setText("Close");
		b3.setOnClickListener(new AboutCloseListener(dialog));
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}
}
