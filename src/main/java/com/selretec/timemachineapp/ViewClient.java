/*
 * Shows one client's details and projects, and lets the user edit the client in a dialog. onCreate
 * reads the client id from the launching intent, loads the client and each of its projects through
 * DatabaseHelper, fills the labels and the project list, and then builds the timezone choices,
 * which need the loaded client to pick a preselected entry. The details toggle and the edit
 * dialog's buttons all pass through the one onClick switch. Saving writes the client back and
 * rebuilds the activity, so every label is recomputed from the database. Tapping a project opens
 * ViewProject for it.
 */
package com.selretec.timemachineapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ViewClient extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    TextView addressLabel, timezoneLabel, hoursLabel, totalLabel,
            nameLabel, emailLabel;
    TaskListAdapter adapter;
    Dialog editDialog;
    ScrollView detailsScroll;
    ListView projectList;
    Bundle extras;
    DatabaseHelper db;
    /**
     * Stays 0 when the launching intent carries no extras, and onCreate then still looks up client
     * 0.
     */
    long clientId;
    Client client;
    List projectIds = new ArrayList();
    /**
     * Filled in onCreate in the order of client.projectIds. The list adapter shows this same list,
     * so a row position indexes straight into it in onItemClick.
     */
    List projects = new ArrayList();
    TimeFormatter timeUtils = new TimeFormatter();
    /**
     * Empty until the timezone spinner reports a selection. While it is empty, save keeps the
     * stored timezone.
     */
    String selectedTimezone = "";
    String[] timezoneIds = TimeZone.getAvailableIDs();
    /**
     * Holds the part after "Etc/" of each Etc zone ID, in the sorted order of the full IDs, and
     * backs the edit dialog's spinner.
     */
    List<String> timezoneNames = new ArrayList<String>();
    RelativeLayout toggleLayout;
    ImageView toggleArrow;
    Button editButton, saveButton, cancelButton;
    EditText nameField, addressField, emailField;
    Spinner timezoneSpinner;
    /**
     * Position in timezoneNames to preselect. It stays 0, the first entry, when the client has no
     * timezone or its timezone matches none of the names.
     */
    int timezoneIndex = 0;

    /**
     * Must run after client is loaded, because the second loop reads client.timezone. It is called
     * once per activity instance from onCreate, so timezoneNames is filled once.
     */
    private void loadTimeZones() {
        Arrays.sort(timezoneIds);

        //Fill timezone list with region IDs
        for (int t = 0; t < timezoneIds.length; t++) {
            // IDs without a slash, such as "UTC", give a one-element array, but their first
            // segment is not "Etc", so tempTable[1] is read only for Etc IDs; for example
            // "Etc/GMT+5" contributes "GMT+5".
            String[] tempTable = timezoneIds[t].split("/");
            String timezoneType = tempTable[0];
            if (timezoneType.contentEquals("Etc")) {
                timezoneNames.add(tempTable[1]);
            }
        }

        //Set timezone index for spinner
        for (int tz = 0; tz < timezoneNames.size(); tz++) {
            // The loop does not stop at a match, so a later equal name would win. A null timezone
            // leaves timezoneIndex untouched.
            if (client.timezone != null) {
                String regionName = timezoneNames.get(tz);
                if (client.timezone.contentEquals(regionName)) {
                    timezoneIndex = tz;
                }
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles both the activity's views and the edit dialog's buttons, because the dialog's
     * button1 and button2 are registered on this same listener when the dialog is built.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            //Toggle arrow clicked
            case R.id.rl_toggler:
                //If the details are visible, hide them
                if (detailsScroll.getVisibility() == View.VISIBLE) {
                    // GONE frees the details' layout space, and the arrow icon flips to match the
                    // new state.
                    detailsScroll.setVisibility(View.GONE);
                    toggleArrow.setBackgroundResource(R.drawable.ic_navigation_expand);
                } //Otherwise show them
                else {
                    detailsScroll.setVisibility(View.VISIBLE);
                    toggleArrow.setBackgroundResource(R.drawable.ic_navigation_collapse);

                }

                break;

            //Edit button clicked
            case R.id.editButton:
                //Setup custom dialog
                editDialog = new Dialog(ViewClient.this);
                editDialog.setContentView(R.layout.client_dialog);
                editDialog.setTitle("Edit Client");

                //Get fields from dialog and prefill them
                nameField = (EditText) editDialog.findViewById(R.id.clientNameField);
                // Concatenating with "" shows a null name as the text "null".
                nameField.setText(client.name + "");

                addressField = (EditText) editDialog.findViewById(R.id.addressField);
                addressField.setText(client.address);

                emailField = (EditText) editDialog.findViewById(R.id.emailField);
                emailField.setText(client.email);

                //Assign spinner and preselect default
                timezoneSpinner = (Spinner) editDialog.findViewById(R.id.timezoneSpinner);
                // The listener only records the chosen name in selectedTimezone. The client itself
                // changes only when save is pressed.
                timezoneSpinner.setOnItemSelectedListener(this);
                ArrayAdapter<String> timezoneAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, timezoneNames);
                timezoneSpinner.setAdapter(timezoneAdapter);
                timezoneSpinner.setSelection(timezoneIndex);

                //Setup buttons events
                cancelButton = (Button) editDialog.findViewById(R.id.button1);
                saveButton = (Button) editDialog.findViewById(R.id.button2);
                cancelButton.setOnClickListener(this);
                saveButton.setOnClickListener(this);

                editDialog.show();

                break;

            //Cancel edit
            case R.id.button1:
                // Closes the dialog without touching client. Typed values are discarded, and the
                // next edit click prefills from client again.
                editDialog.dismiss();
                break;

            //Save edit
            case R.id.button2:

                //Validate fields
                String nameTest = nameField.getText().toString();

                // The name is checked first, so a blank or whitespace-only name breaks out before
                // any field of client changes, and the dialog stays open for correction.
                if (nameTest.trim().length() > 0) {
                    client.name = nameField.getText().toString();
                } else {
                    Toast.makeText(getBaseContext(), "You must enter client's name", Toast.LENGTH_SHORT).show();
                    nameField.requestFocus();
                    break;
                }

                String addressTest = addressField.getText().toString();

                // Blank address and email are stored as the literal text "Not Available." rather
                // than left empty. Since that text is not null, the detail labels later show it as
                // stored.
                if (addressTest.trim().length() > 0) {
                    client.address = addressField.getText().toString();
                } else {
                    client.address = "Not Available.";
                }

                String emailTest = emailField.getText().toString();

                if (emailTest.trim().length() > 0) {
                    client.email = emailField.getText().toString();
                } else {
                    client.email = "Not Available.";
                }

                // An empty selectedTimezone means no spinner selection was reported, so the stored
                // timezone is kept.
                if (!selectedTimezone.contentEquals("")) {
                    client.timezone = selectedTimezone;
                }

                // Writes the whole client, including every field set above, before the view is
                // rebuilt.
                db.updateClient(client);
                editDialog.dismiss();

                //Refresh the view
                // recreate() exists from API 11. Older versions restart the activity with the same
                // intent, so the "klijent" extra is reused.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    //If API version 11 or newer - honeycomb
                    recreate();
                } else {
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_client);


        extras = getIntent().getExtras();
        if (extras != null) {
            clientId = extras.getLong("klijent");
        }

        // The long id is narrowed to int for the DatabaseHelper lookups. An id outside the int
        // range keeps only its low 32 bits.
        Integer clientKey = (int) clientId;

        //Setup db and create a client from its ID
        db = new DatabaseHelper(this);
        client = db.getClient(clientKey);
        projectIds = client.projectIds;

        //Get the projects, store them in the projects list
        for (int i = 0; i < projectIds.size(); i++) {
            int currentProjectId = (Integer) projectIds.get(i);
            TaskRecord p = db.getProject(currentProjectId);
            projects.add(p);
        }

        //Calculate labels from database
        long totalMillis = db.getClientTotal(clientKey);
        long totalCost = 0;
        for (int i = 0; i < projects.size(); i++) {
            // Each project's getPausedMillis() is turned into hours and cut to its integer part by
            // intValue() before it is multiplied by getDate(). For example, 2.75 hours at 40 adds
            // 2 * 40 = 80, so partial hours add nothing.
            totalCost = totalCost + timeUtils.millisToHours(((TaskRecord) projects.get(i)).getPausedMillis()).intValue() * ((TaskRecord) projects.get(i)).getDate();
        }

        //Assign all textViews and fill with data
        nameLabel = (TextView) findViewById(R.id.record_label);
        nameLabel.setText(client.name + "");
        Typeface tf = FontCache.getTypeface(this, FontCache.lightFontPath);
        nameLabel.setTypeface(tf);

        //Next in order is hours spent
        hoursLabel = (TextView) findViewById(R.id.textView3);
        hoursLabel.setText(timeUtils.formatTotalHoursMinutes(totalMillis));

        //Total cost
        totalLabel = (TextView) findViewById(R.id.textView5);
        totalLabel.setText(TaskRecord.currencySymbol + " " + totalCost);

        //Email
        emailLabel = (TextView) findViewById(R.id.textView7);
        // A null email shows "Not available", while an email cleared in the dialog was saved as
        // "Not Available." and appears as stored.
        if (client.email != null) {
            emailLabel.setText(client.email);
        } else {
            emailLabel.setText("Not available");
        }

        //Timezone
        timezoneLabel = (TextView) findViewById(R.id.textView9);
        // Shows the client's current local time as HH:mm followed by the zone name.
        // TimeZone.getTimeZone falls back to GMT for an ID it cannot parse, so an unknown name
        // still prints a GMT time.
        if (client.timezone != null && !client.timezone.contentEquals("Not Available")) {
            TimeZone tz = TimeZone.getTimeZone(client.timezone);
            Date date = new Date();//get the current date
            // Locale.US keeps the digits in ASCII whatever the device locale is.
            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.US);
            fmt.setTimeZone(tz);
            String timeString = fmt.format(date);
            timezoneLabel.setText(timeString + " (" + client.timezone + ")");

        } else {
            timezoneLabel.setText("Not Available");
        }

        //Description
        addressLabel = (TextView) findViewById(R.id.textView11);
        if (client.address != null) {
            addressLabel.setText(client.address);
        } else {
            addressLabel.setText("Not Available");
        }

        //View toggler

        //Layout group
        toggleLayout = (RelativeLayout) findViewById(R.id.rl_toggler);
        toggleLayout.setOnClickListener(this);

        //"Projects" label
        TextView chartLabel = (TextView) findViewById(R.id.textView14);
        chartLabel.setTypeface(FontCache.getTypeface(this, FontCache.lightFontPath));

        //Toggle arrow
        toggleArrow = (ImageView) findViewById(R.id.iv_toggler);

        //Project list
        projectList = (ListView) findViewById(R.id.lv_controller);
        projectIds = client.projectIds;
        // The adapter shares the projects list built above, so the row at position i is
        // projects.get(i).
        adapter = new TaskListAdapter(projects, this);

        //Attach adapter and set event handler for any entry
        projectList.setAdapter(adapter);
        projectList.setOnItemClickListener(this);

        //Scroller layout
        detailsScroll = (ScrollView) findViewById(R.id.scrollView1);

        //Edit button
        editButton = (Button) findViewById(R.id.editButton);
        editButton.setOnClickListener(this);

        //Load preset timezones
        loadTimeZones();
    }

    //Event handler for project list
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //When item is clicked we need to open activity
        //with further details of this item
        Intent viewProject = new Intent(this, ViewProject.class);

        // Passes the project's getEndTime() value under "projekat", which ViewProject reads as the
        // id of the project to show.
        viewProject.putExtra("projekat", ((TaskRecord) projects.get(position)).getEndTime());

        //Start the activity
        startActivity(viewProject);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the spinner's current item instead of the position argument. This listener is
        // registered only on the dialog's timezone spinner.
        selectedTimezone = timezoneSpinner.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
