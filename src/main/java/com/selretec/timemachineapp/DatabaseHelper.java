/*
 * Keeps clients, projects and tasks in an SQLite database through SQLiteOpenHelper, and serves the
 * app's inserts, updates, deletes, lookups, time totals, file backups and CSV exports. Rows are
 * linked by the cl_id, pr_id and tk_id columns, not by the id row key, and getNextId hands out the
 * next value for each of these. Most query methods get the helper's cached handle, run their query
 * and close it. So when one method calls another, such as getProjectIds, getTaskIds,
 * getClientName, getTask or getProjectTotal, that inner call closes the shared handle. Totals sum
 * the value column of tasks, filtered by the database_date timestamp. Backup and import copy the
 * database file to and from a fixed folder on external storage, with confirmation dialogs whose
 * listeners receive this helper.
 */
package com.selretec.timemachineapp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The stored context is used for Toasts, AlertDialogs, deleteDatabase and getDatabasePath. Most
 * write and delete methods, and both CSV exports, therefore show UI as a side effect.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	
	//SQL tip varijabla za koriscenje u funkcijama
	public static final int TIP_KLIJENT = 1; 
	/**
	 * getNextId and getCountByType compare their argument against these values. In getNextId any
	 * value other than TIP_TASK or TIP_PROJEKT is treated as a client. In getCountByType any value
	 * other than TIP_KLIJENT or TIP_PROJEKT counts tasks.
	 */
	public static final int TIP_PROJEKT = 2;
	public static final int TIP_TASK = 3;
	
	//inicijalizacije
	TimeFormatter timeFormatter = new TimeFormatter();
	Context context;
	
	//baza
	private static final String DATABASE_NAME = "TimeMachine_Database";
	/**
	 * SQLiteOpenHelper calls onUpgrade when the stored version is lower than this number.
	 * onUpgrade drops every table, so raising the number erases all stored data.
	 */
	private static final int DATABASE_VERSION = 3;

	//imena tabela
	private static final String TABLE_CONTACTS = "contacts";
	private static final String TABLE_KLIJENTI = "clients";
	private static final String TABLE_PROJEKTI = "projects";
	private static final String TABLE_TASKOVI = "tasks";

	//Zajednicke kljuc varijable u tabelama
	private static final String KEY_ID = "id";
	private static final String KEY_TIP_PODATAKA = "Tip";
	private static final String KEY_DATUM_TIME = "vreme";
	private static final String KEY_NAME = "name";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_SQL_DATUM = "database_date"; //SQL datum kolona, bitan zbog upita razdvojenih na danasnje, prosle i sedmicne po danima
	
	
	//OLD KEY IMENA


	private static final String KEY_PROJEKAT = "NazivProjekta";
	/**
	 * These older names appear only in the layout of the contacts table, which no method here
	 * reads or writes.
	 */
	private static final String KEY_KLIJENT = "Klijent";

	/**
	 * Unlike the other older names, Milisekunde is still a live column: projects and tasks store a
	 * millisecond value in it.
	 */
	private static final String KEY_DATUM_MILISEKUNDE = "Milisekunde";
	private static final String KEY_DATUM = "Datum";

	private static final String KEY_VREME = "Vreme";

	private static final String KEY_SATNICA = "Satnica";


	//NEW KEY IMENA

	//tabela za clients
	private static final String KEY_CLIENT_ID = "cl_id";
		
	//tabela za projects
	private static final String KEY_BUDGET = "budget";
	private static final String KEY_RATE = "hourly_rate";
	private static final String KEY_DATE = "date";
	private static final String KEY_DEADLINE = "Deadline";
	/**
	 * The cl_id, pr_id and tk_id columns hold the ids the app links rows by. The id column is the
	 * SQLite row key; no insert here sets it, so SQLite assigns it.
	 */
	private static final String KEY_PROJECT_ID = "pr_id";
	
	//tabela za tasks
	private static final String KEY_VALUE = "value";
	private static final String KEY_TASK_ID = "tk_id";

	//tabela za adresu klijenta
	private static final String KEY_EMAIL = "email";
	private static final String KEY_TIMEZONE = "timezone";
	private static final String KEY_ADRESS = "adress";

	//konstruktor
	public DatabaseHelper(Context context) {
		// No database is opened here. The first getReadableDatabase or getWritableDatabase call
		// creates it through onCreate, or upgrades it through onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;		
	}
	//============================================
	//END OF CONSTRUCTOR
	//============================================
		
	//===============================================================
	//=========================== KOLEKCIJE =========================
	//===============================================================	
	
	
	//vraca listu idjeva projekata za ID klijenta
	private List getProjectIds(int clientID){	
		// Collects the pr_id of each project whose cl_id matches. When nothing matches,
		// moveToFirst leaves the empty cursor after its last row, the loop never runs, and an
		// empty list is returned.
		List ids = new ArrayList<Integer>();
		SQLiteDatabase db =this.getReadableDatabase();
		Cursor samplecursor = db.rawQuery("SELECT "+KEY_PROJECT_ID+" FROM "+TABLE_PROJEKTI+" WHERE "+KEY_CLIENT_ID+" = "+clientID, null);
	    if (samplecursor != null ) {
	        samplecursor.moveToFirst();
	    }
		while(!samplecursor.isAfterLast()){
			ids.add(samplecursor.getInt(0));
			samplecursor.moveToNext();
		}
		samplecursor.close();
		// This closes the helper's single cached handle, which may also be the one the caller is
		// holding. getTasksGroupedByDay checks isOpen for this reason.
		db.close();
		return ids;
	
	}
	
	//vraca listu idjeva task-ova za ID projekta	
	private List getTaskIds(int projectID){	
		// Same pattern as getProjectIds, but collects the tk_id of each task whose pr_id matches.
		List ids = new ArrayList<Integer>();
		SQLiteDatabase db =this.getReadableDatabase();
		Cursor samplecursor = db.rawQuery("SELECT "+KEY_TASK_ID+" FROM "+TABLE_TASKOVI+" WHERE "+KEY_PROJECT_ID+" = "+projectID, null);
	    if (samplecursor != null )
	    {
	        samplecursor.moveToFirst();
	    }
		while(!samplecursor.isAfterLast()){
		ids.add(samplecursor.getInt(0));
		samplecursor.moveToNext();
		}
		samplecursor.close();
		db.close();
		return ids;
	}
	
	//vraca najveci broj + 1 za id kolonu (autoincrement) po tipu objekta (klijent, projekat ili task)	
	public long getNextId(int tip){		
		// Reads MAX over the matching id column and adds one. On an empty table MAX is NULL, which
		// simpleQueryForLong returns as 0, so the first id is 1. Example: tasks with tk_id 3, 7
		// and 5 give 8. Because the current maximum is read each time, deleting the highest row
		// lets its number be handed out again.
		long nextPlease=0;
		SQLiteDatabase db =this.getWritableDatabase();
		SQLiteStatement stmt;
		if(tip==TIP_TASK){
			stmt = db.compileStatement("SELECT MAX("+KEY_TASK_ID+") FROM "+TABLE_TASKOVI);
			nextPlease = stmt.simpleQueryForLong() + 1;
		}else if(tip==TIP_PROJEKT){
			stmt = db.compileStatement("SELECT MAX("+KEY_PROJECT_ID+") FROM "+TABLE_PROJEKTI);
			nextPlease = stmt.simpleQueryForLong() + 1;
		}else{
			stmt = db.compileStatement("SELECT MAX("+KEY_CLIENT_ID+") FROM "+TABLE_KLIJENTI);
			nextPlease = stmt.simpleQueryForLong() + 1;
		}    

		db.close();
		return nextPlease;
	}		
	

	
	public List getClientIds(){
		// Returns the cl_id of every client row, with no filter and no ORDER BY.
		List clients = new ArrayList<Integer>();
		SQLiteDatabase db =this.getReadableDatabase();
		Cursor samplecursor = db.rawQuery("SELECT "+KEY_CLIENT_ID+" FROM "+TABLE_KLIJENTI, null);
	    if (samplecursor != null )
	    {
	        samplecursor.moveToFirst();
	    }
		while(!samplecursor.isAfterLast()){
			clients.add(samplecursor.getInt(0));
			samplecursor.moveToNext();
		}
		samplecursor.close();
		db.close();
		return clients;	
	}
	
	//vraca listu tasova grupisanu po danima za dati projekt
	public List getTasksGroupedByDay(long projectID) {	
		// Works in two passes: first it collects the distinct days on which the project has tasks,
		// then for each day it loads that day's tasks into one ProjectSummary.
		List<ProjectSummary> groupedByDayTasks = new ArrayList<ProjectSummary>();	
		List<String> mDays = new ArrayList<String>();
		
	
		SQLiteDatabase db =this.getReadableDatabase();
		Cursor samplecursor = db.rawQuery("SELECT "+KEY_SQL_DATUM+" FROM "+TABLE_TASKOVI+" WHERE "+KEY_PROJECT_ID+" = "+projectID, null);
		
	    if (samplecursor != null )
	    {
	        samplecursor.moveToFirst();
	    }
		while(!samplecursor.isAfterLast()){
				// database_date is filled by CURRENT_TIMESTAMP as a date and a time separated by a
				// space. Taking the part before the space keeps only the day.
				mDays.add(samplecursor.getString(0).split(" ")[0]);
				samplecursor.moveToNext();
		}
		
		List<String> uniqueDays = new ArrayList<String>();
		// Get unique elements
		LinkedHashSet hs = new LinkedHashSet();
		hs.addAll(mDays);
		mDays.clear();
		mDays.addAll(hs);
		uniqueDays = mDays;
		
		if(uniqueDays.size()>0){
			for(int i=0;i<uniqueDays.size();i++){
				// getTask, called in the previous iteration, closes the shared handle, so it has
				// to be reopened before the next query.
				if(!db.isOpen()){
					db =this.getReadableDatabase(); 
				}
	
				ProjectSummary singleGroupDaily = new ProjectSummary(uniqueDays.get(i));
				List tasks = new ArrayList<Integer>();
				// Closes the previous cursor before the variable is reused. On the first pass this
				// is the cursor that scanned the days.
				samplecursor.close();
				// date(database_date) yields the same day text that the first pass built by
				// splitting on the space, so each query matches exactly one group.
				samplecursor = db.rawQuery("SELECT "+KEY_TASK_ID+" FROM "+TABLE_TASKOVI+" WHERE "+KEY_PROJECT_ID+" = "+projectID+" AND date("+KEY_SQL_DATUM+") = '"+uniqueDays.get(i)+"'", null);
			    
			    if (samplecursor != null )
			    {
			        samplecursor.moveToFirst();
			    }
				while(!samplecursor.isAfterLast()){
					
					// tk_id is read as text and parsed. A NULL tk_id would make valueOf throw.
					int taskkljuc = Integer.valueOf(samplecursor.getString(0));

					tasks.add(taskkljuc);
					samplecursor.moveToNext();
				}

				
				//prolazim kroz taskove i ucitavam ih u trenutnu dnevnu grupu
				for (int ii = 0; ii < tasks.size(); ii++) {
					// Each getTask call opens and closes the database, costing one query per task
					// on top of the per-day query.
					TimeEntry task = getTask((Integer)tasks.get(ii));

					// The entries list is created when the first task of the day is added.
					if(singleGroupDaily.entries==null){
					singleGroupDaily.entries = new ArrayList<TimeEntry>();
						singleGroupDaily.entries.add(task);
					}else{
						singleGroupDaily.entries.add(task);
						}
					
				}
				groupedByDayTasks.add(singleGroupDaily); // ovo u for-u dodaje po jednu stavku
				
			}
		}
		// Closes the last per-day cursor, or the day-scan cursor when the project has no tasks.
		samplecursor.close();
		db.close();
		
		return groupedByDayTasks;
	}	
	
	
	//==================================================================
	//===========================UPDATE=================================
	//==================================================================
	public void updateClient(Client c) {
	    
	    // getReadableDatabase normally returns the same writable handle, which is what lets this
	    // update run. Every column of the row whose cl_id equals c.id is rewritten. cl_id is set
	    // to the same value, and no row changes if none matches.
	    SQLiteDatabase db = this.getReadableDatabase();
	    ContentValues values = new ContentValues();
	    
	    values.put(KEY_CLIENT_ID, c.id);
	    values.put(KEY_NAME,c.name);
	    values.put(KEY_DESCRIPTION,c.description);
	    values.put(KEY_BUDGET,c.budget);
	    values.put(KEY_EMAIL,c.email);
	    values.put(KEY_TIMEZONE, c.timezone);
	    values.put(KEY_ADRESS, c.address);

	    // updating row
	    db.update(TABLE_KLIJENTI, values, KEY_CLIENT_ID + " =?",
				new String[] { String.valueOf(c.id) });
	   db.close();
	}	

	//update project
	public void updateProject(TaskRecord c) {
	    // Column mapping: getStartTime goes to cl_id, getEndTime to pr_id, getDuration to budget,
	    // getDate to hourly_rate, getNote to date, getCreatedAt to Milisekunde and getStopTime to
	    // Deadline. insertProject uses the same mapping, and the row is matched on pr_id equal to
	    // getEndTime.
	    SQLiteDatabase db = this.getReadableDatabase();
	    ContentValues values = new ContentValues();
	    
	    values.put(KEY_CLIENT_ID, c.getStartTime());
	    values.put(KEY_PROJECT_ID, c.getEndTime());
	    values.put(KEY_NAME,c.getName());
	    values.put(KEY_DESCRIPTION,c.getDescription());
	    values.put(KEY_BUDGET, c.getDuration());
	    values.put(KEY_RATE,c.getDate());
	    values.put(KEY_DATE, c.getNote());
	    values.put(KEY_DATUM_MILISEKUNDE, c.getCreatedAt());
	    values.put(KEY_DEADLINE, c.getStopTime());
	    
	    // updating row
	    db.update(TABLE_PROJEKTI, values, KEY_PROJECT_ID + " =?",
			new String[] { String.valueOf(c.getEndTime()) });
	   db.close();
	}
	
	//update task
	public void updateTask(TimeEntry c) {
		
	    // Column mapping: endTime goes to tk_id, sortIndex to cl_id, startTime to pr_id, client to
	    // date, description to vreme and date to Milisekunde. Duration is written both to value,
	    // which every total sums, and to hourly_rate. The row is matched on tk_id equal to
	    // endTime.
	    SQLiteDatabase db = this.getWritableDatabase();
		    ContentValues values = new ContentValues();

	    values.put(KEY_TASK_ID, c.endTime);
	    values.put(KEY_CLIENT_ID, c.sortIndex);
	    values.put(KEY_PROJECT_ID, c.startTime);
	    values.put(KEY_NAME,c.title);
	    values.put(KEY_DESCRIPTION,c.note);
	    values.put(KEY_VALUE, c.duration); //value field = duration / value polje = trajanje
	    values.put(KEY_DATE,c.client);
	    values.put(KEY_RATE, c.duration);
	    values.put(KEY_DATUM_TIME,c.description);
	    values.put(KEY_DATUM_MILISEKUNDE, c.date);
	    
	    // updating row
	    db.update(TABLE_TASKOVI, values, KEY_TASK_ID + " =?",
				new String[] { String.valueOf(c.endTime) });
	   db.close();
	}	
	   
	
	//===========================================================
	//=========================== INSERT ========================
	//===========================================================	
	
	
	public void insertClient(Client c){
		
		  // cl_id comes from c.id. The column has no UNIQUE constraint, so inserting an existing
		  // id adds a second row instead of failing.
		  SQLiteDatabase db= this.getWritableDatabase();  			
		  ContentValues values = new ContentValues();
		  values.put(KEY_CLIENT_ID, c.id);
		  values.put(KEY_NAME,c.name);
		  values.put(KEY_DESCRIPTION,c.description);
		  values.put(KEY_BUDGET,c.budget);
		  values.put(KEY_EMAIL, c.email);
		  values.put(KEY_TIMEZONE,c.timezone);
		  values.put(KEY_ADRESS,c.address);
		  
		  
		  db.insert(TABLE_KLIJENTI, null, values);
		  db.close(); // Closing database connection
	}	
	
	//insert project
	public void insertProject(TaskRecord c){
		
		  // Uses the same getter-to-column mapping as updateProject. database_date is left out so
		  // its CURRENT_TIMESTAMP default records when the row was inserted.
		  ContentValues values = new ContentValues();
		  values.put(KEY_CLIENT_ID, c.getStartTime());
		  values.put(KEY_PROJECT_ID, c.getEndTime());
		  values.put(KEY_NAME,c.getName());
		  values.put(KEY_DESCRIPTION,c.getDescription());
		  values.put(KEY_BUDGET, c.getDuration());
		  values.put(KEY_RATE,c.getDate());
		  values.put(KEY_DATE, c.getNote());
		  values.put(KEY_DATUM_MILISEKUNDE, c.getCreatedAt());
		  values.put(KEY_DEADLINE, c.getStopTime());
		  
		  SQLiteDatabase db = this.getWritableDatabase();
		  db.insert(TABLE_PROJEKTI, null, values);
		  db.close(); // Closing database connection
		  // Toast.show needs a thread with a Looper, so this method is expected to run on the UI
		  // thread.
		  Toast.makeText(context, "Project: "+c.getName()+" added", Toast.LENGTH_SHORT).show();
	}
	
	//insert task
	public void insertTask(TimeEntry c){
		
		  // Uses the same field-to-column mapping as updateTask. Leaving database_date out lets
		  // the default stamp the insertion time in UTC. Today, yesterday, weekly and monthly
		  // totals and the day grouping all filter on that stamp.
		  SQLiteDatabase db = this.getWritableDatabase();
		  ContentValues values = new ContentValues();

		  
		  values.put(KEY_TASK_ID, c.endTime);
		  values.put(KEY_CLIENT_ID, c.sortIndex);

		  values.put(KEY_PROJECT_ID, c.startTime);
		  values.put(KEY_NAME,c.title);
		  values.put(KEY_DESCRIPTION,c.note);
		  values.put(KEY_VALUE, c.duration); //value field = duration / value polje = trajanje
		  values.put(KEY_DATE,c.client);
		  values.put(KEY_RATE, c.duration);
		  values.put(KEY_DATUM_TIME,c.description);
		  values.put(KEY_DATUM_MILISEKUNDE, c.date);
		  
		  db.insert(TABLE_TASKOVI, null, values);
		  db.close(); // Closing database connection
	}		
	
	//===========================================================
	//=========================== SELECT ========================
	//===========================================================		
	
	
	//vraca ime klijenta za dato ID
	public String getClientName(int clientID) {
		// simpleQueryForString returns the name from the first matching row. It throws
		// SQLiteDoneException when no client has this cl_id.
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteStatement stmt = db.compileStatement("SELECT " +KEY_NAME+ " FROM "+TABLE_KLIJENTI + " WHERE "+KEY_CLIENT_ID +"= " + String.valueOf(clientID));
		String name = stmt.simpleQueryForString();
		db.close();
		return name;
	}
	
	public List getAllProjectIds(){
		// Returns the pr_id of every project across all clients. Unlike the other id helpers, this
		// one leaves the handle open.
		List projectIds = new ArrayList<Integer>();

		
		// Select All Query
	    String selectQuery = "SELECT "+KEY_PROJECT_ID+" FROM " + TABLE_PROJEKTI;
	 
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor samplecursor = db.rawQuery(selectQuery, null);
	 
	    if (samplecursor != null){
	        samplecursor.moveToFirst();
	    }
	 
	    while (!samplecursor.isAfterLast()) {
	    	projectIds.add(samplecursor.getInt(0));
	    	samplecursor.moveToNext();
	    }
	    samplecursor.close();
	    return projectIds;	
	}
	
	//total worked today
	public long getTodayTotal(){
		// SUM over no rows is NULL, which comes back as 0. DATE('now') is today's UTC date with no
		// time part. Comparing it as text with a stored timestamp keeps every row from that day
		// on, since a stamp from today sorts after the bare date.
		SQLiteDatabase db =this.getReadableDatabase();
		SQLiteStatement stmt;
		long total;
		String query = "SELECT SUM("+KEY_VALUE+") FROM "+TABLE_TASKOVI+" WHERE "+KEY_SQL_DATUM+" >= DATE('now')";
		stmt = db.compileStatement(query);
		total = stmt.simpleQueryForLong();
		db.close();
		return total;
	}
	
	//total worked yesterday
	public long getYesterdayTotal(){
		SQLiteDatabase db =this.getReadableDatabase();
		SQLiteStatement stmt;
		long total;
		// Covers the half-open range from yesterday's UTC midnight up to, but not including,
		// today's.
		String query = "SELECT SUM("+KEY_VALUE+") FROM "+TABLE_TASKOVI+" WHERE "+KEY_SQL_DATUM+" >= DATE('now','-1 days') AND "+KEY_SQL_DATUM+" < DATE('now')";
		stmt = db.compileStatement(query);
		total = stmt.simpleQueryForLong();
		db.close();
		return total;
		
	}
	
	//total worked week
	public long getWeeklyTotal(){
		SQLiteDatabase db =this.getReadableDatabase();
		SQLiteStatement stmt;
		long total;
		// '-6 days' steps back to the day after last week's Sunday, and 'weekday 0' moves forward to
		// the next Sunday. On a Wednesday the range starts three days back; on a Sunday it starts
		// today.
		String query = "SELECT SUM("+KEY_VALUE+") FROM "+TABLE_TASKOVI+" WHERE "+KEY_SQL_DATUM+" >= DATE('now', '-6 days', 'weekday 0')";
		stmt = db.compileStatement(query);
		total = stmt.simpleQueryForLong();
		db.close();
		return total;
	}	
	
	//total worked month
	public long getMonthlyTotal(){
		SQLiteDatabase db =this.getReadableDatabase();
		SQLiteStatement stmt;
		long total;
		// 'start of month' moves the current UTC date back to the first day of its month, so the
		// sum covers the month so far.
		String query = "SELECT SUM("+KEY_VALUE+") FROM "+TABLE_TASKOVI+" WHERE "+KEY_SQL_DATUM+" >= DATE('now', 'start of month')";
		stmt = db.compileStatement(query);
		total = stmt.simpleQueryForLong();
		db.close();
		return total;
	}		
	
	//vraca klijenta za dati ID
	public Client getClient(int clientID){
	    SQLiteDatabase db = this.getReadableDatabase();
	    // Columns are read by position, so they must follow the order in which onCreate builds
	    // clients: 0 id, 1 cl_id, 2 name, 3 description, 4 budget, 5 email, 6 timezone, 7 adress.
	    // A missing row makes getString throw on the empty cursor, and a NULL budget makes
	    // parseInt throw.
	    Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_KLIJENTI+" WHERE " + KEY_CLIENT_ID + " = "+clientID, null);
	    if (cursor != null)
	        cursor.moveToFirst();
	    Client client = new Client(Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(1)),Integer.parseInt(cursor.getString(4)),cursor.getString(2),cursor.getString(3),cursor.getString(5),cursor.getString(6),cursor.getString(7));
	    // getProjectIds runs after every column has already been read from this cursor, and it
	    // closes the shared handle.
	    client.projectIds = getProjectIds(clientID);
	    cursor.close();
	    db.close();
	    return client;		
	}
	
	//vraca projekat za dato ID
	public TaskRecord getProject(int projID){
	    SQLiteDatabase db = this.getReadableDatabase();
	    // Positions follow the projects layout: 0 id, 1 cl_id, 2 pr_id, 3 name, 4 description, 5
	    // budget, 6 hourly_rate, 7 date, 8 Milisekunde, 9 Deadline. database_date at position 10
	    // is not read. Any NULL among the parsed columns throws.
	    Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_PROJEKTI+" WHERE " + KEY_PROJECT_ID + " = "+projID, null);
	    if (cursor != null)
	        cursor.moveToFirst();
	    TaskRecord project = new TaskRecord(Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(1)),Integer.parseInt(cursor.getString(2)),Integer.parseInt(cursor.getString(5)),cursor.getString(3),cursor.getString(4),Integer.parseInt(cursor.getString(6)),cursor.getString(7),Long.parseLong(cursor.getString(8)),Long.parseLong(cursor.getString(9)));
	    // The three follow-up lookups each open and close the database. Between them they attach
	    // the task id list, the client name looked up by cl_id, and the summed task time.
	    project.setEntries(getTaskIds(projID));
	    project.setClient(getClientName(Integer.parseInt(cursor.getString(1))));
	    project.setPausedMillis(getProjectTotal(projID));
	    cursor.close();
	    db.close();
	    return project;		
	}
	
	//vraca naziv projekta za dato ID
	public String getProjectName(int projectID){
		SQLiteDatabase db = this.getReadableDatabase();
		// Like getClientName, this throws SQLiteDoneException when no project has this pr_id.
		SQLiteStatement stmt = db.compileStatement("SELECT " +KEY_NAME+ " FROM "+TABLE_PROJEKTI + " WHERE "+KEY_PROJECT_ID +"= " + String.valueOf(projectID));
		String name = stmt.simpleQueryForString();
		db.close();
		return name;		
	}
	
	//vraca task za dato ID
	public TimeEntry getTask(int taskID){
	    SQLiteDatabase db = this.getReadableDatabase();
	    // Positions follow the tasks layout: 0 id, 1 tk_id, 2 cl_id, 3 pr_id, 4 name, 5
	    // description, 6 value, 7 date, 8 hourly_rate, 9 vreme, 10 Milisekunde. hourly_rate and
	    // database_date are not read.
	    Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_TASKOVI+" WHERE " + KEY_TASK_ID + " = "+taskID, null);
	    if (cursor != null)
	        cursor.moveToFirst();
	    TimeEntry task = new TimeEntry(Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(2)),Long.parseLong(cursor.getString(3)),Long.parseLong(cursor.getString(1)),Long.parseLong(cursor.getString(6)),cursor.getString(4),cursor.getString(7),cursor.getString(5),cursor.getString(9),Long.parseLong(cursor.getString(10)));
	    cursor.close();
	    db.close();
	    
		return task;			
	}
	
	//vraca ukupan broj tipa (klijent, projekat, task)
	public int getCountByType(int type){
			// Counts by loading every row of the chosen table and taking getCount, rather than
			// asking SQL for COUNT(*).
			String countQuery="SELECT  * FROM ";
			SQLiteDatabase db =this.getReadableDatabase();
			if(type==TIP_KLIJENT){
				 countQuery = countQuery + TABLE_KLIJENTI;
			}else if(type==TIP_PROJEKT){
				 countQuery = countQuery + TABLE_PROJEKTI;
			}else{
				 countQuery = countQuery + TABLE_TASKOVI;
			}
			
			Cursor cursor = db.rawQuery(countQuery, null);
			int count = cursor.getCount();
			cursor.close();
			db.close();
			return count;
	}
	
	//vraca ukupan broj taskova za projekat
	public int getTaskCountForProject(int projectID){
		String countQuery="SELECT  * FROM ";
		int count;
		SQLiteDatabase db =this.getReadableDatabase();
			 // Counts only tasks whose pr_id matches. An id with no tasks gives 0.
			 countQuery = countQuery + TABLE_TASKOVI+" WHERE "+KEY_PROJECT_ID+"= "+String.valueOf(projectID);
		Cursor cursor = db.rawQuery(countQuery, null);
		count = cursor.getCount();
		cursor.close();
		db.close();
		return count;		
	}

	public long getProjectTotal(int projectID){
		SQLiteDatabase db = this.getReadableDatabase();
		// Sums value over the project's tasks. SUM of no rows is NULL, read as 0, so a project
		// without tasks totals 0.
		SQLiteStatement stmt = db.compileStatement("SELECT SUM("+KEY_VALUE+") FROM "+TABLE_TASKOVI + " WHERE "+KEY_PROJECT_ID+"= " + String.valueOf(projectID));
		long ukupnoZaProjekt = stmt.simpleQueryForLong();
		db.close();
		return ukupnoZaProjekt;
	}
	
	public long getClientTotal(int clientID){
		// Adds getProjectTotal for each of the client's projects, running one query per project.
		// Example: projects totalling 1200 and 300 give 1500, and a client with no projects gives
		// 0.
		List projects = getProjectIds(clientID);
		long ukupnoZaKlijenta = 0;
		//sabiram sve ukupne za projekte koji pripadaju klijentu
		for (int i = 0; i < projects.size(); i++) {
			ukupnoZaKlijenta = ukupnoZaKlijenta + getProjectTotal((Integer) projects.get(i));
		}
		return ukupnoZaKlijenta;
	}

	//===========================================================
	//=========================== DELETE ========================
	//===========================================================
	
	//brisanje celu bazu podataka
	public void resetDatabase(){
		// deleteDatabase removes the database file. The Toast appears only when it reports
		// success, and the next getReadableDatabase or getWritableDatabase call creates fresh
		// tables through onCreate.
		boolean result = context.deleteDatabase(DATABASE_NAME);
		if (result==true)
	         Toast.makeText(context,"DB Deleted!", Toast.LENGTH_LONG).show();
	}
	
	
	//brisanje klijenta po id-u
	public void deleteClient(long clientId) {
	    // Removes the client row first, then its projects' tasks, then its projects. These are
	    // three separate statements, each keyed back to the client id.
	    SQLiteDatabase db = this.getReadableDatabase();  
		
	    // delete from database
	    db.delete(TABLE_KLIJENTI, KEY_CLIENT_ID + "=?",
				new String[] { String.valueOf(clientId) });
	    // Tasks are removed through the pr_id of the client's projects, before the projects
	    // themselves are removed by cl_id.
	    db.delete(TABLE_TASKOVI, KEY_PROJECT_ID + " IN (SELECT " + KEY_PROJECT_ID + " FROM " + TABLE_PROJEKTI + " WHERE " + KEY_CLIENT_ID + "=?)",
			new String[] { String.valueOf(clientId) });
	    db.delete(TABLE_PROJEKTI, KEY_CLIENT_ID + "=?",
			new String[] { String.valueOf(clientId) });	    
	    db.close();
	    Toast.makeText(context,"Client: "+clientId+" deleted.", Toast.LENGTH_SHORT).show();

	}	
	
	//brisanje projekta po id-u
	public void deleteProject(long projectId) {
	    // The project row goes first and its tasks second, both matched on pr_id. The tasks' own
	    // cl_id column is not consulted.
	    SQLiteDatabase db = this.getReadableDatabase();  
		
	    // delete from database
	    db.delete(TABLE_PROJEKTI, KEY_PROJECT_ID + "=?",
				new String[] { String.valueOf(projectId) });	    
	    db.delete(TABLE_TASKOVI, KEY_PROJECT_ID + "=?",
			new String[] { String.valueOf(projectId) });
	    db.close();
	    Toast.makeText(context,"Project: "+projectId+" deleted.", Toast.LENGTH_SHORT).show();

	}
	
	//brisanje taska od dato ID-u
	public void deleteTask(long taskId) {
	    SQLiteDatabase db = this.getReadableDatabase();  	
	    // delete from databse
	    db.delete(TABLE_TASKOVI, KEY_TASK_ID + "=?",
				new String[] { String.valueOf(taskId) });

	    db.close();
	    Toast.makeText(context,"Task: "+taskId+" deleted.", Toast.LENGTH_SHORT).show();

	}	
	
	//===============================================================
	//=========================== DATABASE CREATION =================
	//===============================================================	
	
	
	
	//kreiranje baze i tabela
	@Override
	public void onCreate(SQLiteDatabase db) {
        // contacts keeps the older column set. It is created for every new database but is not
        // used by any query in this class.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
       			+ KEY_ID + " INTEGER PRIMARY KEY,"
       			+ KEY_TIP_PODATAKA + " INTEGER,"
      	
               + KEY_PROJEKAT + " TEXT,"  	+ KEY_VREME + " TEXT,"   
               + KEY_KLIJENT + " TEXT,"  + KEY_DATUM + " TEXT" + ")";
        
		// The column order here fixes the positions that getClient reads by index. Adding a column
		// anywhere but the end shifts those positions.
		String CREATE_CLIENTS_TABLE = "CREATE TABLE " + TABLE_KLIJENTI + "("
       			+ KEY_ID + " INTEGER PRIMARY KEY,"
       			+ KEY_CLIENT_ID + " INTEGER,"
              + KEY_NAME + " TEXT,"  	+ KEY_DESCRIPTION + " TEXT,"   
              + KEY_BUDGET + " INTEGER,"
              + KEY_EMAIL + " TEXT,"
              + KEY_TIMEZONE + " TEXT,"
              + KEY_ADRESS + " TEXT" + ")";   

		// getProject reads these columns by position 0 through 9. database_date is placed last so
		// those indexes are not affected.
		String CREATE_PROJEKTI_TABLE = "CREATE TABLE " + TABLE_PROJEKTI + "("
       			+ KEY_ID + " INTEGER PRIMARY KEY,"
       			+ KEY_CLIENT_ID + " INTEGER,"
       			+ KEY_PROJECT_ID + " INTEGER,"
              + KEY_NAME + " TEXT,"  	+ KEY_DESCRIPTION + " TEXT,"   
              + KEY_BUDGET + " INTEGER,"
              + KEY_RATE + " INTEGER,"
              + KEY_DATE + " TEXT,"
              + KEY_DATUM_MILISEKUNDE + " INTEGER,"
              + KEY_DEADLINE + " INTEGER," 
              + KEY_SQL_DATUM + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP" + ")";  //DEFAULT CURRENT TIMESAMP

		// getTask reads by position, so this order must stay in step with its indexes. The
		// CURRENT_TIMESTAMP default on database_date drives every date-filtered total and the day
		// grouping.
		String CREATE_TASKOVI_TABLE = "CREATE TABLE " + TABLE_TASKOVI + "("
       			+ KEY_ID + " INTEGER PRIMARY KEY,"
       			+ KEY_TASK_ID + " INTEGER,"       			
       			+ KEY_CLIENT_ID + " INTEGER,"       			
       			+ KEY_PROJECT_ID + " INTEGER,"

              + KEY_NAME + " TEXT,"  	+ KEY_DESCRIPTION + " TEXT,"   
              + KEY_VALUE + " INTEGER,"
              + KEY_DATE + " TEXT,"
              + KEY_RATE + " INTEGER,"
              + KEY_DATUM_TIME + " TEXT,"
              + KEY_DATUM_MILISEKUNDE + " INTEGER,"
              + KEY_SQL_DATUM + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP" + ")";

       		db.execSQL(CREATE_CONTACTS_TABLE);
       		db.execSQL(CREATE_CLIENTS_TABLE);
       		db.execSQL(CREATE_PROJEKTI_TABLE);
       		db.execSQL(CREATE_TASKOVI_TABLE);
		Toast.makeText(context, "NEW DATABASE SUCESFULLY CREATED", Toast.LENGTH_SHORT).show();


	}
	
	
	//upgrade baze: brise i ponovo kreira tabele
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	       
		// Drop older table if existed
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
	    // Dropping all four tables loses every stored client, project and task. onCreate then
	    // rebuilds them with the current layout.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_KLIJENTI);
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROJEKTI);
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKOVI);
		// Create tables again
	    onCreate(db);
		if(oldVersion==4 && newVersion==3){
			Toast.makeText(context, "UPGRADING DATABASE", Toast.LENGTH_SHORT).show();
			//dodajem nove kolone
			db.execSQL("ALTER TABLE "+TABLE_KLIJENTI+" ADD COLUMN "+KEY_EMAIL+" TEXT");
			db.execSQL("ALTER TABLE "+TABLE_KLIJENTI+" ADD COLUMN "+KEY_TIMEZONE+" TEXT");
			db.execSQL("ALTER TABLE "+TABLE_KLIJENTI+" ADD COLUMN "+KEY_ADRESS+" TEXT");
			db.execSQL("ALTER TABLE "+TABLE_PROJEKTI+" ADD COLUMN "+KEY_SQL_DATUM+" TIMESTAMP DEFAULT CURRENT_TIMESTAMP");
			db.execSQL("ALTER TABLE "+TABLE_TASKOVI+" ADD COLUMN "+KEY_SQL_DATUM+" TIMESTAMP DEFAULT CURRENT_TIMESTAMP");
			
		}
	}

	
	//=====================================================
	//======================IMPORT-EXPORT==================
	//=====================================================
	
	public void importBackup(){
		// Import copies the backup file over the live database file, byte for byte, at its
		// on-device path.
		String currentDBPath = context.getDatabasePath(DATABASE_NAME).toString();
		File importDir = new File(Environment.getExternalStorageDirectory() + "/Time Machine/Backup/");

		try {
	   
		    File currentDB = new File(currentDBPath);
		    File backupDB = new File(importDir, "/TimeMachineBackup.db");
		   // If the backup file does not exist, FileInputStream throws. That error is caught below
		   // and shown as an error Toast.
		   FileChannel src = new FileInputStream(backupDB).getChannel();
		   // Opening a FileOutputStream truncates the current database file before the copy writes
		   // into it.
		   FileChannel dst = new FileOutputStream(currentDB).getChannel();
		   // transferFrom copies src.size() bytes into dst, starting at offset 0.
		   dst.transferFrom(src, 0, src.size());
		   src.close();
		   dst.close();
	      Toast.makeText(context, "IMPORTING: "+backupDB.toString(), Toast.LENGTH_LONG).show();

		} catch (Exception e) {
		    Toast.makeText(context, "ERROR: "+e.getMessage(), Toast.LENGTH_LONG).show();
		}		
	}
	
	public void backupDatabase(){
		// When a backup already exists, a dialog asks before overwriting it. Otherwise the copy
		// runs at once with no prompt.
		File file = new File(Environment.getExternalStorageDirectory() + "/Time Machine/Backup/TimeMachineBackup.db");
		if(file.exists()){
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Backup File Exists");
	        // setCancelable(false) means the dialog can only be closed with OK or Cancel. Both
	        // listeners are given this helper.
	        builder.setMessage("Would you like to overwrite the existing file? This can not be undone.")
	        	
	               .setCancelable(false)
	               .setPositiveButton("OK", new HelperConfirmListener(this))
	               .setNegativeButton("Cancel", new HelperCancelListener(this));
	        AlertDialog alert = builder.create();
	        alert.show();
		}else {
			copyDatabaseToBackup();
		}
	}
	
	public void confirmImport(){
        // Always asks before importing, since an import replaces every current entry. The decision
        // is left to the listeners that are given this helper.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Import Confirmation");
        builder.setMessage("Would you like to import database backup? This will replace all current entries")
               .setCancelable(false)
               .setPositiveButton("OK", new HelperSaveListener(this))
               .setNegativeButton("Cancel", new HelperDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();		
	}	

	public void copyDatabaseToBackup(){
		String currentDBPath = context.getDatabasePath(DATABASE_NAME).toString();
		File exportDir = new File(Environment.getExternalStorageDirectory() + "/Time Machine/Backup/");
		// mkdirs creates the whole folder chain under external storage when it is missing.
		if (!exportDir.exists()) {
			exportDir.mkdirs();
			}

		try {
	   
		        File currentDB = new File(currentDBPath);
		        File backupDB = new File(exportDir, "/TimeMachineBackup.db");
		        FileChannel src = new FileInputStream(currentDB).getChannel();
		        // FileOutputStream truncates any existing backup, so an overwrite leaves no bytes
		        // of the old file behind.
		        FileChannel dst = new FileOutputStream(backupDB).getChannel();
		        dst.transferFrom(src, 0, src.size());
		        src.close();
		        dst.close();
	      Toast.makeText(context, "EXPORTING: "+backupDB.toString(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
	    Toast.makeText(context, "ERROR: "+e.getMessage(), Toast.LENGTH_LONG).show();

		}
	}	
	
	//CSV exporter za klijenta
	public void exportClientCsv(int clientID) {
		// Writes one CSV row per project of the client, then three summary rows: the client name,
		// the project count and the total time.
		String exportPath = Environment.getExternalStorageDirectory() + "/Time Machine/Export/";
		File exportDir = new File(exportPath);
		final List projectIds = getProjectIds(clientID);
		String clientName = getClientName(clientID);
		
		
		if (!exportDir.exists()) {
			exportDir.mkdirs();
		}
		
		try {
			// FileWriter replaces any earlier export that has the same client id in its name.
			CSVWriter csvWrite = new CSVWriter(new FileWriter(exportPath + "client_id_"+clientID+".csv"));
				String[] arrStr = {"ID","Project Name","Client Name", "Notes", "Date started","Total Time"};

				csvWrite.writeNext(arrStr);
			long ukupnoProjekta=0;
			for (int i = 0; i < projectIds.size(); i++) {	
				TaskRecord project = getProject((Integer) projectIds.get(i));
				// getEndTime is the pr_id and getStartTime is the cl_id, matching how
				// insertProject writes those columns. The project total is queried here and again
				// on the next line.
				ukupnoProjekta = ukupnoProjekta + getProjectTotal((int) project.getEndTime());
				String ukupnoTimeForProject = timeFormatter.formatTotalHoursMinutes(getProjectTotal((int) project.getEndTime()));
				// Example row: project 4 with 90 minutes of tasks would show its id, name, client
				// name, description, formatted creation date and the formatted total.
				String[] arrStrfora = {""+project.getEndTime(),project.getName(),getClientName((int) project.getStartTime()),project.getDescription(),""+timeFormatter.formatDate(project.getCreatedAt()),""+ukupnoTimeForProject};
				csvWrite.writeNext(arrStrfora);
				} 
			// The client total is the sum of the per-project totals gathered in the loop.
			String clientot = timeFormatter.formatTotalHoursMinutes(ukupnoProjekta);
			String[] arrStrfora = {"Client name:",""+clientName};
			csvWrite.writeNext(arrStrfora);
			arrStrfora = new String[]{"Total projects:",""+projectIds.size()};
			csvWrite.writeNext(arrStrfora);
			arrStrfora = new String[]{"Total time:",clientot};
			csvWrite.writeNext(arrStrfora);
			
			csvWrite.close();
			
			Toast.makeText(context, "CSV exported to: "+exportPath+"client_id_"+clientID+".csv", Toast.LENGTH_SHORT).show();
			
		}
		catch(IOException e){
			Toast.makeText(context, "Writing CSV file FAILED!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
    }	
	
	public void exportProjectCsv(int projectID) {
		String projectName = getProjectName(projectID);
		// Both lookups throw unchecked exceptions if no project has this pr_id. The catch below
		// handles only IOException.
		TaskRecord pr = getProject(projectID);
		String exportPath = Environment.getExternalStorageDirectory() + "/Time Machine/Export/";
		File exportDir = new File(exportPath);
		final List taskIds = getTaskIds(projectID);
		
		if (!exportDir.exists()) {
			exportDir.mkdirs();

		}
		
		try {
			CSVWriter csvWrite = new CSVWriter(new FileWriter(exportPath + "project_id_"+projectID+".csv"));
				
			csvWrite.writeNext(new String[]{"ID","Task Name","Date","Time started","Total Time"});
			
			long ukupnoTaskova = 0;			
			for (int i = 0; i < taskIds.size(); i++) {	
				TimeEntry task = getTask((Integer) taskIds.get(i));
				// Task duration is the same value stored in the value column, so this matches
				// getProjectTotal for the project.
				ukupnoTaskova = ukupnoTaskova + task.duration;

				// endTime holds the task's tk_id, matching the mapping in insertTask. The date is
				// shown twice, once formatted as a day and once as a time of day.
				String[] arrStrfora = {""+task.endTime,task.title,timeFormatter.formatDate(task.date),timeFormatter.formatTime(task.date),""+timeFormatter.formatTotalHoursMinutes(task.duration)};
				csvWrite.writeNext(arrStrfora);
				} 
			csvWrite.writeNext(new String[]{"Project name:",projectName});
			csvWrite.writeNext(new String[]{"Total tasks:",""+taskIds.size()});
			csvWrite.writeNext(new String[]{"Total time:",timeFormatter.formatTotalHoursMinutes(ukupnoTaskova)});
			// formatWholeHours must return plain digits, or parseInt throws NumberFormatException.
			Integer proj = Integer.parseInt(timeFormatter.formatWholeHours(ukupnoTaskova));
			
			// Earnings are whole hours times the value insertProject stores in hourly_rate,
			// followed by the currency symbol. Example: 7 hours at a rate of 20 prints 140 and the
			// symbol.
			csvWrite.writeNext(new String[]{"Total earnings:",""+proj*pr.getDate()+TaskRecord.currencySymbol});
			csvWrite.close();
			
			Toast.makeText(context, "CSV exported to: "+exportPath+"project_id_"+projectID+".csv", Toast.LENGTH_SHORT).show();
			
		}
		catch(IOException e){
			Toast.makeText(context, "Writing CSV file FAILED!", Toast.LENGTH_SHORT).show();

			e.printStackTrace();
		}
		
    }
	
}
