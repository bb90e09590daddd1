/*
 * Runs a task stopwatch. Start and Pause toggle a Handler tick (timerTask), whose elapsed time
 * updateTimeDisplay renders. While the screen is paused with a running or paused task, the elapsed
 * time goes to VremeStatusBarService, and notifyReceiver is registered in onPause and unregistered
 * in onResume. Saving goes through a picker started for result with KOD_PROJEKAT: onActivityResult
 * writes a TimeEntry, then restartActivity rebuilds the screen, and its restarting flag makes
 * onPause clear the timer instead of handing it off. onCreate must run ensureDefaults before
 * loadPreferences, because loadPreferences queries the database that ensureDefaults creates, then
 * schedules project reminder alarms and counts launches for the ad views.
 */
package com.selretec.timemachineapp;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.aqrxonxyev.bafgujurrf123003.AdView;
import com.google.ads.AdSize;

import java.util.Calendar;
import java.util.List;

public class MainActivity extends ActionBarActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, com.aqrxonxyev.bafgujurrf123003.a {
    /**
     * Wall-clock time of the first Start press for a task, stored as the saved task's date;
     * Continue does not overwrite it, and only a rebuilt screen starts from 0 again.
     */
    long startMillis = 0;
    /**
     * Back-dated start of the current run, set to now minus elapsedMillis whenever a run starts or
     * continues.
     */
    long sessionStart;
    DatabaseHelper database;
    Button startPauseButton;
    long hoursElapsed, minutesElapsed, secondsElapsed;
    Button clientsButton, projectsButton, pauseButton, clearButton, stopButton;
    TimeFormatter staticFormatter;
    String minutesLabel, hoursLabel, secondsLabel;
    Intent listIntent, spareIntent, settingsIntent, timerServiceIntent;
    TextView hoursView, secondsView, minutesView, todayTotalView, yesterdayTotalView, weekTotalView;
    TextView monthTotalView, taskNameText, statusView, minutesLabelView, hoursLabelView;
    private final int timerPeriod = 1000;
    /**
     * True only between a Start or Continue press and the next Pause or Stop; onPause uses it to
     * choose between handing off a running timer and a paused one.
     */
    private boolean isRunning;
    boolean isAnimating;
    /**
     * Milliseconds counted for the current task; it is saved as the task's duration, passed to the
     * service in onPause, and zeroed there for a running timer.
     */
    long elapsedMillis;
    Handler handler = new Handler();
    int chosenOption;
    Dialog dialog;
    /**
     * Request code that onActivityResult matches to recognise the project picker's answer.
     */
    public static final int KOD_PROJEKAT = 1;
    Integer dayCount;
    int selectedProjectId = 0;
    String taskName;
    NotificationManager notificationMgr;
    long iskorisceniProstor;
    Animation fadeAnimation;
    EditText taskNameEdit;
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    /**
     * backgrounded marks a running timer handed to the service, restarting tells onPause the
     * screen is being rebuilt, receiverRegistered keeps register and unregister calls paired, and
     * pauseRegistered marks a paused timer so onResume stops its service.
     */
    Boolean backgrounded = false, restarting = false, receiverRegistered = false, pauseRegistered = false;
    LinearLayout projectsView, clientsView;
    ViewSwitcher viewFlipper;
    /**
     * Launch counter read from and written back to preferences by loadPreferences; onBackPressed
     * checks it after it has been incremented.
     */
    public static Integer brojPokretanja;
    LinearLayout adLoader;
    com.google.ads.AdView adView;
    com.aqrxonxyev.bafgujurrf123003.c defaultListener = new AdLoadListener(this);
    /**
     * Cleared in onActivityResult; while true, onPause does not start the service for a paused
     * timer.
     */
    Boolean resultPending = false;
    String versionName;
    ReportHelper reportGenerator = new ReportHelper(this);
    private BroadcastReceiver notifyReceiver = new ServiceTimeReceiver(this);
    private Runnable timerTask = new ElapsedTimeUpdater(this);
    private Runnable displayRunnable = new PeriodicRefreshTask(this);
    /**
     * Set by b() and cleared by a(); onBackPressed calls wm.a only while it is true.
     */
    Boolean adCached = false;
    private com.aqrxonxyev.bafgujurrf123003.p wm;
    Boolean backPressed = false;
    /**
     * Becomes false in onCreate on Honeycomb and later, and onBackPressed skips wm.a while it
     * stays true.
     */
    Boolean legacy = true;
    AdView wallView;
    Boolean bezReklama = false;
    /**
     * Gates the rating prompt in onCreate.
     */
    Boolean pokaziRate = true;

    // Splits the elapsed time into seconds, minutes and hours and refreshes the timer display
    static void updateTimeDisplay(MainActivity activity, float elapsed) {
        // Every unit is cut from the same total; seconds and minutes are then wrapped. For example,
        // 3,725,000 ms gives 3725 s, 62 min and 1 h, which become 05 s and 02 min after the modulo.
        activity.secondsElapsed = (long) (elapsed / 1000.0F);
        activity.minutesElapsed = (long) (elapsed / 1000.0F / 60.0F);
        activity.hoursElapsed = (long) (elapsed / 1000.0F / 60.0F / 60.0F);
        activity.secondsElapsed %= 60;
        activity.minutesElapsed %= 60;
        // Each unit is zero-padded to two digits; hours are never wrapped, so 125 hours shows as
        // 125.
        if (activity.secondsElapsed < 10) {
            activity.secondsLabel = "0" + String.valueOf(activity.secondsElapsed);
        } else {
            activity.secondsLabel = String.valueOf(activity.secondsElapsed);
        }
        if (activity.minutesElapsed < 10) {
            activity.minutesLabel = "0" + String.valueOf(activity.minutesElapsed);
        } else {
            activity.minutesLabel = String.valueOf(activity.minutesElapsed);
        }
        if (activity.hoursElapsed < 10) {
            activity.hoursLabel = "0" + String.valueOf(activity.hoursElapsed);
        } else {
            activity.hoursLabel = String.valueOf(activity.hoursElapsed);
        }
        activity.secondsView.setText(activity.secondsLabel);
        activity.minutesView.setText(activity.minutesLabel);
        activity.hoursView.setText(activity.hoursLabel);
        // The hour and minute fields start hidden and are revealed the first time their unit
        // becomes non-zero; the GONE check makes this happen once.
        if (activity.hoursElapsed > 0 && activity.hoursView.getVisibility() == View.GONE) {
            activity.hoursLabelView.setVisibility(View.VISIBLE);
            activity.hoursView.setVisibility(View.VISIBLE);
        }
        if (activity.minutesElapsed > 0 && activity.minutesView.getVisibility() == View.GONE) {
            activity.minutesLabelView.setVisibility(View.VISIBLE);
            activity.minutesView.setVisibility(View.VISIBLE);
        }
        // Flips the totals switcher when the seconds value is 0, 5, 10 and so on.
        if (activity.secondsElapsed % 5 == 0) {
            activity.switchView();
        }
        // At 59 seconds animateLabel pre-reveals minutes, and at 59 minutes hours, with a fade one
        // step before the unit would turn non-zero; since the value stays 59 across several ticks,
        // animateLabel's own guard prevents repeated fades.
        if (activity.secondsElapsed == 59) {
            activity.animateLabel("sekunde");
        }
        if (activity.minutesElapsed == 59) {
            activity.animateLabel("minute");
        }
    }

    /**
     * Reads settings from TimeMachinePreferences and schedules a reminder alarm per project whose
     * reminder moment is still ahead. It shows the about dialog on the first launch, adds the wall
     * ad after five stored launches and saves the incremented count. database and staticFormatter
     * must already be set.
     */
    private void loadPreferences() {

        // If the package lookup fails, versionName stays null and is still passed to the about
        // dialog.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Boolean notifikacijeUkljucene;
        SharedPreferences timeMachinePreferences;
        timeMachinePreferences = getSharedPreferences("TimeMachinePreferences", MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEdit;
        notifikacijeUkljucene = timeMachinePreferences.getBoolean("notifikacijeUkljucene", true);
        dayCount = timeMachinePreferences.getInt("brojdana", 1);
        taskName = timeMachinePreferences.getString("taskIme", "NO NAME");
        brojPokretanja = timeMachinePreferences.getInt("brojPokretanja", 0);
        // The currency symbol goes into a static TaskRecord field, so every TaskRecord use after
        // this call sees it.
        TaskRecord.currencySymbol = timeMachinePreferences.getString("valuta", "$");

        if (notifikacijeUkljucene) {
            List<Integer> projectIds;
            projectIds = database.getAllProjectIds();
            long selectedProjectEndTimestamp;
            long notificationTimestamp;
            TaskRecord curProject;
            for (int i = 0; i < projectIds.size(); i++) {
                curProject = database.getProject(projectIds.get(i));
                selectedProjectEndTimestamp = curProject.getStopTime();
                // The reminder moment is daysToMillis(dayCount) before the project's stop time.
                notificationTimestamp = selectedProjectEndTimestamp - staticFormatter.daysToMillis(dayCount);
                // Projects whose reminder moment has already passed get no alarm.
                if (notificationTimestamp > System.currentTimeMillis()) {
                    Calendar updateTime = Calendar.getInstance();
                    Intent alarmIntent = new Intent(this, Receiver.class);
                    alarmIntent.putExtra("id", curProject.getEndTime());
                    alarmIntent.putExtra("tip", DatabaseHelper.TIP_PROJEKT);
                    alarmIntent.setData(null);
                    // The project's end-time value, cast to int, is the PendingIntent request
                    // code; with flags 0 an equal earlier PendingIntent is reused, and
                    // AlarmManager.set replaces that alarm, so rerunning this method does not
                    // duplicate reminders.
                    int notificationId = (int) curProject.getEndTime();
                    PendingIntent sender = PendingIntent.getBroadcast(this, notificationId, new Intent(alarmIntent), 0);
                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // RTC alarms do not wake the device; one due during sleep is delivered at the
                    // next wake-up.
                    am.set(AlarmManager.RTC, notificationTimestamp, sender);
                    // The PendingIntent was given its own copy of the intent, so removing extras
                    // here does not change the scheduled broadcast.
                    alarmIntent.removeExtra("id");
                    alarmIntent.removeExtra("tip");
                    Log.v("Time Machine Notification Service", "Enabling notifications for project ID:" + notificationId + "// Time: "
                            + staticFormatter.formatHoursMinutes(notificationTimestamp));
                }

            }


        } else Log.v("Time Machine Notification Service", "Notifications not enabled");


        // A stored count of 0 means no launch has been recorded yet.
        if (brojPokretanja == 0) {
            AboutDialog.showAboutDialog(this, versionName);
            Log.v("Time Machine", "Starting the app for the first time");
        } else {
            Log.v("Time Machine", "Starting the app for the " + brojPokretanja + " time");
        }
        // The check runs before incrementing, so a stored count of 6, which is the seventh launch,
        // is the first to add the wall ad and route its events to defaultListener.
        if (brojPokretanja > 5) {
            wallView = new AdView(this, "inappad", "interstitial", false,
                    false, "left_to_right");
            adLoader.addView(wallView);
            wallView.setAdListener(defaultListener);
        }

        brojPokretanja = brojPokretanja + 1;

        sharedPreferencesEdit = timeMachinePreferences.edit();
        sharedPreferencesEdit.putInt("brojPokretanja", brojPokretanja);
        // commit writes synchronously, so the new count is on disk before onCreate continues.
        sharedPreferencesEdit.commit();
    }

    /**
     * Fills the four summary fields from database totals and reschedules displayRunnable; removing
     * it first leaves only one pending copy.
     */
    private void updateTotals() {

        long totalThisMonth = database.getMonthlyTotal();
        long totalThisWeek = database.getWeeklyTotal();
        long totalToday = database.getTodayTotal();
        long totalYesterday = database.getYesterdayTotal();
        todayTotalView.setText(staticFormatter.formatTotalHoursMinutes(totalToday));
        yesterdayTotalView.setText(staticFormatter.formatTotalHoursMinutes(totalYesterday));
        weekTotalView.setText(staticFormatter.formatTotalHoursMinutes(totalThisWeek));
        monthTotalView.setText(staticFormatter.formatTotalHoursMinutes(totalThisMonth));
        handler.removeCallbacks(displayRunnable);
        handler.postDelayed(displayRunnable, 0);
    }

    /**
     * Reveals the next larger unit with fadeAnimation. isAnimating lets only one fade start at a
     * time and is cleared only here, once the animation reports it has ended.
     */
    private void animateLabel(String timeUnit) {
        if (fadeAnimation.hasEnded()) {
            isAnimating = false;
            statusView.setText("ANIMACIJA GOTOVA");
        }
        // Minutes are revealed for either unit whenever they are still hidden.
        if (!isAnimating && minutesView.getVisibility() == View.GONE) {
            isAnimating = true;
            minutesLabelView.setVisibility(View.VISIBLE);
            minutesView.setVisibility(View.VISIBLE);
            minutesView.startAnimation(fadeAnimation);
        }
        // Hours are revealed only on a minute call; if both fields are hidden, that call reveals
        // minutes first and hours on a later call after the fade ends.
        if (!isAnimating && timeUnit.contentEquals("minute")) {
            if (hoursView.getVisibility() == View.GONE) {
                isAnimating = true;
                hoursLabelView.setVisibility(View.VISIBLE);
                hoursView.setVisibility(View.VISIBLE);
                hoursView.startAnimation(fadeAnimation);
            }
        }
    }

    /**
     * Creates the database helper and seeds one placeholder client and one placeholder project
     * when their tables are empty. It must run before loadPreferences and updateTotals, which read
     * database.
     */
    final void ensureDefaults() {
        database = new DatabaseHelper(this);
        TaskRecord spareProject = new TaskRecord();
        Client spareClient = new Client();
        if (database.getCountByType(DatabaseHelper.TIP_KLIJENT) == 0) {
            spareClient.id = 0;
            spareClient.name = "No Client";
            spareClient.description = "Uncategorized Projects";
            spareClient.date = 0;
            database.insertClient(spareClient);
        }
        if (database.getCountByType(DatabaseHelper.TIP_PROJEKT) == 0) {
            spareProject.setStartTime(0);
            spareProject.setEndTime(0);
            spareProject.setName("Uncategorized Tasks");
            spareProject.setDuration(0);
            spareProject.setDescription("Tasks that haven't been assigned to projects");
            spareProject.setDate(0);
            Calendar now = Calendar.getInstance();
            spareProject.setCreatedAt(now.getTimeInMillis());
            database.insertProject(spareProject);
        }

    }

    /**
     * Toggles the two-child switcher: from clientsView it goes back, from any other child forward.
     */
    final void switchView() {
        if (viewFlipper.getCurrentView() == clientsView) {
            viewFlipper.showPrevious();
        } else {
            viewFlipper.showNext();
        }
    }

    /**
     * Refreshes the totals, drops the receiver and rebuilds the screen. restarting is set before
     * recreate or finish, so the onPause that follows cancels the timer instead of handing it to
     * the service. recreate needs Honeycomb, hence the SuppressLint; older versions finish and
     * relaunch with the same intent.
     */
    @SuppressLint("NewApi")
    private void restartActivity() {
        updateTotals();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag guards the call.
        if (receiverRegistered) {
            unregisterReceiver(notifyReceiver);
            receiverRegistered = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            restarting = true;
            recreate();
        } else {
            final Intent intent = getIntent();
            restarting = true;
            finish();
            startActivity(intent);
        }
    }

    /**
     * On RESULT_OK for KOD_PROJEKAT, saves the finished task under the chosen project and rebuilds
     * the screen; any other answer only clears resultPending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultPending = false;
        switch (requestCode) {
            case KOD_PROJEKAT:
                if (resultCode == RESULT_OK) {
                    Bundle idOdabranogProjekta = data.getExtras();
                    // Without extras the project id is 0; otherwise the long id is truncated to
                    // int.
                    Integer odabranProjekatId = (int) (idOdabranogProjekta != null ? idOdabranogProjekta.getLong("ID_odabranog_projekta") : 0);
                    Toast.makeText(getBaseContext(), "Task saved to project ID:  " + odabranProjekatId, Toast.LENGTH_SHORT)
                            .show();

                    selectedProjectId = odabranProjekatId;
                    // loadPreferences also reschedules alarms and increments the launch count, so
                    // it runs here only when taskName is unset.
                    if (taskName == null) {
                        loadPreferences();
                    }
                    TimeEntry sacuvaniTask = new TimeEntry();
                    // The id from getNextId(TIP_TASK) is truncated to int before use.
                    int noviId = (int) database.getNextId(DatabaseHelper.TIP_TASK);
                    Log.v("NEW TASK ID: ", "" + noviId);
                    // Field mapping used here: startTime holds the project id, endTime the new
                    // task id, client the date key, description the hour, minute, day, month and
                    // year, and date the first Start time.
                    sacuvaniTask.startTime = selectedProjectId;
                    sacuvaniTask.title = taskName;
                    sacuvaniTask.endTime = noviId;
                    sacuvaniTask.duration = elapsedMillis;
                    sacuvaniTask.client = staticFormatter.getDateKey();
                    sacuvaniTask.description = staticFormatter.hour_of_day + " " + staticFormatter.minute + " "
                            + staticFormatter.day_of_month + " " + staticFormatter.month + " " + staticFormatter.year;
                    sacuvaniTask.date = startMillis;
                    database.insertTask(sacuvaniTask);
                    // Rebuilding the screen resets the stopwatch to zero and shows the new totals.
                    restartActivity();
                }
                break;
        }
    }

    /**
     * With an unsaved task, running or paused with the options button shown, it asks before
     * leaving. Otherwise, if an ad is cached, brojPokretanja is a multiple of five and legacy is
     * false, it calls wm.a with appwall; in every other case it leaves normally.
     */
    @Override
    public void onBackPressed() {

        Log.v("AKTIVITI", "ON BACK PReSSED");
        // backPressed is set here and reset in onResume.
        backPressed = true;
        if (isRunning || (pauseButton.getVisibility() == View.VISIBLE)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Leave application");
            alertDialogBuilder.setMessage("Time Machine is still running with unsaved task. Are you sure you want to exit?")
                    .setCancelable(false).setPositiveButton("EXIT", new MainExitListener(this))
                    .setNegativeButton("Cancel", new MainCancelListener(this));
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            // brojPokretanja was already incremented in loadPreferences, so the fifth launch
            // carries the value 5.
            if (adCached == true && brojPokretanja % 5 == 0 && !legacy) {
                wm.a(this, com.aqrxonxyev.bafgujurrf123003.b.appwall);
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // One button toggles the run: Start or Continue begins ticking, and Pause stops it and
            // shows the options button.
            case R.id.bStart_Pause:
                // The label reads Start only before the first run of a task, so startMillis keeps
                // the first start across Continue presses.
                if (startPauseButton.getText().toString().contentEquals("Start")) {
                    startMillis = System.currentTimeMillis();
                }
                if (!isRunning) {
                    isRunning = true;
                    pauseButton.setVisibility(View.GONE);
                    pauseRegistered = false;
                    startPauseButton.setText("Pause");
                    taskNameEdit.setVisibility(View.GONE);
                    // An empty name field is saved as NO NAME.
                    if (taskNameEdit.getText().toString().contentEquals("")) {
                        taskName = "NO NAME";
                    } else {
                        taskName = taskNameEdit.getText().toString();

                    }
                    taskNameText.setText("Task name: " + taskName);


                    // Back-dating by the paused total lets counting resume where it stopped; for
                    // example, 90,000 ms counted and a Continue at 10:00:00 give a session start
                    // of 09:58:30.
                    sessionStart = System.currentTimeMillis() - elapsedMillis;
                    handler.postDelayed(timerTask, 0);
                    stopButton.setVisibility(View.VISIBLE);

                } else {
                    isRunning = false;
                    startPauseButton.setText("Continue");
                    // elapsedMillis keeps the paused total for the next Continue.
                    handler.removeCallbacks(timerTask);
                    pauseButton.setVisibility(View.VISIBLE);
                    // pauseRegistered makes onResume stop a service that onPause may start for
                    // this paused task.
                    pauseRegistered = true;
                }

                break;

            case R.id.bProjekti_lista:
                listIntent = new Intent(this, ListaBaza.class);
                listIntent.putExtra("nacin_listanja", "Projects");
                startActivity(listIntent);

                break;

            case R.id.bKlijenti_lista:
                listIntent = new Intent(this, ListaBaza.class);
                listIntent.putExtra("nacin_listanja", "Clients");
                startActivity(listIntent);

                break;
            case R.id.bResume_Pause:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Project options");
                // Reset to 0 to match item 0, which the options list checks first.
                chosenOption = 0;

                alertDialogBuilder.setSingleChoiceItems(R.array.projectoptions, 0, new MainChoiceListener(this))
                        .setCancelable(false).setPositiveButton("Select", new MainStartListener(this))
                        .setNegativeButton("Cancel", new MainDialogCancelListener(this));
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // removeCallbacks does nothing when no tick is pending, so this is harmless while
                // paused.
                handler.removeCallbacks(timerTask);

                break;

            case R.id.bClear:
                database.backupDatabase();
                break;
            case R.id.bStop:
                // Stop rebuilds the screen without inserting anything, which discards the current
                // count.
                isRunning = false;
                restartActivity();
                break;
            case R.id.bDialogOk:
                dialog.dismiss();
                break;
            default:

                break;

        }

    }

    /**
     * Builds the screen in this order: ad views, the rating prompt, view lookup with the hour,
     * minute, pause and stop fields hidden, then database seeding, preferences and totals.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("AKTIVITI", "ON CREATE");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            legacy = false;
        if (wm == null) {
            wm = new com.aqrxonxyev.bafgujurrf123003.p(this, this);
        }
        wm.a();

        adView = new com.google.ads.AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        timerServiceIntent = new Intent(this, VremeStatusBarService.class);
        // A freshly created screen is not restarting, so its onPause hands off normally.
        restarting = false;
        if (pokaziRate) {
            // get prefs
            SharedPreferences prefs = this.getSharedPreferences("apprater", Context.MODE_PRIVATE);

            // Check if we should show the dialog
            boolean dontShowAgain = prefs.getBoolean("dontshowagain", false);
            if (!dontShowAgain) {
                SharedPreferences.Editor editor = prefs.edit();

                // increment launch count
                long launch_count = prefs.getLong("launch_count", 0) + 1;
                editor.putLong("launch_count", launch_count);

                // get date time installed or set
                Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
                if (date_firstLaunch == 0) {
                    date_firstLaunch = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch", date_firstLaunch);
                }

                // The prompt needs a third launch and at least five days since the first recorded
                // launch; 5 × 24 × 60 × 60 × 1000 is 432,000,000 ms, which fits in int. A third
                // launch on day two shows nothing; a launch on day six shows it.
                if (launch_count >= 3) {
                    if (System.currentTimeMillis() >= date_firstLaunch
                            + (5 * 24 * 60 * 60 * 1000)) {
                        final Dialog dialog = new Dialog(this);
                        dialog.setTitle("Support Time Machine");

                        LinearLayout ll = new LinearLayout(this);
                        ll.setOrientation(LinearLayout.VERTICAL);
                        ll.setPadding(10, 0, 10, 10);

                        TextView tv = new TextView(this);
                        tv.setText("If you find Time Machine usefull, please take a moment to rate it. It will help other people find this app. Thanks for your support!");
                        tv.setWidth(240);
                        tv.setPadding(5, 0, 5, 20);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ll.setPadding(10, 20, 10, 0);
                        }
                        ll.addView(tv);

                        Button b1 = new Button(this);
                        b1.setText("Rate Time Machine");
                        b1.setOnClickListener(new RateAppListener(this, dialog));
                        ll.addView(b1);


                        Button b2 = new Button(this);
                        b2.setText("Remind me later");
                        b2.setOnClickListener(new DialogDismissListener(dialog));
                        ll.addView(b2);

                        Button b3 = new Button(this);
                        b3.setText("No, thanks");
                        b3.setOnClickListener(new DontShowAgainListener(editor, dialog));
                        ll.addView(b3);

                        dialog.setContentView(ll);
                        dialog.show();

                    }

                }
                // The launch count and first-launch date are committed even when no prompt is
                // shown.
                editor.commit();

            }
        }


        RelativeLayout clientsRelative = (RelativeLayout) findViewById(2131034193);
        clientsRelative.setVisibility(View.GONE);

        startPauseButton = (Button) findViewById(R.id.bStart_Pause);
        startPauseButton.setTypeface(FontCache.getTypeface(this, FontCache.lightFontPath));

        taskNameText = (TextView) findViewById(R.id.tNazivTaska);
        taskNameText.setTypeface(FontCache.getTypeface(this, FontCache.lightFontPath));

        taskNameEdit = (EditText) findViewById(R.id.etNazivTaska);
        taskNameEdit.setTypeface(FontCache.getTypeface(this, FontCache.lightFontPath));

        taskNameEdit.setOnEditorActionListener(this);

        clearButton = (Button) findViewById(R.id.bClear);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);

        clientsButton = (Button) findViewById(R.id.bKlijenti_lista);
        clientsButton.setTypeface(FontCache.getTypeface(this, FontCache.lightFontPath));

        clientsButton.setOnClickListener(this);

        projectsButton = (Button) findViewById(R.id.bProjekti_lista);
        projectsButton.setTypeface(FontCache.getTypeface(this, FontCache.lightFontPath));

        projectsButton.setOnClickListener(this);

        pauseButton = (Button) findViewById(R.id.bResume_Pause);
        pauseButton.setTypeface(FontCache.getTypeface(this, FontCache.lightFontPath));

        pauseButton.setOnClickListener(this);
        // The pause and stop buttons appear only once a run has started.
        pauseButton.setVisibility(View.GONE);

        stopButton = (Button) findViewById(R.id.bStop);
        stopButton.setOnClickListener(this);
        stopButton.setVisibility(View.GONE);

        minutesView = (TextView) findViewById(R.id.tMinute);
        minutesView.setTypeface(FontCache.getTypeface(this, FontCache.lightFontPath));

        // The minute and hour fields stay hidden until updateTimeDisplay or animateLabel reveals
        // them.
        minutesView.setVisibility(View.GONE);

        minutesLabelView = (TextView) findViewById(R.id.tMinuteLabela);
        minutesLabelView.setVisibility(View.GONE);

        hoursView = (TextView) findViewById(R.id.tSati);
        hoursView.setTypeface(FontCache.getTypeface(this, FontCache.lightFontPath));

        hoursView.setVisibility(View.GONE);

        hoursLabelView = (TextView) findViewById(R.id.tSatiLabela);
        hoursLabelView.setVisibility(View.GONE);

        secondsView = (TextView) findViewById(R.id.tSekunde);
        secondsView.setTypeface(FontCache.getTypeface(this, FontCache.lightFontPath));

        viewFlipper = (ViewSwitcher) findViewById(R.id.viewFlipper);
        projectsView = (LinearLayout) findViewById(R.id.llProjekti);
        clientsView = (LinearLayout) findViewById(R.id.llKlijenti);
        todayTotalView = (TextView) findViewById(R.id.tYear);
        yesterdayTotalView = (TextView) findViewById(R.id.tTotalMonth);
        weekTotalView = (TextView) findViewById(R.id.tTotalYear);
        monthTotalView = (TextView) findViewById(R.id.tYearYear);
        adLoader = (LinearLayout) findViewById(R.id.ML);
        adLoader.addView(adView);
        startPauseButton.setOnClickListener(this);

        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);

        statusView = (TextView) findViewById(R.id.tStatus);

        // Counters start at zero on every creation, including one made by restartActivity.
        elapsedMillis = 0;
        secondsElapsed = 0;
        minutesElapsed = 0;
        hoursElapsed = 0;
        staticFormatter = new TimeFormatter();
        // ensureDefaults must come first because it creates database, which loadPreferences and
        // updateTotals read.
        ensureDefaults();
        loadPreferences();
        updateTotals();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);

        return true;
    }

    /**
     * The adView is destroyed only if it was created.
     */
    @Override
    public void onDestroy() {
        // The receiver registered in onPause goes with the screen.
        if (receiverRegistered) {
            unregisterReceiver(notifyReceiver);
            receiverRegistered = false;
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * On Done it hides the soft keyboard and returns true to consume the action; other actions
     * return false and get the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            handled = true;
        }
        return handled;
    }

    /**
     * Besides the two list screens, the menu opens settings, runs backup or import on the
     * database, asks before a reset and shows the about dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.mPregledProjekata:
                listIntent = new Intent(this, ListaBaza.class);
                listIntent.putExtra("nacin_listanja", "Projects");

                startActivity(listIntent);
                return true;
            case R.id.mPregledKlijenata:
                listIntent = new Intent(this, ListaBaza.class);
                listIntent.putExtra("nacin_listanja", "Clients");
                startActivity(listIntent);
                return true;
            case R.id.mPodesavanja:
                settingsIntent = new Intent(this, Settings.class);
                startActivity(settingsIntent);
                return true;
            case R.id.mBackup:
                database.backupDatabase();
                return true;
            case R.id.mUvoz:
                database.confirmImport();
                return true;
            // The reset happens only after the user confirms it in this dialog.
            case R.id.mReset:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Delete Database?").setCancelable(false)
                        .setMessage("This can't be undone! Are sure you want delete all entries from database?")
                        .setPositiveButton("Delete", new MainResetListener(this))
                        .setNegativeButton("Cancel", new MainCancelListener2(this));
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                return true;
            case R.id.mAbout:
                AboutDialog.showAboutDialog(this, versionName);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Registers notifyReceiver, then either cancels the timer when restarting or hands the time to
     * VremeStatusBarService. A running timer sends its elapsedMillis and name with save_prikazano
     * false and zeroes the local count. A paused task with no result pending sends them with
     * save_prikazano true.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.v("AKTIVITI", "ON PAUSE");
        if (!receiverRegistered) {
            registerReceiver(notifyReceiver, new IntentFilter(VremeStatusBarService.BROADCAST_ACTION));
            receiverRegistered = true;
        }
        // When restarting, the receiver just registered is removed at once, because this screen is
        // going away.
        if (restarting) {
            pauseButton.setVisibility(View.GONE);
            handler.removeCallbacks(timerTask);
            unregisterReceiver(notifyReceiver);
            receiverRegistered = false;
            if (notificationMgr != null) {
                notificationMgr.cancel(0);
            }
        } else {
            if (isRunning) {
                backgrounded = true;
                timerServiceIntent.putExtra("vreme", elapsedMillis);
                timerServiceIntent.putExtra("save_prikazano", false);
                timerServiceIntent.putExtra("taskIme", taskName);
                startService(timerServiceIntent);
                handler.removeCallbacks(timerTask);
                // Zeroed only after the value has been copied into the service intent.
                elapsedMillis = 0;
            } else {
                if (pauseButton.getVisibility() == View.VISIBLE && !resultPending) {
                    timerServiceIntent.putExtra("vreme", elapsedMillis);
                    timerServiceIntent.putExtra("save_prikazano", true);
                    timerServiceIntent.putExtra("taskIme", taskName);
                    startService(timerServiceIntent);
                }
            }
        }
        // displayRunnable is removed on every path; updateTotals posts it again.
        handler.removeCallbacks(displayRunnable);
    }

    /**
     * Undoes onPause: it drops the receiver, stops the service for a handed-off or paused timer,
     * restarts the tick for a handed-off one, clears the flags and notification 0, and refreshes
     * the totals.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.v("AKTIVITI", "ON RESUME");
        if (receiverRegistered) {
            unregisterReceiver(notifyReceiver);
            receiverRegistered = false;
        }

        if (backgrounded == true) {
            stopService(timerServiceIntent);
            // Ticking resumes only for a timer that was running when the screen was paused.
            handler.postDelayed(timerTask, 0);
        }
        if (pauseRegistered) {
            stopService(timerServiceIntent);
        }
        backgrounded = false;
        backPressed = false;
        if (notificationMgr != null) {
            notificationMgr.cancel(0);
        }

        updateTotals();
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    /**
     * Clears adCached and calls onBackPressed again, which now skips the wm.a branch.
     */
    @Override
    public final void a() {
        adCached = false;
        onBackPressed();
    }

    /**
     * Marks an ad as cached so that onBackPressed may call wm.a.
     */
    @Override
    public final void b() {
        adCached = true;
        Log.v("Time Machine", "AD CACHED");
    }

}
