/*
 * Mutable data for one timed entry; EntryListAdapter reads its title, duration and date,
 * ProjectSummary sums its duration, and DeleteEntryListener deletes by its endTime.
 */
package com.selretec.timemachineapp;

public final class TimeEntry {

	long startTime;
	long endTime;
	long duration;
	String title;
	String client;
	String note;
    String description;
	long date; // timestamp
    long pausedMillis;
	int projectId;
    long sortIndex;

	public TimeEntry(){

	}

	/**
	 * sortIndex arrives as an int and widens into the long field; pausedMillis is always reset to
	 * 0 here.
	 */
	public TimeEntry(int projectId,
                     int sortIndex,
					 long startTime, 
					 long endTime, 
					 long duration, 
					 String title, 
					 String client, 
					 String note, 
					 String description, 
					 long date){
		
			this.projectId = projectId;
            this.sortIndex = sortIndex;
			this.startTime = startTime;
			this.endTime = endTime;
			this.duration = duration;
			this.pausedMillis = 0;
			this.title = title;
			this.client = client;
			this.note = note;
			this.description = description;
			this.date = date;
			
	}
}
