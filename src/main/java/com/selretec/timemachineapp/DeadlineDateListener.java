/*
 * Turns the date picked in a DatePickerDialog into epoch milliseconds in EditProject.deadline,
 * then shows the result in a short toast.
 */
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

public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
{
    Calendar calendar = Calendar.getInstance();
    // set changes only year, month and day, so the deadline keeps the current hour, minute and
    // second rather than midnight.
    calendar.set(year, month, dayOfMonth);
    project.deadline = calendar.getTimeInMillis(); 
    Toast.makeText(project.getBaseContext(), "Deadline set at: " + TimeFormatter.formatDate(project.deadline), Toast.LENGTH_SHORT).show();
}
}
