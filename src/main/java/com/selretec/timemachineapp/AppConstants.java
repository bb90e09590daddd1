package com.selretec.timemachineapp;

/**
 * All fields are private, so nothing outside this class can read them.
 */
public final class AppConstants {

	private static final int DAYS_UNTIL_PROMPT = 5;
	
	private static final int LAUNCHES_UNTIL_PROMPT = 3;
	
	/**
	 * Name of the application
	 */
	private static final String APP_TITLE = "Time Machine";
	
	/**
	 * Package name of the application
	 */
	private static final String APP_PNAME = "com.selretec.timemachineapp";
}
