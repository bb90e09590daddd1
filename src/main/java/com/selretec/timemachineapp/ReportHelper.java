/*
 * Sets up, per instance, a DatabaseHelper on the given context, a TimeFormatter, a Calendar fixed
 * at construction time and an empty Hashtable cache; the constants DAN, NEDELJA and MESEC hold 1,
 * 2 and 3.
 */
package com.selretec.timemachineapp;

import android.content.Context;

import java.util.Calendar;
import java.util.Hashtable;

public final class ReportHelper {

    Context context;

    public static final int DAN = 1;
    public static final int NEDELJA = 2;
    public static final int MESEC = 3;

    TimeFormatter formatter;
    Calendar calendar;

    DatabaseHelper dbHelper;

    Hashtable cache = new Hashtable();

    public ReportHelper(Context context){

        this.context = context;
        dbHelper = new DatabaseHelper(context);

        formatter = new TimeFormatter();
        calendar = Calendar.getInstance();

    }
    
}
