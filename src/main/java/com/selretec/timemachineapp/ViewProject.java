package com.selretec.timemachineapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one project: dates, days left, hours, cost, client and description, plus its tasks. Tasks
 * can be edited or deleted from a long-press menu, and buttons open the editor and the report.
 */
public class ViewProject extends Activity implements View.OnClickListener, View.OnCreateContextMenuListener, AdapterView.OnItemSelectedListener {
    TextView titleLabel, startLabel, hoursLabel, totalLabel, clientLabel, descriptionLabel,
            earnedLabel, remainingLabel;
    EntryListAdapter adapter;
    Dialog taskDialog, confirmDialog;
    EditText hoursField, minutesField, taskNameField;
    ScrollView detailsScroll;
    ListView taskList;
    Bundle extras;
    DatabaseHelper db;
    long projectId;
    TaskRecord project;
    TimeFormatter dateUtils = new TimeFormatter();
    List taskIds = new ArrayList();
    List taskItems, projectIds, projectNames;
    TimeEntry task;
    RelativeLayout toggleLayout;
    ImageView toggleArrow;
    Button reportButton, editButton;
    int deleteIndex = -1, editIndex = -1, projectIndex = 0, spinnerIndex = -1;
    TextView timeLeftLabel;

    /**
     * Whitespace-only text counts as empty.
     */
    private static boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() == 0;
    }

    /**
     * Rereads the project and its tasks from the database and rebinds every view and the list
     * adapter. It runs from onCreate and again after each task edit, so all lookups here must stay
     * repeatable.
     */
    final void loadProject() {
        extras = this.getIntent().getExtras();
        if (extras != null) {
            projectId = extras.getLong("projekat");
        }

        // The project id narrowed to int, which is what the loop below compares against.
        Integer projectKey = (int) projectId;

        db = new DatabaseHelper(this);
        project = db.getProject(projectKey);


        //Get the tasks, store them in the tasks list
        taskIds = project.getEntries();
        taskItems = new ArrayList();
        projectNames = new ArrayList<String>();

        for (int i = 0; i < taskIds.size(); i++) {
            int currentTaskId = (Integer) taskIds.get(i);
            TimeEntry p = db.getTask(currentTaskId);
            taskItems.add(p);
        }

        // projectIds and projectNames are parallel: index i in both refers to the same project. The
        // task dialog spinner relies on this when mapping a position back to an id.
        // this.projectIndex becomes the position of this project, or keeps its previous value if
        // absent.
        projectIds = db.getAllProjectIds();
        for (int i = 0; i < projectIds.size(); i++) {
            int pId = (Integer) projectIds.get(i);
            if (pId == projectKey) {
                this.projectIndex = i;
            }
            TaskRecord pr = db.getProject(pId);
            projectNames.add(pr.getName());
        }

        //Calculate labels from database
        long hourlyRate = project.getDate();
        long totalMillis = project.getPausedMillis();
        // Cost is whole hours times getDate(), with the fraction dropped. For example, 10.5 hours
        // and a getDate() of 30 give 300.
        long totalCost = dateUtils.millisToHours(totalMillis).intValue() * hourlyRate;

        //Assign all textViews and fill with data
        titleLabel = (TextView) findViewById(R.id.record_label);
        titleLabel.setText(project.getName() + "");
        Typeface tf = FontCache.getTypeface(this, FontCache.lightFontPath);
        titleLabel.setTypeface(tf);

        //Next in order is Start date millis field
        startLabel = (TextView) findViewById(R.id.startDateText);
        startLabel.setText(dateUtils.formatDate(project.getCreatedAt()) + "");

        //Next in order is days left
        timeLeftLabel = (TextView) findViewById(R.id.daysLeftText);
        // This is zero or negative once the stop time has passed, and then the days row is hidden.
        long timeLeft = project.getStopTime() - System.currentTimeMillis();

        //If there is some time left...
        if (timeLeft > 0) {
            timeLeftLabel.setText(dateUtils.millisToDays(timeLeft) + "");
        } //If there is no time left hide days layout
        else {
            RelativeLayout daysLayout = (RelativeLayout) findViewById(R.id.dueDateLayout);
            daysLayout.setVisibility(View.GONE);
        }


        //Next in order is hours spent
        hoursLabel = (TextView) findViewById(R.id.textView3);
        hoursLabel.setText(dateUtils.formatTotalHoursMinutes(totalMillis));

        //Total cost
        totalLabel = (TextView) findViewById(R.id.textView5);
        totalLabel.setText(TaskRecord.currencySymbol + " " + totalCost);

        //Client name
        clientLabel = (TextView) findViewById(R.id.clientText);
        clientLabel.setText(project.getClient());

        //Description
        descriptionLabel = (TextView) findViewById(R.id.textView11);
        descriptionLabel.setText(project.getDescription());

        //Earned value
        earnedLabel = (TextView) findViewById(R.id.earnedText);
        earnedLabel.setText(TaskRecord.currencySymbol + " " + project.getDuration());

        //Remaining value
        remainingLabel = (TextView) findViewById(R.id.textView13);
        remainingLabel.setText(TaskRecord.currencySymbol + " " + project.getDate());

        //View toggler

        //Layout group
        toggleLayout = (RelativeLayout) findViewById(R.id.rl_toggler);
        toggleLayout.setOnClickListener(this);

        //"Tasks" label
        TextView chartLabel = (TextView) findViewById(R.id.textView14);
        chartLabel.setTypeface(FontCache.getTypeface(this, FontCache.lightFontPath));

        //Toggle arrow
        toggleArrow = (ImageView) findViewById(R.id.iv_toggler);

        //Timelog list
        taskList = (ListView) findViewById(R.id.lv_controller);
        taskIds = project.getEntries();

        //Create listview click context menu
        registerForContextMenu(taskList);
        adapter = new EntryListAdapter(taskItems, this);

        //Attach adapter
        taskList.setAdapter(adapter);

        //Scroller layout
        detailsScroll = (ScrollView) findViewById(R.id.scrollView1);

        //Edit button
        editButton = (Button) findViewById(R.id.editButton);

        //Hide the edit button for project ID 0
        if (projectId == 0) {
            editButton.setVisibility(View.INVISIBLE);
        }

        editButton.setOnClickListener(this);

        //Report button
        reportButton = (Button) findViewById(R.id.reportButton);
        reportButton.setOnClickListener(this);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }


    public void onClick(View v) {

        switch (v.getId()) {
            //Toggle arrow clicked
            case R.id.rl_toggler:
                //If the details are visible, hide them
                if (detailsScroll.getVisibility() == View.VISIBLE) {
                    detailsScroll.setVisibility(View.GONE);
                    toggleArrow.setBackgroundResource(R.drawable.ic_navigation_expand);
                } //Otherwise show them
                else {
                    detailsScroll.setVisibility(View.VISIBLE);
                    toggleArrow.setBackgroundResource(R.drawable.ic_navigation_collapse);
                }
                break;

            //Report button
            case R.id.reportButton:
                Intent viewReport = new Intent(this, ProjectReport.class);
                // Sent as a boxed Integer, so the report must read it as an int extra, not a long.
                viewReport.putExtra("projectid", Integer.valueOf((int) this.projectId));
                startActivity(viewReport);
                break;

            //Edit button
            case R.id.editButton:
                Intent editProject = new Intent(this, EditProject.class);
                editProject.putExtra("klijent", project.getEndTime());
                startActivity(editProject);
                // This screen closes, so leaving the editor does not return to the pre-edit
                // values.
                finish();
                break;

            //Confirm dialog cancel
            case R.id.button1:
                confirmDialog.dismiss();
                break;

            //Confirm dialog ok
            case R.id.button2:
                confirmDialog.dismiss();
                break;

            //When the record edit dialog "cancel" button is pressed
            case R.id.button3:
                taskDialog.dismiss();
                break;

            //When the record edit dialog "ok" button is pressed
            case R.id.button4:
                //Define duration variable
                long newDuration = 0;

                //Conver hours to millis, if hour field is not empty
                if (!isEmpty(hoursField)) {
                    long inputHours = Long.parseLong(hoursField.getText().toString());
                    // One hour is 3,600,000 ms. The long input keeps the product in long
                    // arithmetic, so 2 hours gives 7,200,000. Non-numeric text throws.
                    newDuration = newDuration + (60 * 60 * 1000 * inputHours);
                }

                //Convert minutes to millis, if minute field is not empty
                if (!isEmpty(minutesField)) {
                    long inputMinutes = Long.parseLong(minutesField.getText().toString());

                    // Minutes of 60 or more keep the dialog open, and nothing is saved.
                    if (inputMinutes > 59) {
                        Toast.makeText(this, "ERROR: Minutes value must be less than 60", 3).show();
                        minutesField.requestFocus();
                        break;
                    } else {
                        // One minute is 60,000 ms, so 1 hour 30 minutes gives 5,400,000.
                        newDuration = newDuration + (60 * 1000 * inputMinutes);
                    }

                }
                //Assign entry new edited values
                task.duration = newDuration;
                task.title = taskNameField.getText().toString();
                // The spinner position maps through the parallel projectIds list to a project id.
                task.startTime = (int) projectIds.get(spinnerIndex);

                //Apply to database
                db.updateTask(task);

                //Update the list item
                taskItems.set(editIndex, task);
                adapter.notifyDataSetChanged();

                //Dismiss the dialog
                taskDialog.dismiss();

                // Reloading refreshes the totals. A task moved to another project drops out of
                // this list.
                loadProject();

                break;


        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            //Delete entry from long click context card
            case R.id.delete:
                // Kept on the activity, which is handed to the confirmation listener.
                deleteIndex = info.position;
                new AlertDialog.Builder(this)
                        .setTitle("Delete task").setMessage("Are you sure you want to delete this entry?")

                        .setPositiveButton("Yes",
                                new DeleteEntryListener(this))

                        .setNegativeButton("No",
                                new ViewProjectCancelListener(this)).show();
                return true;
            case R.id.edit_record:
                editIndex = info.position;
                // This is the same object held in taskItems, so the edits in the OK handler change
                // the list item directly.
                task = (TimeEntry) taskItems.get(editIndex);

                //Setup custom dialog
                taskDialog = new Dialog(ViewProject.this);
                taskDialog.setContentView(R.layout.record_dialog);
                taskDialog.setTitle("Edit Task");

                //Get task name field
                taskNameField = (EditText) taskDialog.findViewById(R.id.taskNameField);
                taskNameField.setText(task.title);

                //Get hours field
                hoursField = (EditText) taskDialog.findViewById(R.id.editTextHours);
                hoursField.setText(dateUtils.formatWholeHours(task.duration));

                //Get minutes field
                minutesField = (EditText) taskDialog.findViewById(R.id.editTextMinutes);
                // Shows the minutes within the hour. For example, 5,400,000 ms is 90 minutes,
                // which shows 30.
                minutesField.setText(((task.duration / 1000 / 60) % 60) + "");

                //Get project spinner
                Spinner projectSpinner = (Spinner) taskDialog.findViewById(R.id.projectSpinner);

                //Create adapter for spinner
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, projectNames);

                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                projectSpinner.setAdapter(spinnerArrayAdapter);
                // Preselects this project's position from loadProject.
                projectSpinner.setSelection(projectIndex);
                // The spinner still reports its initial selection on layout, so spinnerIndex is
                // set even if the user never changes it.
                projectSpinner.setOnItemSelectedListener(this);

                //Get "cancel" button
                Button cancelButton = (Button) taskDialog.findViewById(R.id.button3);

                //Get "ok" button
                Button okButton = (Button) taskDialog.findViewById(R.id.button4);

                //Setup buttons events
                cancelButton.setOnClickListener(this);
                okButton.setOnClickListener(this);

                taskDialog.show();

                return true;
            default:
                return super.onContextItemSelected(item);

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.view_project);

        loadProject();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.entry_context_menu, menu);
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        spinnerIndex = position;
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }


}
