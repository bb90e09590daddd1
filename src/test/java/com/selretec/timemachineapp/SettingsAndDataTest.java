/*
 * Robolectric tests for the settings screen, deadline reminders, database backup and import, CSV
 * export, the Brojac service and the TimeFormatter helpers. Each test starts from a MainActivity
 * launched in launch() and uses that activity's database field as the DatabaseHelper that the
 * helpers project and task write through. Results are read back through Robolectric shadows:
 * scheduled alarms, posted notifications, the latest alert dialog, the "TimeMachinePreferences"
 * shared preferences and files under external storage. The app reads the real wall clock, so
 * deadlines are built relative to System.currentTimeMillis() and not to any fixed date.
 */
package com.selretec.timemachineapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Settings, reminders, backup and import, CSV export and Brojac. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndDataTest {

    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000. The 24L keeps the product in long
     * arithmetic, so multiples such as 10 * DAY do not overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;

    @Before
    public void launch() {
        // setup() runs the activity through create, start and resume. The test then keeps the
        // activity's DatabaseHelper, and the rows inserted through it are what the screens,
        // services and exports built later are expected to show.
        db = Robolectric.buildActivity(MainActivity.class).setup().get().database;
    }

    private void project(int id, String name, long deadline) {
        // A TaskRecord stands for a project row here. The id goes in through setEndTime and the
        // deadline through setStopTime, and later checks find the project by that id, for example
        // ViewProject with "projekat" 1 or the reminder titled "Project: Site".
        TaskRecord project = new TaskRecord();
        project.setEndTime(id);
        project.setName(name);
        project.setStopTime(deadline);
        db.insertProject(project);
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as posted callbacks or broadcast
        // deliveries, so that assertions see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ScheduledAlarm> alarms() {
        // Returns the alarms that the shadowed AlarmManager holds at this moment. Callers read the
        // list again after each save.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private Settings settings(boolean notify, String days) {
        // Builds a new Settings screen on each call and only fills checkBox1 (reminders on or off)
        // and editText1 (days before a deadline). The caller still has to click
        // saveSettingsButton.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.checkBox1)).setChecked(notify);
        ((EditText) settings.findViewById(R.id.editText1)).setText(days);
        return settings;
    }

    @Test
    public void settingsSaveStoresThemAndSetsAReminderForEachDeadlineStillAhead() {
        // Ten days ahead, so a reminder set 3 days before the deadline is still in the future.
        long deadline = System.currentTimeMillis() + 10 * DAY;
        project(1, "Site", deadline);
        // "Old" is due in one day, so a 3-day reminder would fall two days in the past. That is
        // why only one alarm is expected after the save.
        project(2, "Old", System.currentTimeMillis() + DAY);
        Settings settings = settings(true, "3");
        // The currency field shows "$" before anything has been saved.
        assertEquals("$", ((EditText) settings.findViewById(R.id.editText2)).getText().toString());
        ((Spinner) settings.findViewById(R.id.spinner1)).setSelection(1);
        // Drains the looper so that any selection callback the spinner posted runs before the save
        // reads the choice. Position 1 is stored as "€" under "valuta".
        idle();
        settings.findViewById(R.id.saveSettingsButton).performClick();
        assertTrue(settings.isFinishing());
        // The days typed into editText1 are stored as an int under "brojdana".
        assertEquals(3, app.getSharedPreferences("TimeMachinePreferences", 0).getInt("brojdana", 0));
        assertEquals("€", app.getSharedPreferences("TimeMachinePreferences", 0).getString("valuta", ""));
        assertEquals(1, alarms().size());
        // The trigger is deadline − 3 × DAY; for a deadline now + 10 days it fires at now + 7
        // days.
        assertEquals(deadline - 3 * DAY, alarms().get(0).triggerAtTime);
        // A new project screen, opened with the long extra "projekat" = 1, shows amounts in the
        // saved currency. No tasks were logged, so the amount is 0.
        ViewProject screen = Robolectric.buildActivity(ViewProject.class,
                new Intent(app, ViewProject.class).putExtra("projekat", 1L)).setup().get();
        assertEquals("€ 0", ((TextView) screen.findViewById(R.id.textView5)).getText().toString());

        Settings off = settings(false, "3");
        // A new Settings screen reloads the stored day count into editText1.
        assertEquals("3", ((EditText) off.findViewById(R.id.editText1)).getText().toString());
        off.findViewById(R.id.saveSettingsButton).performClick();
        // Saving with reminders off cancels the PendingIntent of the alarm set by the first save.
        assertTrue(shadowOf(alarms().get(0).operation).isCanceled());
        assertEquals("€", app.getSharedPreferences("TimeMachinePreferences", 0).getString("valuta", ""));

        // With an empty day field the save still finishes the screen, and the stored count stays 3
        // instead of being overwritten.
        Settings cleared = settings(true, "");
        cleared.findViewById(R.id.saveSettingsButton).performClick();
        assertTrue(cleared.isFinishing());
        assertEquals(3, app.getSharedPreferences("TimeMachinePreferences", 0).getInt("brojdana", 0));
    }

    private Notification reminder(Intent start) {
        // Fails unless the intent targets ReminderService. The service is then created and sent
        // one start command, and the notification it posted under id 0 is returned.
        assertEquals(ReminderService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(ReminderService.class, start).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static String line(Notification notification, String key) {
        // Reads a text extra of the notification. A missing key makes getCharSequence return null,
        // and the test fails with a NullPointerException.
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void aFiredReminderReachesReceiverAndReminderServicePostsTheProjectsDaysLeft() throws Exception {
        // The extra minute keeps the whole-day count at 10, even after the few milliseconds the
        // test itself takes.
        project(1, "Site", System.currentTimeMillis() + 10 * DAY + 60000);
        settings(true, "1").findViewById(R.id.saveSettingsButton).performClick();
        // Sending the alarm's PendingIntent stands in for the alarm firing. idle() then delivers
        // it, and the service start it leads to is picked up next.
        alarms().get(0).operation.send();
        idle();
        Notification posted = reminder(shadowOf(app).getNextStartedService());
        assertEquals("Project: Site", line(posted, Notification.EXTRA_TITLE));
        // 10 × DAY + 60000 ms, less the few elapsed milliseconds, gives 10 whole days.
        assertEquals("10 days left", line(posted, Notification.EXTRA_TEXT));

        Client client = new Client();
        client.id = 4;
        client.name = "Acme";
        db.insertClient(client);
        // With "tip" 1 the "id" extra selects a client, whose name becomes the title. With "tip" 3
        // it selects a task, and the task title is used instead.
        posted = reminder(new Intent(app, ReminderService.class).putExtra("id", 4L).putExtra("tip", 1));
        assertEquals("Acme", line(posted, Notification.EXTRA_TITLE));
        assertEquals("4", line(posted, Notification.EXTRA_TEXT));
        TimeEntry task = new TimeEntry();
        task.endTime = 6;
        task.title = "Logo";
        db.insertTask(task);
        posted = reminder(new Intent(app, ReminderService.class).putExtra("id", 6L).putExtra("tip", 3));
        assertEquals("Logo", line(posted, Notification.EXTRA_TITLE));

        // Calling onStartCommand with a null intent still posts notification 0, with the generic
        // title "Time machine".
        Robolectric.buildService(ReminderService.class).create().get().onStartCommand(null, 0, 1);
        posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Time machine", line(posted, Notification.EXTRA_TITLE));
    }

    private void task(int id, int projectId, String title, long minutes) {
        // Shares the task-row builder of ListsAndScreensTest. The minutes argument sets the task's
        // logged time.
        ListsAndScreensTest.task(db, id, projectId, title, minutes);
    }

    private static void press(int which) {
        // Clicks a button on whichever alert dialog was shown last, then drains the main looper.
        TimerScreenTest.press(ShadowAlertDialog.getLatestAlertDialog(), which);
    }

    @Test
    public void backupAsksBeforeOverwritingAndImportBringsTheBackupBack() {
        File backup = new File(Environment.getExternalStorageDirectory(), "Time Machine/Backup/TimeMachineBackup.db");
        task(1, 0, "Logo", 30);
        // No backup file exists yet, so the first backup writes it without asking.
        db.backupDatabase();
        assertTrue(backup.exists());
        task(2, 0, "Icons", 30);
        db.backupDatabase();
        // The second backup finds the file already there and asks before overwriting it.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Backup File Exists", shadowOf(ask).getTitle().toString());
        // Declining keeps the old backup, which holds only "Logo"; the import at 170 proves it by
        // restoring one task and not two.
        press(AlertDialog.BUTTON_NEGATIVE);
        db.deleteTask(1);
        db.deleteTask(2);
        db.confirmImport();
        // Declining the import leaves the emptied database as it is.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, db.getCountByType(DatabaseHelper.TIP_TASK));
        db.confirmImport();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, db.getCountByType(DatabaseHelper.TIP_TASK));
        assertEquals("Logo", db.getTask(1).title);
        task(3, 0, "Copy", 30);
        db.backupDatabase();
        // This time the overwrite is accepted, so the next import brings back "Copy".
        press(AlertDialog.BUTTON_POSITIVE);
        db.deleteTask(3);
        db.confirmImport();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Copy", db.getTask(3).title);
    }

    private static List<String> csv(String name) throws Exception {
        // Reads every line of a file in the app's Export folder on external storage.
        return Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "Time Machine/Export/" + name).toPath());
    }

    @Test
    public void csvExportsHoldTheHeaderARowEachAndTheFooterTotals() throws Exception {
        Client client = new Client();
        client.id = 2;
        client.name = "Acme";
        db.insertClient(client);
        TaskRecord project = new TaskRecord();
        // The project id 5 goes through setEndTime and the client id 2 through setStartTime; the
        // client export finds this project under client 2.
        project.setEndTime(5);
        project.setStartTime(2);
        project.setName("Site");
        project.setDescription("Web");
        project.setDate(20);
        project.setCreatedAt(System.currentTimeMillis());
        db.insertProject(project);
        task(1, 5, "Logo", 100);
        // 100 + 95 minutes = 195 minutes, which is the "3h 15m" total in both exports. The
        // 95-minute task shows as "1h 35m".
        task(2, 5, "Icons", 95);
        // Both the "Date started" and the task "Date" columns use formatDate of the current time.
        String today = TimeFormatter.formatDate(System.currentTimeMillis());

        // Writes client_id_2.csv: a header row, one row for each project of the client, then
        // footer rows with the client name, the project count and the total time.
        db.exportClientCsv(2);
        assertEquals(Arrays.asList(
                "\"ID\",\"Project Name\",\"Client Name\",\"Notes\",\"Date started\",\"Total Time\"",
                "\"5\",\"Site\",\"Acme\",\"Web\",\"" + today + "\",\"3h 15m\"",
                "\"Client name:\",\"Acme\"", "\"Total projects:\",\"1\"", "\"Total time:\",\"3h 15m\""), csv("client_id_2.csv"));

        db.exportProjectCsv(5);
        List<String> rows = csv("project_id_5.csv");
        // Seven rows: the header, one row for each of the two tasks, a row at index 3 that this
        // test does not check, and three total rows.
        assertEquals(7, rows.size());
        assertEquals("\"ID\",\"Task Name\",\"Date\",\"Time started\",\"Total Time\"", rows.get(0));
        // The "Time started" column depends on the moment the task was inserted, so only the start
        // of the row is compared.
        assertTrue(rows.get(1).startsWith("\"1\",\"Logo\",\"" + today + "\","));
        assertTrue(rows.get(2).endsWith(",\"1h 35m\""));
        assertEquals("\"Total tasks:\",\"2\"", rows.get(4));
        assertEquals("\"Total time:\",\"3h 15m\"", rows.get(5));
        // 60 is the 3 whole hours in 195 minutes times the 20 set through setDate, shown with the
        // default "$".
        assertEquals("\"Total earnings:\",\"60$\"", rows.get(6));
    }

    @Test
    public void brojacPostsThatItIsRunningAndTracksTheTimeFromItsStart() {
        // "vreme" is a start time 3,725,000 ms ago, which is 1 h 2 min 5 s, shown as "01:02:05".
        Intent start = new Intent(app, Brojac.class).putExtra("vreme", System.currentTimeMillis() - 3725000);
        ServiceController<Brojac> controller = Robolectric.buildService(Brojac.class, start).create().startCommand(0, 1);
        Brojac brojac = controller.get();
        // Brojac handles the start command on its own looper, kept in the field mServiceLooper.
        // That looper is reached by reflection and drained so the command is processed.
        shadowOf(ReflectionHelpers.<Looper>getField(brojac, "mServiceLooper")).idle();
        // The notification and its updates are still checked after the service is destroyed.
        controller.destroy();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Time Machine is running", line(shadowOf(manager).getNotification(0), Notification.EXTRA_TITLE));
        idle();
        assertEquals("Tracking time: 01:02:05", line(shadowOf(manager).getNotification(0), Notification.EXTRA_TEXT));
        // Moving startTime back 10 s and advancing the looper by 500 ms shows "01:02:15". The text
        // is computed from startTime against the clock, not from counted ticks.
        brojac.startTime -= 10000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Tracking time: 01:02:15", line(shadowOf(manager).getNotification(0), Notification.EXTRA_TEXT));
    }

    @Test
    public void timeFormatterConvertsAndFormats() {
        assertEquals(5 * DAY, TimeFormatter.daysToMillis(5));
        // 7,199,999 ms is 1 ms short of two hours, and the cast to int gives 1.
        assertEquals(1, (int) TimeFormatter.millisToHours(7199999));
        assertEquals(2, (int) TimeFormatter.millisToDays(3 * DAY - 1));
        assertEquals("1h 30m", TimeFormatter.formatHoursMinutes(5400000));
        // Hours are not rolled into days: 61 hours stays "61h 0m".
        assertEquals("61h 0m", TimeFormatter.formatHoursMinutes(61 * 3600000L));
        assertEquals("61h 0m", TimeFormatter.formatTotalHoursMinutes(61 * 3600000L));
        // 25 h plus 3,599,999 ms is still 25 whole hours.
        assertEquals("25", TimeFormatter.formatWholeHours(25 * 3600000L + 3599999));
        Calendar when = Calendar.getInstance();
        // Calendar months start at 0, so MARCH is 2, yet getMonth at 251 returns 3.
        when.set(2030, Calendar.MARCH, 7, 9, 5);
        long millis = when.getTimeInMillis();
        assertEquals("07/03/2030 09:05", TimeFormatter.formatDate(millis) + " " + TimeFormatter.formatTime(millis));
        TimeFormatter now = new TimeFormatter();
        assertEquals("2030 3 7", now.getYear(millis) + " " + TimeFormatter.getMonth(millis) + " " + TimeFormatter.getDayOfMonth(millis));
        Calendar today = Calendar.getInstance();
        // The key has the form "D<day>M<month>Y<year>" with a 1-based month and no padding, for
        // example D7M3Y2030.
        assertEquals("D" + today.get(Calendar.DAY_OF_MONTH) + "M" + (today.get(Calendar.MONTH) + 1)
                + "Y" + today.get(Calendar.YEAR), now.getDateKey());
    }
}
