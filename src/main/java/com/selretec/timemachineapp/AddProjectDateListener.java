package com.selretec.timemachineapp;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Stores the picked date as the project's deadline in epoch millis and confirms it with a toast.
 */
final class AddProjectDateListener implements
		DatePickerDialog.OnDateSetListener {
		
		final AddProject project;
		
		AddProjectDateListener(AddProject project) {
			this.project = project;
		}
		
		public final void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
    		Calendar c = Calendar.getInstance();
    		// The month is zero-based. Hour, minute and second keep the current time of day.
    		c.set(year,monthOfYear,dayOfMonth);
    		
    		project.deadline = c.getTimeInMillis();
    		
    		Toast.makeText(project.getBaseContext(),"Deadline set at: "+project.dateHelper.formatDate(project.deadline), Toast.LENGTH_SHORT).show();
    		
		}
	}
