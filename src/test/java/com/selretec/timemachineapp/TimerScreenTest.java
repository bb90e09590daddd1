/*
 * Robolectric tests for MainActivity's timer and what follows from it. They cover start, pause and
 * stop, saving a paused task to an existing or new project through ListaBaza and AddProject, and
 * handing a running or paused timer to VremeStatusBarService when the activity leaves the
 * foreground. They also cover the menu, the rate prompt, the ads layout, the hours/minutes/seconds
 * display and launch counting with deadline reminders. Time is moved by shifting start fields back
 * and running the main looper, and launchedBefore seeds the "apprater" and
 * "TimeMachinePreferences" preferences to simulate earlier launches.
 */
package com.selretec.timemachineapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The timer screen. */
@RunWith(RobolectricTestRunner.class)
public class TimerScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app reads the wall clock, which Robolectric leaves real: the clock moving on is the start moving back. */
    private static void elapse(MainActivity main, int seconds) {
        // Calls add up: elapse(4) and then elapse(56) gives 60 s in total, shown as "00" seconds
        // and "01" minute. Running the looper for one second lets the tick callback redraw.
        main.sessionStart -= seconds * 1000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Drains the looper so that work posted by the click, such as dialogs or redraws, has run
        // before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timerStartsTicksPausesContinuesAndStops() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        EditText name = (EditText) main.findViewById(R.id.etNazivTaska);
        // The Done action on the name field is reported as handled and Next is not.
        assertTrue(main.onEditorAction(name, EditorInfo.IME_ACTION_DONE, null));
        assertFalse(main.onEditorAction(name, EditorInfo.IME_ACTION_NEXT, null));
        click(main, R.id.bStart_Pause);
        // A timer started with an empty name is labelled "NO NAME".
        assertEquals("Task name: NO NAME", text(main, R.id.tNazivTaska));
        elapse(main, 4);
        assertEquals("04", text(main, R.id.tSekunde));
        // Under a minute the minutes field stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tMinute).getVisibility());
        elapse(main, 56);
        assertEquals("00", text(main, R.id.tSekunde));
        assertEquals("01", text(main, R.id.tMinute));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tMinute).getVisibility());
        click(main, R.id.bStart_Pause);
        // While paused, the start button reads "Continue" and the save button bResume_Pause
        // becomes visible.
        assertEquals("Continue", text(main, R.id.bStart_Pause));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bResume_Pause).getVisibility());
        // Thirty seconds of looper time while paused leave the seconds at "00".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("00", text(main, R.id.tSekunde));
        click(main, R.id.bStart_Pause);
        elapse(main, 2);
        assertEquals("02", text(main, R.id.tSekunde));
        click(main, R.id.bStop);
        MainActivity rebuilt = controller.get();
        assertEquals("Start", text(rebuilt, R.id.bStart_Pause));
        assertEquals("00", text(rebuilt, R.id.tSekunde));
        // Stop resets the display to "Start" and "00" without storing a task.
        assertEquals(0, rebuilt.database.getCountByType(DatabaseHelper.TIP_TASK));
    }

    /**
     * Package-private so that SettingsAndDataTest can use it on its own dialogs.
     */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Names the task, runs the timer for the given number of seconds, pauses it and presses save.
     * It returns the "Project options" dialog so the caller can choose where the task goes.
     */
    private static AlertDialog pauseAndSave(MainActivity main, String taskName, int seconds) {
        ((EditText) main.findViewById(R.id.etNazivTaska)).setText(taskName);
        click(main, R.id.bStart_Pause);
        elapse(main, seconds);
        click(main, R.id.bStart_Pause);
        click(main, R.id.bResume_Pause);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Project options", shadowOf(options).getTitle().toString());
        return options;
    }

    @Test
    public void savingAPausedTaskToAnExistingProjectStoresItAndCountsIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AlertDialog options = pauseAndSave(main, "Design", 125);
        // Item 1 followed by the negative button does not save. Pressing save again and accepting
        // the next dialog starts ListaBaza for a result, in "Select Project" mode.
        shadowOf(options).clickOnItem(1);
        press(options, AlertDialog.BUTTON_NEGATIVE);
        click(main, R.id.bResume_Pause);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("Select Project", pick.getStringExtra("nacin_listanja"));

        ListaBaza list = Robolectric.buildActivity(ListaBaza.class, pick).setup().get();
        ListView projects = list.findViewById(R.id.listaKlijenata);
        // Clicking the first row finishes ListaBaza with a result intent, which is passed back to
        // main as the activity result.
        shadowOf(projects).performItemClick(0);
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        TimeEntry saved = controller.get().database.getTask(1);
        assertEquals("Design", saved.title);
        // startTime holds the chosen project's id: 0 here for the seeded project, and 1 in the
        // next test for the project just created.
        assertEquals(0, saved.startTime);
        assertEquals(125, saved.duration / 1000);
        // 125 s is 2 min 5 s, and the seconds are dropped in "0h 2m".
        assertEquals("0h 2m", text(controller.get(), R.id.tYear));
    }

    @Test
    public void savingAPausedTaskToANewProjectStoresItUnderThatProject() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // An empty name and 3,700 s, which is 1 h 1 min 40 s, saved later as "NO NAME" and shown
        // as "1h 1m".
        AlertDialog options = pauseAndSave(main, "", 3700);
        shadowOf(options).clickOnItem(1);
        // Item 1 followed by the positive button starts AddProject for a result instead of the
        // project list.
        press(options, AlertDialog.BUTTON_POSITIVE);
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddProject.class.getName(), add.getComponent().getClassName());

        AddProject form = Robolectric.buildActivity(AddProject.class, add).setup().get();
        ((EditText) form.findViewById(R.id.parba_naziv)).setText("Website");
        // Saving the form finishes AddProject, and its result intent is passed back to main.
        click(form, R.id.spasi);
        assertTrue(form.isFinishing());
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        TimeEntry saved = controller.get().database.getTask(1);
        assertEquals("NO NAME", saved.title);
        assertEquals(1, saved.startTime);
        assertEquals("Website", controller.get().database.getProjectName(1));
        assertEquals("1h 1m", text(controller.get(), R.id.tYear));
    }

    @Test
    public void aRunningTimerGoesToTheServiceInTheBackgroundAndComesBackFromItsTime() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((EditText) main.findViewById(R.id.etNazivTaska)).setText("Report");
        click(main, R.id.bStart_Pause);
        elapse(main, 10);
        // Pausing and stopping with the timer running starts VremeStatusBarService. The extras
        // carry the elapsed time in ms, the task name, and save_prikazano = false for a running
        // timer.
        controller.pause().stop();
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(VremeStatusBarService.class.getName(), handed.getComponent().getClassName());
        assertEquals(10, handed.getLongExtra("vreme", 0) / 1000);
        assertEquals("Report", handed.getStringExtra("taskIme"));
        assertFalse(handed.getBooleanExtra("save_prikazano", true));

        VremeStatusBarService service = Robolectric.buildService(VremeStatusBarService.class, handed).create().startCommand(0, 1).get();
        // 10 s handed over plus a 50 s shift gives 60 s, shown in notification 1 as "00:01:00".
        service.startMillis -= 50000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Activity.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Time Machine is running", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tracking time: 00:01:00", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Coming back stops the service and loads its time into the display: 1 minute, 0 seconds.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VremeStatusBarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("01", text(main, R.id.tMinute));
        assertEquals("00", text(main, R.id.tSekunde));
    }

    @Test
    public void aServiceRestartedWithoutAnIntentTicksUntilASavedCommandArrives() {
        VremeStatusBarService service = Robolectric.buildService(VremeStatusBarService.class).create().get();
        // A null intent, as on a service restart, still starts ticking from the service's own
        // start time.
        service.onStartCommand(null, 0, 1);
        service.startMillis -= 5000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, service.elapsedMillis / 1000);
        // A command with save_prikazano = true stops the ticking, so a further 50 s shift and 5 s
        // of looper time leave 5 s.
        service.onStartCommand(new Intent(app, VremeStatusBarService.class).putExtra("save_prikazano", true), 0, 2);
        service.startMillis -= 50000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(5, service.elapsedMillis / 1000);
    }

    @Test
    public void aPausedTimerIsHandedOverAsSavedAndDoesNotTick() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.bStart_Pause);
        elapse(main, 7);
        click(main, R.id.bStart_Pause);
        // Pausing the activity with a paused timer hands it over with save_prikazano = true.
        controller.pause();
        Intent handed = shadowOf(app).getNextStartedService();
        assertTrue(handed.getBooleanExtra("save_prikazano", false));
        VremeStatusBarService service = Robolectric.buildService(VremeStatusBarService.class, handed).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The service does not tick, while the activity keeps its paused state and its 7 s.
        assertEquals(0, service.elapsedMillis);
        assertTrue(main.pauseRegistered);
        assertEquals(7, main.elapsedMillis / 1000);
    }

    @Test
    public void backWithAnUnsavedTaskAsksAndExitHandsNoTimerToTheService() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.bStart_Pause);
        // Back with an unsaved running task asks before leaving. Declining keeps the activity
        // open.
        main.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave application", shadowOf(leave).getTitle().toString());
        press(leave, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        // Leaving through this dialog starts no service, unlike the pause and stop hand-off above.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void mainMenuItemsDoTheirWork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.mPregledProjekata);
        // The project and client menu items open the same list screen, told apart by the
        // "nacin_listanja" extra.
        assertEquals("Projects", shadowOf(main).getNextStartedActivity().getStringExtra("nacin_listanja"));
        shadowOf(main).clickMenuItem(R.id.mPregledKlijenata);
        assertEquals("Clients", shadowOf(main).getNextStartedActivity().getStringExtra("nacin_listanja"));
        shadowOf(main).clickMenuItem(R.id.mPodesavanja);
        assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.mBackup);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Time Machine/Backup/TimeMachineBackup.db").exists());
        shadowOf(main).clickMenuItem(R.id.mUvoz);
        assertEquals("Import Confirmation", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        shadowOf(main).clickMenuItem(R.id.mAbout);
        assertEquals("About Time Machine", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        TimeEntry task = new TimeEntry();
        task.endTime = 1;
        main.database.insertTask(task);
        // Accepting the reset deletes every task and seeds the default client and project again.
        shadowOf(main).clickMenuItem(R.id.mReset);
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Database?", shadowOf(reset).getTitle().toString());
        press(reset, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, main.database.getCountByType(DatabaseHelper.TIP_TASK));
        assertEquals("No Client", main.database.getClientName(0));
        assertEquals("Uncategorized Tasks", main.database.getProjectName(0));
    }

    private void launchedBefore(int launches, long firstLaunch) {
        // Stores the given count as earlier launches in both preference files. The setup that
        // follows adds one more launch.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", launches)
                .putLong("date_firstlaunch", firstLaunch).commit();
        app.getSharedPreferences("TimeMachinePreferences", 0).edit().putInt("brojPokretanja", launches).commit();
    }

    private static LinearLayout ratePrompt() {
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Support Time Machine", shadowOf(rate).getTitle().toString());
        // The prompt's layout holds the buttons; children 1, 2 and 3 are used as rate, remind
        // later and no thanks.
        return (LinearLayout) ((ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void ratePromptShowsFromTheThirdLaunchFiveDaysOnAndRateOpensTheStorePage() {
        long sixDaysAgo = System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000;
        // One earlier launch, six days ago: the second launch shows no prompt.
        launchedBefore(1, sixDaysAgo);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // Two earlier launches but only four days ago: still no prompt.
        launchedBefore(2, System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // Two earlier launches six days ago: the third launch, more than five days on, shows the
        // prompt.
        launchedBefore(2, sixDaysAgo);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout prompt = ratePrompt();
        prompt.getChildAt(1).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selretec.timemachineapp", store.getDataString());
        // Rating opens the market link with ACTION_VIEW and closes the prompt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void remindMeLaterClosesThePromptAndNoThanksStopsItForGood() {
        long sixDaysAgo = System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000;
        launchedBefore(3, sixDaysAgo);
        Robolectric.buildActivity(MainActivity.class).setup();
        LinearLayout prompt = ratePrompt();
        prompt.getChildAt(2).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Remind later closes the prompt without setting "dontshowagain", so the next launch shows
        // it again.
        assertFalse(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));

        Robolectric.buildActivity(MainActivity.class).setup();
        ratePrompt().getChildAt(3).performClick();
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        // After "No thanks" the dialog record is cleared, so a null latest dialog proves the next
        // launch showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adsShowABannerAndFromTheSeventhLaunchAnInterstitialView() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout ads = (LinearLayout) first.findViewById(R.id.ML);
        // The first launch puts only the banner adView in ML.
        assertEquals(1, ads.getChildCount());
        assertSame(first.adView, ads.getChildAt(0));

        launchedBefore(6, System.currentTimeMillis());
        MainActivity seventh = Robolectric.buildActivity(MainActivity.class).setup().get();
        ads = (LinearLayout) seventh.findViewById(R.id.ML);
        // From the seventh launch ML also holds wallView as its second child.
        assertEquals(2, ads.getChildCount());
        assertSame(seventh.wallView, ads.getChildAt(1));
    }

    @Test
    public void backWithACachedWallAdOnTheFifthLaunchGoesThroughTheWallAndBack() {
        launchedBefore(4, System.currentTimeMillis());
        MainActivity fifth = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On the fifth launch an ad is cached. Back clears adCached while the activity finishes.
        assertTrue(fifth.adCached);
        fifth.onBackPressed();
        assertFalse(fifth.adCached);
        assertTrue(fifth.isFinishing());

        launchedBefore(5, System.currentTimeMillis());
        MainActivity sixth = Robolectric.buildActivity(MainActivity.class).setup().get();
        sixth.onBackPressed();
        // On the sixth launch adCached is still true after back, and the activity finishes.
        assertTrue(sixth.adCached);
        assertTrue(sixth.isFinishing());
    }

    @Test
    public void timeDisplaySplitsPadsAndRevealsFieldsOnlyWhenReached() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.updateTimeDisplay(main, 58000);
        assertEquals(View.GONE, main.minutesView.getVisibility());
        // The minutes field appears from 59,000 ms; at 58,000 it is still hidden.
        MainActivity.updateTimeDisplay(main, 59000);
        assertEquals(View.VISIBLE, main.minutesView.getVisibility());
        assertEquals(View.GONE, main.hoursView.getVisibility());
        // 3,725,000 ms = 1 h 2 min 5 s, each part padded to two digits.
        MainActivity.updateTimeDisplay(main, 3725000);
        assertEquals("01", text(main, R.id.tSati));
        assertEquals("02", text(main, R.id.tMinute));
        assertEquals("05", text(main, R.id.tSekunde));
        assertEquals(View.VISIBLE, main.hoursView.getVisibility());
        // 45,296,000 ms = 12 h 34 min 56 s.
        MainActivity.updateTimeDisplay(main, 45296000);
        assertEquals("12", text(main, R.id.tSati));
        assertEquals("34", text(main, R.id.tMinute));
        assertEquals("56", text(main, R.id.tSekunde));
    }

    @Test
    public void laterLaunchesAreCountedWithoutTheAboutDialogAndScheduleDeadlineReminders() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first launch's dialog is cleared so that only what the second launch shows is
        // checked.
        ShadowDialog.reset();
        long day = 24L * 60 * 60 * 1000;
        DatabaseHelper db = new DatabaseHelper(app);
        TaskRecord ahead = new TaskRecord();
        ahead.setEndTime(1);
        ahead.setStopTime(System.currentTimeMillis() + 10 * day);
        db.insertProject(ahead);
        TaskRecord tooClose = new TaskRecord();
        tooClose.setEndTime(2);
        // Due in half a day, so a reminder one day before its deadline would fall in the past and
        // is not scheduled.
        tooClose.setStopTime(System.currentTimeMillis() + day / 2);
        db.insertProject(tooClose);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, app.getSharedPreferences("TimeMachinePreferences", 0).getInt("brojPokretanja", 0));
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Activity.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // With no days saved in settings, the one alarm fires one day before the deadline that is
        // ten days ahead.
        assertEquals(ahead.getStopTime() - day, alarms.get(0).triggerAtTime);
    }
}
