/*
 * Plain holder that pairs a Context with a label string and a value string, with no behaviour.
 */
package com.selretec.timemachineapp;

import android.content.Context;

public final class LabelledContext {

	Context context;
	String label;
	String value;
	
	public LabelledContext(Context context, String label, String value) {
		this.context = context;
		this.label = label;
		this.value = value;
	}
	
}
