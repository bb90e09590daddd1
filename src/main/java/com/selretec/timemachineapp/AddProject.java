/*
 * Screen for creating a project, with an optional new client. onCreate loads every client record
 * for the context menu and wires the buttons. onClick dispatches by view id. Save checks the name,
 * parses hours and rate, and inserts the client typed in the dialog if there is one. It then
 * inserts a TaskRecord and either returns the project id to the caller or opens the project list.
 * A client comes either from the context menu (an existing id) or from the dialog (a new name);
 * whichever was picked last decides what save does.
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
import java.util.Calendar;
import java.util.List;

public class AddProject extends Activity implements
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
	/**
	 * Nothing in this class assigns deadline after its default 0; save stores it as the project's
	 * stop time.
	 */
	long deadline = 0;
	/**
	 * Holds the context-menu item id, or the id reserved for a new client on save; it stays 0 if
	 * no client was picked.
	 */
	long clientId = 0;
	Long  projectId;
	String clientName;
	/**
	 * When true, clientName is a new client that save must insert; picking from the context menu
	 * sets it back to false.
	 */
	Boolean clientChosen = false;
	int year;
	int month;
	int day;
	String source;
	DatePickerDialog datePicker;
	
	/**
	 * A field holding only whitespace counts as empty.
	 */
	private static boolean isEmpty(EditText fieldValue) {
        return fieldValue.getText().toString().trim().length() == 0;
    }
	
	/**
	 * finish() after startActivity takes this screen off the back stack, so Back from the list
	 * does not return here.
	 */
	private void openProjectList() {
		Intent listIntent = new Intent(getBaseContext(), ListaBaza.class);
		  listIntent.putExtra("nacin_listanja", "Projects");
		  listIntent.putExtra("prethodna_operacija", "dodaj_projekat");
		  startActivity(listIntent);
		  finish();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() already finishes the activity, and the project list is still
		// opened afterwards.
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
				// This break leaves the switch, so nothing is parsed or saved until a name is
				// entered.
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
				 notes = "N/A";
			 }
			 else {
			 notes = notesInput.getText().toString();
			 }
			 TimeFormatter dateHelper = new TimeFormatter();
			 
			 // The new client gets the next client id and placeholder details. That id then
			 // becomes the project's client link in setStartTime.
			 if (clientChosen) {
				 Client newClient = new Client();
				 newClient.name =clientName;
				 clientId = database.getNextId(DatabaseHelper.TIP_KLIJENT);
				 newClient.id = clientId;
				 newClient.address = "Not Available";
				 newClient.phone = "Not Available";
				 newClient.email = "Not Available";
				 newClient.note = "Not Available";
				 newClient.totalTime = 0;
				 database.insertClient(newClient);
				
			    } 
			 		String projectName = nameInput.getText().toString();
			 		TaskRecord newProject = new TaskRecord();
			 		newProject.setName(projectName);
			 		// TaskRecord slots carry project fields: start time holds the client id,
			 		// duration the hours, date the rate, note the date key and stop time the
			 		// deadline. EditProject reads them back the same way.
			 		newProject.setStartTime(clientId);
			 		newProject.setDuration(hours);
			 		newProject.setDate(rate);
			 		newProject.setDescription(notes);
			 		// The project id is reserved from getNextId(TIP_PROJEKT) before the insert, so it can be
			 		// returned to the caller.
			 		newProject.setEndTime(database.getNextId(DatabaseHelper.TIP_PROJEKT));
			 		newProject.setCreatedAt(Calendar.getInstance().getTimeInMillis());
			 		newProject.setNote(dateHelper.getDateKey());
					newProject.setStopTime(deadline);
					projectId = newProject.getEndTime();
					database.insertProject(newProject);
					// Only source "main" gets RESULT_OK with the new project id; any other source,
					// or none, opens the project list.
					if (source != null) {
						if (source.contentEquals("main")) {
						 Intent returnIntent = new Intent();
						     returnIntent.putExtra("ID_odabranog_projekta",projectId);
						   setResult(RESULT_OK,returnIntent);     
						  finish();	
						} else {
							openProjectList();
						}
					} else {
			 		openProjectList();
					}
			break;
		case R.id.dodaj_client:
			// A new dialog is built on each click, and its two buttons send their ids back into
			// this same onClick.
			clientDialog = new Dialog(this);
			clientDialog.setContentView(R.layout.client);
			clientDialog.setTitle("Add Client");
			clientNameInput=(EditText)clientDialog.findViewById(R.id.parba_naziv); 
	        cancelButton=(Button)clientDialog.findViewById(R.id.add_client_otkazi);
	        saveClientButton=(Button)clientDialog.findViewById(R.id.add_client_potvrdi);
	        cancelButton.setOnClickListener(this);
	        saveClientButton.setOnClickListener(this);
	        clientDialog.show();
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
			// The name is only staged here; the client row is inserted when the project is saved.
			clientChosen = true;		
			clientDialog.dismiss();
				break;
		case R.id.datum:
			DatePickerDialog.OnDateSetListener dateListener = new AddProjectDateListener(this);
			 
			// One is subtracted because DatePickerDialog takes a zero-based month, so month is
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
		clientId = item.getItemId();
		clientLabel.setText(item.getTitle());
		clientChosen = false;
		return super.onContextItemSelected(item);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_project);
		// source is read from the "izvor" extra and stays null when there are no extras.
		extras = getIntent().getExtras();
		if(extras!=null) 
		{
			source=extras.getString("izvor");
		}
		database = new DatabaseHelper(this);
		 // Clients are loaded once, and clientRecords follows the order of clientIds. The list
		 // elements must be Integer for the cast below.
		 clientIds = database.getClientIds();
		 for (int i=0;i<clientIds.size();i++)
		 {
			 int curId = (Integer) clientIds.get(i);
			 Client clientRecord = database.getClient(curId);
			 clientRecords.add(clientRecord);
		 }
		 
		clientLabel = (TextView) this.findViewById(R.id.client_label);
		
		nameInput = (EditText) findViewById(R.id.parba_naziv);
		hoursInput = (EditText)findViewById(R.id.parba_sati);
		rateInput = (EditText)findViewById(R.id.parba_satnica);
		notesInput = (EditText)findViewById(R.id.parba_opis);
		addClientButton=(Button) findViewById(R.id.dodaj_client);
		addClientButton.setOnClickListener(this);
		clientMenuButton=(Button) findViewById(R.id.client);
		registerForContextMenu(clientMenuButton);
		clientMenuButton.setOnClickListener(this);
		backButton=(Button) findViewById(R.id.nazad);
		backButton.setOnClickListener(this);
		saveButton=(Button) findViewById(R.id.spasi);
		saveButton.setOnClickListener(this);
		dateButton=(Button) findViewById(R.id.datum);
		dateButton.setOnClickListener(this);
		
		// date picker starts at today
		long now = System.currentTimeMillis();
		year = dateHelper.getYear(now);
		month = dateHelper.getMonth(now);
		day = dateHelper.getDayOfMonth(now);
		}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Each client becomes a menu item whose id is its client id cast to int and whose order is
		// its list index.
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
		
		// pos indexes clientIds, so it must be below that list's size.
		selectedPosition = pos;
		debugText = "POS:"+String.valueOf(pos)+" ID:"+id+" PARENT:"+parent+" ";
		debugText = ""+clientIds.get(pos);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}
