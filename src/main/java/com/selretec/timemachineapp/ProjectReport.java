/*
 * Shows one project's report. The project id comes from the launching intent, and it loads the
 * per-day entries and fills in the project name, total hours, number of day entries and task
 * count. The entries are listed through EntryListAdapter2, and the button1 button closes the
 * screen.
 */
package com.selretec.timemachineapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProjectReport extends Activity implements View.OnClickListener {

    DatabaseHelper database;

    Bundle extras;
    TimeFormatter staticFormatter;

    /**
     * Stays -1 when the intent carries no extras; getInt gives 0 when extras exist without
     * projectid.
     */
    Integer projectId = -1;

    /**
     * Raw list of ProjectSummary items, one per day, shared by the day count and the adapter.
     */
    List projectEntries;

    ListView taskList;
    List taskNames;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:

                finish();
                break;
            default:

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_report);
        extras = getIntent().getExtras();
        if (extras != null) {
            projectId = extras.getInt("projectid");
        }
        database = new DatabaseHelper(this);
        projectEntries = database.getTasksGroupedByDay(projectId);
        taskNames = new ArrayList();
        for (int i = 0; i < projectEntries.size(); i++) {
            taskNames.add(((ProjectSummary) projectEntries.get(i)).name);
        }
        staticFormatter = new TimeFormatter();

        TextView projectName = (TextView) findViewById(R.id.tProjektIme);
        projectName.setText(database.getProjectName(projectId));
        long totalMs = database.getProjectTotal(projectId);
        TextView totalTimeField = (TextView) findViewById(R.id.tProjektVreme);
        totalTimeField.setText(staticFormatter.formatWholeHours(totalMs));
        TextView dayCountField = (TextView) findViewById(R.id.tDayCount);
        // The day count is the number of grouped entries, not a date span.
        dayCountField.setText(String.valueOf(projectEntries.size()));
        int totalTasks = database.getTaskCountForProject(projectId);
        TextView taskCountField = (TextView) findViewById(R.id.tTaskCount);
        taskCountField.setText(String.valueOf(totalTasks));

        taskList = (ListView) findViewById(R.id.lvTaskovi);

        EntryListAdapter2 adapter = new EntryListAdapter2(projectEntries, this, projectId);
        taskList.setAdapter(adapter);


        Button return_button = (Button) findViewById(R.id.button1);
        return_button.setOnClickListener(this);
    }
}
