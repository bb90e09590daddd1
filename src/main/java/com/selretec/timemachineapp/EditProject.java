/*
 * Screen for editing a stored project. onCreate reads the project id from the "klijent" extra,
 * loads the TaskRecord, and fills the form from its slots: name, duration as hours, date as rate,
 * description, and start time as the client id. It also opens the date picker at the project's
 * stop time. Save writes the edited values into that same record and calls updateProject. A client
 * comes either from the context menu (an existing id) or from the dialog (a new name inserted on
 * save). The last choice decides which client id is stored.
 */
package com.selretec.timemachineapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class EditProject extends Activity implements
	View.OnClickListener, AdapterView.OnItemSelectedListener {

	EditText nameInput;
	EditText hoursInput;
	EditText rateInput;
	EditText notesInput;
	TextView clientLabel;
	Button backButton;
	Button saveButton;
	Button addClientButton;
	Button clientMenuButton;
	Button dateButton;
	Bundle extras;
	Dialog clientDialog;
	EditText clientNameInput;
	Button cancelButton;
	Button saveClientButton;
	DatabaseHelper database;
	String debugText;
	String notes;
	List clientIds = new ArrayList();
	List clientRecords = new ArrayList();
	Boolean isDirty = false;
	int selectedPosition;
	Long hours;
	Long rate;
	TimeFormatter dateHelper = new TimeFormatter();
	long deadline;
	Integer projectId;
	/**
	 * Holds the "klijent" extra before it is cast to int for getProject.
	 */
	float projectKey;
	String clientName;
	/**
	 * Starts as the project's current client in onCreate. A context-menu pick, an item selection
	 * or a newly inserted client replaces it.
	 */
	long selectedClientId = 0;
	Boolean clientChosen = false;
	int year;
	int month;
	int day;
	TaskRecord project;
	DatePickerDialog datePicker;
	
	private static boolean isEmpty(EditText fieldValue) {
        return fieldValue.getText().toString().trim().length() == 0;
    }
	
	private void openProjectList() {
		Intent listIntent = new Intent(getBaseContext(), ListaBaza.class);
		  listIntent.putExtra("nacin_listanja", "Projects");
		  // The list is opened with the same extras AddProject uses.
		  listIntent.putExtra("prethodna_operacija", "dodaj_projekat");
		  startActivity(listIntent);
		  finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openProjectList();
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nazad:
			finish();
			break;
		case R.id.spasi:
			if(isEmpty(nameInput)) {
				 Toast.makeText(getBaseContext(), "YOU MUST ENTER PROJECT NAME!", Toast.LENGTH_SHORT).show();
				 nameInput.requestFocus();
				break;
			}
			if (isEmpty(hoursInput)) {
				hours = 0L;
			}
			else {
			hours = Long.parseLong(hoursInput.getText().toString());
			}
			 if (isEmpty(rateInput)) {
				 rate = 0L;
			 }
			 else {
			 rate = Long.parseLong(rateInput.getText().toString());
			 }
			 if(isEmpty(notesInput)) {
				 // Empty notes become "Not Available", while AddProject stores "N/A".
				 notes = "Not Available";
			 }
			 else {
			 notes = notesInput.getText().toString();
			 }
			 
			 
			 // A new client from the dialog gets the next client id, and that id becomes the
			 // project's client link.
			 if (clientChosen) {
				 Client newClient = new Client();
				 newClient.name =clientName;
				 selectedClientId = database.getNextId(DatabaseHelper.TIP_KLIJENT);
				 newClient.id = selectedClientId;
				 newClient.address = "Not Available";
				 newClient.phone = "Not Available";
				 newClient.email = "Not Available";
				 newClient.note = "Not Available";
				 newClient.totalTime = 0;
				 database.insertClient(newClient);
				
			    } 
			 		String projectName = nameInput.getText().toString();
			 		// Only the form-backed slots are overwritten. End time, created time and note
			 		// keep their loaded values, so updateProject still targets the same project.
			 		project.setStartTime(selectedClientId);
			 		project.setName(projectName);
			 		project.setDuration(hours);
			 		project.setDate(rate);
			 		project.setDescription(notes);
					// deadline comes from the project's stopTime in onCreate.
					project.setStopTime(deadline);
					database.updateProject(project);
			 		openProjectList();
			 		// The toast uses the base context, so it still shows after openProjectList
			 		// finishes this activity.
			 		Toast.makeText(getBaseContext(), "SAVED", Toast.LENGTH_SHORT).show();
			break;
		case R.id.dodaj_client:
			clientDialog = new Dialog(this);
			clientDialog.setContentView(R.layout.client);
			clientDialog.setTitle("Add Client");
			clientNameInput=(EditText)clientDialog.findViewById(R.id.parba_naziv); 
	        cancelButton=(Button)clientDialog.findViewById(R.id.add_client_otkazi);
	        saveClientButton=(Button)clientDialog.findViewById(R.id.add_client_potvrdi);
	        cancelButton.setOnClickListener(this);
	        saveClientButton.setOnClickListener(this);
	        clientDialog.show();
	        isDirty = false;
			break;
		case R.id.client:
			this.openContextMenu(v);
			break;
		case R.id.add_client_otkazi:
			clientDialog.dismiss();
			break;
		case R.id.add_client_potvrdi:
			if(isEmpty(clientNameInput)) {
				 Toast.makeText(this, "You must enter client's name!", Toast.LENGTH_SHORT).show();
				
				break;
			}
			clientName = clientNameInput.getText().toString();
			clientLabel.setText(clientName);
			clientChosen = true;		
			clientDialog.dismiss();
				break;
		case R.id.datum:
			DatePickerDialog.OnDateSetListener dateListener = new DeadlineDateListener(this);
			 
			// One is subtracted because DatePickerDialog takes a zero-based month, while month is
			// treated here as one-based.
			datePicker = new DatePickerDialog(this, dateListener, year,
					month - 1, day);
			datePicker.show();
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {


		//checking for menu id
		
		selectedClientId = item.getItemId();
		clientLabel.setText(item.getTitle());
		Toast.makeText(getBaseContext(), selectedClientId+"", Toast.LENGTH_SHORT).show();
		clientChosen = false;
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_project);
		extras = getIntent().getExtras();
		
		if(extras!=null) 
		{
			// getLong returns 0 if the key is missing.
			projectKey=extras.getLong("klijent");
		}
		// Missing extras leave projectKey at 0, so project 0 is requested.
		projectId = (int) projectKey;
		database = new DatabaseHelper(this);
		 clientIds = database.getClientIds();
		 for (int i=0;i<clientIds.size();i++)
		 {
			 int curId = (Integer) clientIds.get(i);
			 Client clientRecord = database.getClient(curId);
			 clientRecords.add(clientRecord);
		 }
		// getProject's result is used directly, so the id must match a stored project.
		project = database.getProject(projectId);
		deadline = project.getStopTime();
		// year, month and day come from the stored deadline, so the date picker opens at that
		// date.
		year = dateHelper.getYear(deadline);
		month = dateHelper.getMonth(deadline);
		day = dateHelper.getDayOfMonth(deadline);
		
		
		nameInput = (EditText) findViewById(R.id.parba_naziv);
		nameInput.setTypeface(FontCache.getTypeface(
				this, FontCache.lightFontPath));
		nameInput.setText(project.getName());
		hoursInput = (EditText)findViewById(R.id.parba_sati);
		hoursInput.setTypeface(FontCache.getTypeface(
				this, FontCache.lightFontPath));
		// Duration and date, which hold hours and rate, are shown as plain numbers.
		hoursInput.setText(String.valueOf(project.getDuration()));
		rateInput = (EditText)findViewById(R.id.parba_satnica);
		rateInput.setTypeface(FontCache.getTypeface(
				this, FontCache.lightFontPath));
		rateInput.setText(String.valueOf(project.getDate()));
		notesInput = (EditText)findViewById(R.id.parba_opis);
		notesInput.setTypeface(FontCache.getTypeface(
				this, FontCache.lightFontPath));
		notesInput.setText(project.getDescription());
		clientLabel = (TextView) this.findViewById(R.id.edit_client_label);
		clientLabel.setTypeface(FontCache.getTypeface(
				this, FontCache.lightFontPath));
		// Starting from the project's current client means save keeps that client unless a new one
		// is picked.
		selectedClientId = project.getStartTime();
		// This local clientName hides the field, which stays null until the dialog sets it.
		String clientName = database.getClientName((int) project.getStartTime());
		clientLabel.setText(clientName);
		
		dateButton=(Button) findViewById(R.id.datum);
		dateButton.setOnClickListener(this);
		addClientButton= (Button) findViewById(R.id.dodaj_client);
		addClientButton.setTypeface(FontCache.getTypeface(
				this, FontCache.lightFontPath));
		addClientButton.setOnClickListener(this);
		clientMenuButton=(Button) findViewById(R.id.client);
		clientMenuButton.setTypeface(FontCache.getTypeface(
				this, FontCache.lightFontPath));
		registerForContextMenu(clientMenuButton);
		clientMenuButton.setOnClickListener(this);
		backButton=(Button) findViewById(R.id.nazad);
		backButton.setTypeface(FontCache.getTypeface(
				this, FontCache.lightFontPath));
		backButton.setOnClickListener(this);
		saveButton=(Button) findViewById(R.id.spasi);
		saveButton.setTypeface(FontCache.getTypeface(
				this, FontCache.lightFontPath));
		saveButton.setOnClickListener(this);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		for (int i=0;i<clientRecords.size();i++){
			Client curClient=(Client) clientRecords.get(i);
			menu.add(Menu.NONE,(int) curClient.id,i,curClient.name);
		}
	
		menu.setHeaderTitle("Choose client:");
		menu.setHeaderIcon(R.drawable.ic_launcher);
		
	}
    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		
		selectedPosition = pos;
		debugText = "POS:"+String.valueOf(pos)+" ID:"+id+" PARENT:"+parent+" ";
		debugText = ""+clientIds.get(pos);
		// pos indexes clientRecords, which follows the same order as clientIds.
		Client selectedClient = (Client) clientRecords.get(pos);
		selectedClientId = selectedClient.id;
		 Toast.makeText(getBaseContext(), "Pozicija: "+selectedClientId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}
