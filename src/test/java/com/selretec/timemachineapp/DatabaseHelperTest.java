package com.selretec.timemachineapp;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;

/** The rules of DatabaseHelper that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private void taskOn(int id, String timestamp, long minutes) {
        TimeEntry task = new TimeEntry();
        task.endTime = id;
        task.duration = minutes * 60000;
        db.insertTask(task);
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.execSQL("UPDATE tasks SET database_date = ? WHERE tk_id = ?", new Object[] {timestamp, id});
        sql.close();
    }

    @Test
    public void eachTotalCountsTasksFromItsFirstUtcDayOn() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate weekStart = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).minusDays(7);
        LocalDate monthStart = today.withDayOfMonth(1);
        LocalDate[] days = {today, today.minusDays(1), today.minusDays(2), weekStart, weekStart.minusDays(1),
                monthStart, monthStart.minusDays(1)};
        long inToday = 0, inYesterday = 0, inWeek = 0, inMonth = 0;
        for (int i = 0; i < days.length; i++) {
            long minutes = 1L << i;
            boolean atMidnight = i % 2 == 1;
            taskOn(i + 1, days[i] + (atMidnight ? " 00:00:00" : " 23:59:59"), minutes);
            if (!days[i].isBefore(today)) inToday += minutes;
            if (days[i].equals(today.minusDays(1))) inYesterday += minutes;
            if (!days[i].isBefore(weekStart)) inWeek += minutes;
            if (!days[i].isBefore(monthStart)) inMonth += minutes;
        }
        assertEquals(inToday * 60000, db.getTodayTotal());
        assertEquals(inYesterday * 60000, db.getYesterdayTotal());
        assertEquals(inWeek * 60000, db.getWeeklyTotal());
        assertEquals(inMonth * 60000, db.getMonthlyTotal());
    }
}
