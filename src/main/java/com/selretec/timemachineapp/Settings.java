package com.selretec.timemachineapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

/**
 * Settings screen for the notification switch, the reminder lead in days and the currency symbol.
 * All three are stored in "TimeMachinePreferences".
 */
public class Settings extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    CheckBox notifyCheckBox;
    EditText daysField, currencyField;
    Button saveButton;
    Spinner currencySpinner;
    DatabaseHelper db = new DatabaseHelper(this);
    TimeFormatter timeUtils = new TimeFormatter();
    Integer dayCount = 0;
    Boolean currencySelected = false;
    String currency;

    /**
     * Cancels the pending notification alarms of all projects.
     */
    private void cancelProjectNotifications() {
        //Cancel all previous project alarms
        List<Integer> projectIds = db.getAllProjectIds();
        for (int i = 0; i < projectIds.size(); i++) {
            TaskRecord p = db.getProject(projectIds.get(i));

            Toast.makeText(getBaseContext(), "Projekt: " + p.getName(), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, Receiver.class);
            // The request code and the Receiver intent must match the ones used when scheduling,
            // or a different PendingIntent is cancelled. Extras are not part of that match, so an
            // intent without them still finds the scheduled one.
            PendingIntent pIntent = PendingIntent.getBroadcast(this, (int) p.getEndTime(), intent, 0);

            pIntent.cancel();

            Log.v("Time Machine Notification Settings", "Canceling project notifications");
        }
    }

    /**
     * Event-handler for view click
     */

    public void onClick(View v) {
        switch (v.getId()) {
            //Save button is clicked
            case R.id.saveSettingsButton:
                //Get notification enabled status
                boolean check = notifyCheckBox.isChecked();
                // Alarms are set with the days being saved, not the ones stored before. A cleared
                // field keeps the stored count.
                if (daysField.length() > 0) dayCount = Integer.parseInt(daysField.getText().toString());

                //Get global preference
                SharedPreferences prefs = getSharedPreferences("TimeMachinePreferences", MODE_PRIVATE);

                //Assign with checkbox value
                SharedPreferences.Editor editor = prefs.edit();
                // commit() writes synchronously, so the flag is stored before alarms are scheduled
                // or cancelled.
                editor.putBoolean("notifikacijeUkljucene", check);
                editor.commit();

                //If notifications are enabled, create notification alarms for uptime projects, else cancel all notifications


                //If enabled check
                if (check) {
                    //Schedule an alarm for each project
                    List<Integer> projectIds = db.getAllProjectIds();
                    for (int i = 0; i < projectIds.size(); i++) {
                        TaskRecord p = db.getProject(projectIds.get(i));

                        long deadline = p.getStopTime();
                        long diff;

                        //Calculate the alarm time
                        diff = deadline - timeUtils.daysToMillis(dayCount);


                        //Check if in future
                        if (diff > System.currentTimeMillis()) {
                            //Create new notification and its intent
                            Intent intent = new Intent(this, Receiver.class);
                            intent.putExtra("id", p.getEndTime());
                            intent.putExtra("tip", DatabaseHelper.TIP_PROJEKT);
                            intent.setData(null);

                            //Create pending intent with the project ID as request code
                            int notificationId = (int) p.getEndTime();
                            // Each project gets its own request code, (int) getEndTime(), which
                            // cancelProjectNotifications rebuilds. With flags 0, an existing
                            // PendingIntent for the same code is returned as is, and its extras
                            // are not replaced.
                            PendingIntent pIntent = PendingIntent.getBroadcast(this, notificationId, new Intent(intent), 0);
                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                            // RTC does not wake the device. The broadcast arrives when the device
                            // is next awake.
                            alarmManager.set(AlarmManager.RTC, diff, pIntent);

                            Toast.makeText(getBaseContext(), "Projekt: " + p.getName() + " - Set at:" + timeUtils.formatHoursMinutes(diff), Toast.LENGTH_SHORT).show();
                            // Removing extras here does not change the PendingIntent, which
                            // was given its own copy of the intent.
                            intent.removeExtra("id");
                            intent.removeExtra("tip");

                            Log.v("Time Machine Notification Service", "Enabling notifications for project ID:" + notificationId);
                        }

                    }
                }
                //Notifications disabled
                else {
                    // Turning notifications off cancels the alarms of every project.
                    cancelProjectNotifications();
                }

                //Save currency if preference changed
                if (currencySelected) {
                    String val = currencySpinner.getSelectedItem().toString();
                    prefs = getSharedPreferences("TimeMachinePreferences", MODE_PRIVATE);
                    editor = prefs.edit();
                    editor.putString("valuta", val);
                    editor.commit();
                    // The static symbol is updated too, so other screens show the new currency
                    // without rereading preferences.
                    TaskRecord.currencySymbol = currencySpinner.getSelectedItem().toString();
                }


                //Save Day count preference
                prefs = getSharedPreferences("TimeMachinePreferences", MODE_PRIVATE);
                editor = prefs.edit();
                editor.putInt("brojdana", dayCount);
                editor.commit();


                this.finish();
                break;
        }
    }

    /**
     * Activity created
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings);

        notifyCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        daysField = (EditText) findViewById(R.id.editText1);
        currencyField = (EditText) findViewById(R.id.editText2);
        currencySpinner = (Spinner) findViewById(R.id.spinner1);
        currencySpinner.setOnItemSelectedListener(this);
        saveButton = (Button) findViewById(R.id.saveSettingsButton);
        saveButton.setOnClickListener(this);

        //Retrieve preference, if no preference saved, default is true - your first run!
        SharedPreferences settings = getSharedPreferences("TimeMachinePreferences", MODE_PRIVATE);
        boolean prefValue = settings.getBoolean("notifikacijeUkljucene", true);

        //Days count
        dayCount = settings.getInt("brojdana", 1);

        //Currency preference
        currency = settings.getString("valuta", "$");

        if (prefValue) {
            notifyCheckBox.setChecked(true);
        } else {
            notifyCheckBox.setChecked(false);
        }

        daysField.setText(dayCount.toString());
        // The text field and the spinner both show the stored currency.
        currencyField.setText(currency);
        currencySpinner.setSelection(((ArrayAdapter) currencySpinner.getAdapter()).getPosition(currency));
    }

    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        currencySelected = true;
        Toast.makeText(this,
                currencySpinner.getSelectedItem().toString(),
                3).show();

    }

    public void onNothingSelected(AdapterView<?> arg0) {
        currencySelected = false;
    }


}
