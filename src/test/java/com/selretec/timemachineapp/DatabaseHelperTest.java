/*
 * Checks DatabaseHelper on a fresh Robolectric database: the today, yesterday, week and month
 * totals, a round trip of every column for a client, a project and a task, and the next-id rule.
 * In these records endTime carries the row's own id. A task's startTime is its project id, and a
 * project's startTime is its client id.
 */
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

    /**
     * After the insert, database_date is overwritten so each task falls at a chosen moment. The
     * period totals are computed from that column, and durations are kept in milliseconds.
     */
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
        // Weeks start on Sunday in UTC, and previousOrSame keeps today when today is a Sunday.
        // Days can coincide, so the expected sums are built per day instead of being fixed.
        LocalDate weekStart = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        LocalDate monthStart = today.withDayOfMonth(1);
        LocalDate[] days = {today, today.minusDays(1), today.minusDays(2), weekStart, weekStart.minusDays(1),
                monthStart, monthStart.minusDays(1)};
        long inToday = 0, inYesterday = 0, inWeek = 0, inMonth = 0;
        for (int i = 0; i < days.length; i++) {
            // Each task's minutes are a distinct power of two, 1 through 64, so a total shows
            // exactly which tasks were counted.
            long minutes = 1L << i;
            // Alternating 00:00:00 and 23:59:59 puts tasks on both edges of their day, so a
            // boundary off by one shifts a whole power of two.
            boolean atMidnight = i % 2 == 1;
            taskOn(i + 1, days[i] + (atMidnight ? " 00:00:00" : " 23:59:59"), minutes);
            // A task counts for a period when its day is not before the period's first day. On a
            // Wednesday late in the month, only today's 1 minute counts for today, and the week
            // gets 1 + 2 + 4 + 8 = 15.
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

    @Test
    public void insertsAndReadsAgreeOnEveryColumn() {
        Client client = new Client();
        client.id = 4;
        client.name = "Acme";
        client.description = "Tools";
        client.budget = 900;
        client.email = "a@acme.test";
        client.timezone = "GMT+2";
        client.address = "Road 5";
        db.insertClient(client);
        Client readClient = db.getClient(4);
        assertEquals(4, readClient.id);
        assertEquals(900, readClient.budget);
        assertEquals("Acme|Tools|a@acme.test|GMT+2|Road 5", readClient.name + "|" + readClient.description + "|"
                + readClient.email + "|" + readClient.timezone + "|" + readClient.address);

        TaskRecord project = new TaskRecord();
        project.setStartTime(4);
        project.setEndTime(7);
        project.setName("Site");
        project.setDescription("Notes");
        project.setDuration(40);
        project.setDate(25);
        project.setNote("D1M2Y2030");
        project.setCreatedAt(111);
        project.setStopTime(222);
        db.insertProject(project);
        // The project is read back by its id 7. Its client name "Acme" comes from client 4, which
        // matches its startTime.
        TaskRecord readProject = db.getProject(7);
        assertEquals("4 7 40 25 111 222", readProject.getStartTime() + " " + readProject.getEndTime() + " "
                + readProject.getDuration() + " " + readProject.getDate() + " " + readProject.getCreatedAt() + " "
                + readProject.getStopTime());
        assertEquals("Site|Notes|D1M2Y2030|Acme", readProject.getName() + "|" + readProject.getDescription() + "|"
                + readProject.getNote() + "|" + readProject.getClient());
        // Storing the project adds its id to client 4's projectIds.
        assertEquals(java.util.Arrays.asList(7), db.getClient(4).projectIds);

        TimeEntry task = new TimeEntry();
        task.endTime = 9;
        task.sortIndex = 4;
        task.startTime = 7;
        task.title = "Logo";
        task.note = "n";
        task.duration = 3600000;
        task.client = "D1M2Y2030";
        task.description = "10 5 1 2 2030";
        task.date = 333;
        db.insertTask(task);
        TimeEntry readTask = db.getTask(9);
        assertEquals("9 4 7 3600000 333", readTask.endTime + " " + readTask.sortIndex + " " + readTask.startTime + " "
                + readTask.duration + " " + readTask.date);
        assertEquals("Logo|n|D1M2Y2030|10 5 1 2 2030", readTask.title + "|" + readTask.note + "|" + readTask.client + "|"
                + readTask.description);
        // Task 9 has startTime 7, so its 3600000 ms make up project 7's paused total.
        assertEquals(3600000, db.getProject(7).getPausedMillis());
    }

    @Test
    public void nextIdIsOneAboveTheHighestOfItsKind() {
        // An empty table yields 1.
        assertEquals(1, db.getNextId(DatabaseHelper.TIP_TASK));
        for (int id : new int[] {1, 2, 5}) {
            TimeEntry task = new TimeEntry();
            task.endTime = id;
            db.insertTask(task);
        }
        assertEquals(6, db.getNextId(DatabaseHelper.TIP_TASK));
        db.deleteTask(5);
        // After id 5 is deleted, the highest left is 2, so ids above the remaining maximum are
        // handed out again.
        assertEquals(3, db.getNextId(DatabaseHelper.TIP_TASK));
        TaskRecord project = new TaskRecord();
        project.setEndTime(8);
        db.insertProject(project);
        // Each kind is counted on its own: project 8 gives 9 and client 3 gives 4, whatever the
        // task ids are.
        assertEquals(9, db.getNextId(DatabaseHelper.TIP_PROJEKT));
        Client client = new Client();
        client.id = 3;
        db.insertClient(client);
        assertEquals(4, db.getNextId(DatabaseHelper.TIP_KLIJENT));
    }
}
