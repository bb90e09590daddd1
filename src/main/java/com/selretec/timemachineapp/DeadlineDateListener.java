package com.selretec.timemachineapp;

import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;

final class DeadlineDateListener implements android.app.DatePickerDialog.OnDateSetListener{
	final EditProject project;

DeadlineDateListener(EditProject editproject)
  {
      project = editproject;
  }

/**
 * The month argument is zero-based, as Calendar expects.
 */
public final void onDateSet(DatePicker datepicker, int i, int j, int k)
{
    Calendar calendar = Calendar.getInstance();
    // Only the date is replaced, so the hour and minute stay at the current time.
    calendar.set(i, j, k);
    project.startTime = calendar.getTimeInMillis(); 
    Toast.makeText(project.getBaseContext(), "Deadline set at: " + TimeFormatter.formatDate(project.startTime), Toast.LENGTH_SHORT).show();
}
}
