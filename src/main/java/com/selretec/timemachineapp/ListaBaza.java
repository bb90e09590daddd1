package com.selretec.timemachineapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class ListaBaza extends Activity implements View.OnClickListener, View.OnCreateContextMenuListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{
	
	DatabaseHelper database;
	List clients=new ArrayList();
	List projects=new ArrayList();
	List taskovi=new ArrayList();
	List taskoviId=new ArrayList();
	List clientNames=new ArrayList();
	List itemIds=new ArrayList();
	TaskListAdapter taskAdapt;
	ListView listaOdabiraView;
	ProjectListAdapter kAdapter;
	Bundle extras;
	TextView naslovView;
	String izvor="";
	int selectedPosition;
	
	Button cancelButton, saveButton; // Buttons for Alert Dialog 
	Dialog dialog; //Dialog for inserting client info
	EditText firstNameInput,lastNameInput, companyNameInput;  //Input fields from the dialog
	String timezone = "";
	Spinner zoneSpinner;
	
	/**
	 * The position is kept in deletePosition until the dialog answers. OkListener consumes it and
	 * CancelListener resets it to -1, so -1 means no delete is pending.
	 */
	private void confirmDelete(int position){
        deletePosition = position;
		
        new AlertDialog.Builder(this)
		    .setTitle("Delete entry")
		    .setMessage("Are you sure you want to delete this entry?")
		    .setPositiveButton("Yes", new OkListener())
		    .setNegativeButton("No", new CancelListener())
		    .show();
    }
	
	//Listener for confirming the deletion
	public class OkListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton){
        	// Deletion is handled only for "Clients" and "Projects"; in any other mode the Yes
        	// button does nothing.
        	if (listaKojuPunimo.contentEquals("Clients")) {
        			deleteClient();
        	}else if (listaKojuPunimo.contentEquals("Projects")){
        			deleteProject(); 
        	}
		}
    }
	
	//Listener for cancel Dialog
	
	public class CancelListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton){
                //Cancel
        	deletePosition = -1;
        }
    }
	
	public final void deleteClient() {   	

    	//Get ID and Delete
		Long editId = ((Client)clients.get(deletePosition)).id;
		database.deleteClient(editId);
		clients.remove(deletePosition);
		itemIds.remove(deletePosition);
		kAdapter.notifyDataSetChanged();
    	deletePosition = -1;
    }
	
	public final void deleteProject() {

	    //Get ID and Delete
	    Long editId = ((TaskRecord)projects.get(deletePosition)).getEndTime();
	    
	    // A project whose getEndTime value is 0 is never deleted. That value also serves as the
	    // key for the database call, the broadcast request code and the export.
	    if (editId==0) {
	    	Toast.makeText(getBaseContext(), "SORRY. This item can not be deleted", Toast.LENGTH_SHORT).show();
	    } else {
	    
	    	database.deleteProject(editId);
	    	projects.remove(deletePosition);
	    	itemIds.remove(deletePosition);
	    	taskAdapt.notifyDataSetChanged();
		    deletePosition = -1;
	    
	    	//Cancel the pending broadcast for the project (stop the notifications for the task)
	    	Intent intent = new Intent(this, Receiver.class);
	    	// The request code is the project id narrowed to int, so the pending broadcast is
	    	// found only if it was created with the same Receiver intent and that same id. An id
	    	// outside the int range makes Integer.valueOf throw here.
	    	PendingIntent pintent = PendingIntent.getBroadcast( this,Integer.valueOf(editId.toString()),
	    			intent, 0 );
	    	pintent.cancel();
	    }
    }

	
	//Dodaj
	Button dodajButton;
	
	/**
	 * This text stays as the title and mode when the activity is started without extras.
	 */
	String listaKojuPunimo = "NISTA NIJE POSLATO"; //Clients / Projects / Select Project

    int deletePosition = -1;

    //variables for timezone choice
    String[] zone = TimeZone.getAvailableIDs();
    List etc = new ArrayList();
  
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
	    selectedPosition= info.position;
	    switch (item.getItemId()) {
	        case R.id.brisi_klijenta:
				confirmDelete(selectedPosition);
	            return true;
	        case R.id.brisi_projekat:
	        	confirmDelete(selectedPosition);
	        	return true;
	        case R.id.izvoz_klijenta:
	        	// The export takes the id narrowed to int.
	        	database.exportClientCsv((int) ((Client)clients.get(selectedPosition)).id);
	        	return true;
	        case R.id.izvoz_projekta:
	        	database.exportProjectCsv((int) ((TaskRecord)projects.get(selectedPosition)).getEndTime());
	        	return true;	
	        default:
	            return super.onContextItemSelected(item);
	    }
	}
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.lista_za_klijente);

	    // The ids are sorted first so the spinner lists the Etc zones in order. The id "Etc/GMT+3"
	    // splits into "Etc" and "GMT+3", and only "GMT+3" is kept.
	    Arrays.sort(zone);
	    for (int i = 0; i < zone.length; i++) {
	    	 String[] tokens = zone[i].split("/");
	    	 if (tokens[0].contentEquals("Etc")) {
	    		 etc.add(tokens[1]);
	    	 } 
        }
	    
	    database=new DatabaseHelper(this);
	    extras = getIntent().getExtras();

	    if (extras != null) {
            listaKojuPunimo = extras.getString("nacin_listanja");
            izvor = extras.getString("izvor"); 
        }
	    
	    //set custom font for main title
	    Typeface myTypeface = FontCache.getTypeface(this, FontCache.lightFontPath);
	
	    // Naslov zavisi od toga koja se lista puni
	    naslovView=(TextView)findViewById(R.id.Naslov);
	    naslovView.setTypeface(myTypeface);
	    naslovView.setText(listaKojuPunimo);
	    
	    //Dodaj Button
	    dodajButton=(Button)findViewById(R.id.dodajButton);
	    // When opened from the main screen the add button is hidden and gets no listener.
	    if (izvor != null && izvor.contentEquals("main")) {
	    	dodajButton.setVisibility(Button.INVISIBLE);
	    } else {
	    	dodajButton.setOnClickListener(this);
	    }
	    
	    //lista na ekranu
	    
	    listaOdabiraView = (ListView)findViewById(R.id.listaKlijenata);
	    
	    //Registrujem listu za kontekstni pozivni meni
	    registerForContextMenu(listaOdabiraView);
	    
		//Punim listu klijentima, uzima iz baze spisak ID-jeva, a zatim pronalazi te klijente i dodaje u listu
		if (listaKojuPunimo.contentEquals("Clients")) 
		{	
		    itemIds = database.getClientIds();
			
			//za svaki element liste kontaktirati bazu, pronaci kontakt preko ID-ja i ubaciti u array listu
			for (int i=0; i<itemIds.size(); i++) {
				//uzimam neki broj
				int id = (Integer) itemIds.get(i);
					//Kad od baze dobijem klijenta 
					Client cl = database.getClient(id);
					long checker = cl.id;
					
				// A client whose id comes back as 0 is left out of the list.
				if (checker != 0){
					
					//u listu
					clients.add(cl);
				}	
			}
		Log.i("Spisak Imena Klijenata", clientNames+"");
		} else
			if (listaKojuPunimo.contentEquals("Projects") || listaKojuPunimo.contentEquals("Select Project")){
				//Punim listu projektima, uzima iz baze spisak ID-jeva, a zatim pronalazi te projekte i dodaje u listu
				itemIds = database.getAllProjectIds();
				
				//za svaki element liste kontaktirati bazu, pronaci projekat preko ID-ja i ubaciti u array listu
				for (int i=0; i<itemIds.size(); i++) {
					//uzimam neki broj
					int id = (Integer) itemIds.get(i);
					//Kad od baze dobijem projekat 
					TaskRecord project = database.getProject(id);
					
					{	
						//u listu
						projects.add(project);
						
					}	
				}
			Log.i("Spisak Imena Klijenata", clientNames+"");
		//kraj Punim listu
		}
	
	//ova linija obrce aktivnosti tako da najnoviji idu gore
	Collections.reverse(clients);
	Collections.reverse(projects);
	// itemIds is reversed together with the item lists so that one position picks the same entry
	// in both; deleteClient and deleteProject remove at that shared index.
	Collections.reverse(itemIds);
	
		//savet za prvih nekoliko pokretanja
	if (MainActivity.brojPokretanja<5){
	    Toast.makeText(getBaseContext(), "TIP: Long click on item for options menu", Toast.LENGTH_SHORT).show();
	}
		
	//Prilagodjeni adapter
		if (listaKojuPunimo.contentEquals("Clients")) {
			kAdapter = new ProjectListAdapter(clients, this);
			listaOdabiraView.setAdapter(kAdapter);
		} else {
			taskAdapt = new TaskListAdapter(projects, this);
			listaOdabiraView.setAdapter(taskAdapt);
		}
		

	listaOdabiraView.setOnItemClickListener(this);
	  }
	
	
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        
        // The options menu is built only when no "izvor" extra was passed. "Select Project" never
        // gets a menu, so deleting and exporting are not offered while picking a project.
        if(izvor==null) {
        	if (listaKojuPunimo.contentEquals("Clients")) 
        	{
        	inflater.inflate(R.menu.context_menu_clients, menu);
     	}
        	else if (listaKojuPunimo.contentEquals("Projects"))
        	{
        	inflater.inflate(R.menu.context_menu_projects, menu);
        	}
        }
        
    }
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    if (database != null) {
	        // The helper is opened in onCreate and closed here once the activity is gone.
	        database.close();
	    }
	}
	


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.dodajButton:

			if (listaKojuPunimo.contentEquals("Clients")) {
				//Initialize the dialog and set the view
				dialog=new Dialog(this);
				dialog.setContentView(R.layout.dodavanje_klijenta);
				dialog.setTitle("Add Client");
			
				firstNameInput=(EditText)dialog.findViewById(R.id.unesi_ime);
				lastNameInput=(EditText)dialog.findViewById(R.id.unesi_prezime);
				companyNameInput=(EditText)dialog.findViewById(R.id.unesi_kompaniju);
				zoneSpinner = (Spinner) dialog.findViewById(R.id.zoneSpinner);
				zoneSpinner.setOnItemSelectedListener(this);

				//Adapter with the Etc time zones for the spinner
				ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,etc);
				zoneSpinner.setAdapter(zoneAdapter);
			
				//Cancel and Save Buttons
				cancelButton=(Button)dialog.findViewById(R.id.cancelButton);
				saveButton=(Button)dialog.findViewById(R.id.saveButton);
			
				cancelButton.setOnClickListener(this);
				saveButton.setOnClickListener(this);
			
				dialog.show();
			} 
				
			else {
				// This screen closes right after starting AddProject.
				Intent i = new Intent(ListaBaza.this, AddProject.class);
				i.putExtra("funkcija", "dodaj");
				startActivityForResult(i, 1);
				finish();
			}
			break;
					
		//Cancel Button for dialog	
		case R.id.cancelButton:
				dialog.dismiss();
				break;
		case R.id.saveButton:
				Client kl=new Client();
			
				long newId = database.getNextId(DatabaseHelper.TIP_KLIJENT);
			
				kl.id = newId; 
				kl.name = firstNameInput.getText().toString();
				kl.description = lastNameInput.getText().toString();
				kl.address = companyNameInput.getText().toString();
				kl.timezone = timezone;
					
				database.insertClient(kl);
			
				//To the Adapter				
				clients.add(0, kl);
				itemIds.add(0, (int) newId);
				kAdapter.notifyDataSetChanged();
				
				dialog.dismiss();
				break;
		
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
		if (listaKojuPunimo.contentEquals("Clients")) {
			// The activity finishes after opening the detail screen, so Back does not return to
			// this list.
			Intent detailIntent = new Intent(ListaBaza.this, ViewClient.class);
			detailIntent.putExtra("klijent", ((Client)clients.get(position)).id);
			startActivity(detailIntent);
			finish();
		}
		else if (listaKojuPunimo.contentEquals("Projects")){
			Intent detailIntent = new Intent(ListaBaza.this, ViewProject.class);
			detailIntent.putExtra("projekat", ((TaskRecord)projects.get(position)).getEndTime());
			startActivity(detailIntent);
			finish();
		}
		else if (listaKojuPunimo.contentEquals("Select Project")){
			
			Intent intent = new Intent();
			// In picking mode the chosen project's key goes back to the caller as the result, and
			// this screen closes.
			intent.putExtra("ID_odabranog_projekta", ((TaskRecord)projects.get(position)).getEndTime());
		    setResult(RESULT_OK, intent);
		    finish();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
    	// The zone name is stored without its "Etc/" prefix. timezone stays "" until the spinner
    	// reports a selection.
    	timezone = zoneSpinner.getSelectedItem().toString(); //Take time zone from spinner
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
