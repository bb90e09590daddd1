/*
 * Drives the app's screens in Robolectric on the database of a launched MainActivity. The screens
 * are the client and project lists shown by ListaBaza, the forms for adding clients and projects,
 * the client and project screens, and the day-grouped project report. Helpers store clients,
 * projects and tasks directly, so each test starts from known rows. Clicks, long presses and
 * dialog buttons are then driven, and both the views and the stored rows are checked. The main
 * looper is idled after anything that posts work, such as a context menu or a spinner.
 */
package com.selretec.timemachineapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The lists, the project and client screens and the report. */
@RunWith(RobolectricTestRunner.class)
public class ListsAndScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;

    @Before
    public void launch() {
        // The other screens, built later in the same application, read the same stored rows as
        // this helper.
        db = Robolectric.buildActivity(MainActivity.class).setup().get().database;
    }

    private Client client(int id, String name) {
        Client client = new Client();
        client.id = id;
        client.name = name;
        db.insertClient(client);
        return client;
    }

    /**
     * startTime holds the client id and endTime the project id. date holds the hourly rate, which
     * the screens show as "$ 20". createdAt is now, which the list shows as the start date.
     */
    private void project(int id, int clientId, String name, long rate) {
        TaskRecord project = new TaskRecord();
        project.setEndTime(id);
        project.setStartTime(clientId);
        project.setName(name);
        project.setDate(rate);
        project.setDescription("N/A");
        project.setCreatedAt(System.currentTimeMillis());
        db.insertProject(project);
    }

    private void task(int id, int projectId, String title, long minutes) {
        task(db, id, projectId, title, minutes);
    }

    /** Stores a task the way the timer saves one. */
    static void task(DatabaseHelper db, int id, int projectId, String title, long minutes) {
        TimeEntry task = new TimeEntry();
        task.endTime = id;
        task.startTime = projectId;
        task.title = title;
        task.duration = minutes * 60000;
        task.date = System.currentTimeMillis();
        db.insertTask(task);
    }

    /**
     * Runs the work posted to the main looper. Dialogs and menus opened through posted work only
     * appear after it runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The "nacin_listanja" extra chooses what ListaBaza lists; this file uses "Clients" and
     * "Projects".
     */
    private ListaBaza list(String mode) {
        Intent intent = new Intent(app, ListaBaza.class).putExtra("nacin_listanja", mode);
        return Robolectric.buildActivity(ListaBaza.class, intent).setup().get();
    }

    /**
     * Builds a row straight from the adapter, so its text can be read without a layout pass.
     */
    private static View row(ListaBaza list, int position) {
        ListView rows = list.findViewById(R.id.listaKlijenata);
        return rows.getAdapter().getView(position, null, rows);
    }

    /** Long-presses a row and picks an item of the context menu that opens. */
    static void longPress(ListView rows, int position, int menuItem) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 2000);
        rows.showContextMenuForChild(rows.getChildAt(position));
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
        idle();
    }

    @Test
    public void clientsListShowsNewestFirstWithProjectCountsAndDeletesWithProjectsAndTasks() {
        // Globex holds projects 2 and 3, and task 1 belongs to project 2.
        client(1, "Acme");
        client(2, "Globex");
        project(1, 1, "Site", 0);
        project(2, 2, "App", 0);
        project(3, 2, "Api", 0);
        task(1, 2, "Login", 30);
        task(2, 1, "Logo", 30);
        ListaBaza list = list("Clients");
        ListView rows = list.findViewById(R.id.listaKlijenata);
        assertEquals(2, rows.getCount());
        // Newest first: Globex, added after Acme, is row 0, and its count of 2 is its projects.
        assertEquals("Globex", text(row(list, 0), R.id.list_item_name));
        assertEquals("2", text(row(list, 0), R.id.list_item_items_count));
        assertEquals("Acme", text(row(list, 1), R.id.list_item_name));

        // On a client row, menu item 0 is delete. Confirming it removes Globex with its projects 2
        // and 3 and its task 1, and leaves Acme's project 1 and task 2.
        longPress(rows, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete entry", shadowOf(confirm).getTitle().toString());
        TimerScreenTest.press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows.getCount());
        // getClientIds returns one entry more than the stored clients, so one is subtracted to
        // leave Acme alone.
        assertEquals(1, db.getClientIds().size() - 1);
        // Two ids: Acme's project plus the project listed as "Uncategorized Tasks", which exists
        // before any is added.
        assertEquals(2, db.getAllProjectIds().size());
        assertEquals(1, db.getCountByType(DatabaseHelper.TIP_TASK));
        assertEquals("Logo", db.getTask(2).title);

        // The two clients are added through the list's own dialog. The rows then read Temp Two,
        // Temp One, Acme, so deleting row 2 removes Acme and leaves Temp One at row 1.
        for (String name : new String[] {"Temp One", "Temp Two"}) {
            list.findViewById(R.id.dodajButton).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.unesi_ime)).setText(name);
            ShadowDialog.getLatestDialog().findViewById(R.id.saveButton).performClick();
        }
        longPress(rows, 2, 0);
        TimerScreenTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, rows.getCount());
        assertEquals("Temp One", text(row(list, 1), R.id.list_item_name));
    }

    @Test
    public void addClientShowsTheNewClientInTheListAndOnItsScreenAndRowsOpenAndExport() {
        ListaBaza list = list("Clients");
        list.findViewById(R.id.dodajButton).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("Add Client", shadowOf(add).getTitle().toString());
        ((EditText) add.findViewById(R.id.unesi_ime)).setText("Initech");
        ((EditText) add.findViewById(R.id.unesi_prezime)).setText("Printers");
        ((EditText) add.findViewById(R.id.unesi_kompaniju)).setText("Main St 1");
        idle();
        add.findViewById(R.id.saveButton).performClick();
        assertEquals("Initech", text(row(list, 0), R.id.list_item_name));
        // A new client has no projects, so its count reads "0".
        assertEquals("0", text(row(list, 0), R.id.list_item_items_count));

        ListView rows = list.findViewById(R.id.listaKlijenata);
        // On a client row, menu item 1 exports. The first client gets id 1, and the file is named
        // after it under "Time Machine/Export".
        longPress(rows, 0, 1);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Time Machine/Export/client_id_1.csv").exists());

        // Robolectric records the started intent without launching it, so the recorded intent is
        // built into ViewClient by hand.
        shadowOf(rows).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewClient.class.getName(), open.getComponent().getClassName());
        ViewClient screen = Robolectric.buildActivity(ViewClient.class, open).setup().get();
        assertEquals("Initech", text(screen.getWindow().getDecorView(), R.id.record_label));
        assertEquals("Main St 1", text(screen.getWindow().getDecorView(), R.id.textView11));
        // No timezone was entered; the stored one is shown in parentheses after the local time.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.textView9).endsWith("(" + db.getClient(1).timezone + ")"));
    }

    @Test
    public void projectsListShowsNewestFirstOpensDeletesButNeverProjectZeroAndAdds() {
        client(1, "Acme");
        project(1, 1, "Site", 0);
        task(1, 1, "Logo", 90);
        ListaBaza list = list("Projects");
        ListView rows = list.findViewById(R.id.listaKlijenata);
        // Two rows: Site and the built-in "Uncategorized Tasks" project.
        assertEquals(2, rows.getCount());
        View newest = row(list, 0);
        // Rows are numbered from 1 in display order. The 90 minutes of task 1 read as "1h 30m",
        // and the date shown is createdAt.
        assertEquals("1. Site", text(newest, R.id.task_name));
        assertEquals("Client: Acme", text(newest, R.id.task_client));
        assertEquals("1h 30m", text(newest, R.id.task_duration));
        assertEquals("Date started: " + TimeFormatter.formatDate(System.currentTimeMillis()), text(newest, R.id.task_date));
        assertEquals("2. Uncategorized Tasks", text(row(list, 1), R.id.task_name));

        // Row 1 is the built-in project: confirming its delete shows a toast and keeps both
        // projects.
        longPress(rows, 1, 0);
        TimerScreenTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("SORRY. This item can not be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.getAllProjectIds().size());
        longPress(rows, 0, 0);
        TimerScreenTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows.getCount());
        // Deleting Site also deletes its only task.
        assertEquals(0, db.getCountByType(DatabaseHelper.TIP_TASK));

        shadowOf(rows).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewProject.class.getName(), open.getComponent().getClassName());
        // The built-in project opens with id 0 in "projekat".
        assertEquals(0, open.getLongExtra("projekat", -1));
        list.findViewById(R.id.dodajButton).performClick();
        // Unlike the client list, which opens a dialog, the project list's add button starts
        // AddProject.
        assertEquals(AddProject.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Fills the project form that AddProject and EditProject share and picks the third client row. */
    private static void fillProject(Activity form, String name, String hours, String rate, String description,
            int year, int month, int day) {
        type(form, R.id.parba_naziv, name);
        type(form, R.id.parba_sati, hours);
        type(form, R.id.parba_satnica, rate);
        type(form, R.id.parba_opis, description);
        form.findViewById(R.id.datum).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        TimerScreenTest.press(picker, AlertDialog.BUTTON_POSITIVE);
        form.findViewById(R.id.client).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
    }

    @Test
    public void addProjectRefusesAnEmptyNameAndStoresAFullFormWithAPickedClient() {
        client(1, "Acme");
        client(2, "Globex");
        AddProject form = Robolectric.buildActivity(AddProject.class).setup().get();
        // With an empty name, a toast is shown and the form stays open. Only the built-in project
        // exists.
        form.findViewById(R.id.spasi).performClick();
        assertEquals("YOU MUST ENTER PROJECT NAME!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(1, db.getAllProjectIds().size());

        fillProject(form, "Shop", "40", "25", "Online shop", 2030, 4, 20);
        assertEquals("Globex", text(form.getWindow().getDecorView(), R.id.client_label));
        form.findViewById(R.id.spasi).performClick();

        // The first project a user adds gets id 1. Its stopTime holds the picked deadline.
        TaskRecord saved = db.getProject(1);
        assertEquals("Shop", saved.getName());
        assertEquals(2, saved.getStartTime());
        assertEquals(40, saved.getDuration());
        assertEquals(25, saved.getDate());
        assertEquals("Online shop", saved.getDescription());
        assertEquals("20/05/2030", TimeFormatter.formatDate(saved.getStopTime()));
        Intent next = shadowOf(form).getNextStartedActivity();
        // After a save, the form finishes and opens the project list in "Projects" mode.
        assertEquals("Projects", next.getStringExtra("nacin_listanja"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void addProjectWithANewClientFromTheDialogStoresBothAndRefusesAnEmptyClientName() {
        AddProject form = Robolectric.buildActivity(AddProject.class).setup().get();
        type(form, R.id.parba_naziv, "Shop");
        form.findViewById(R.id.dodaj_client).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Add Client", shadowOf(dialog).getTitle().toString());
        // An empty client name is refused and the dialog stays open.
        dialog.findViewById(R.id.add_client_potvrdi).performClick();
        assertEquals("You must enter client's name!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.parba_naziv)).setText("Hooli");
        dialog.findViewById(R.id.add_client_potvrdi).performClick();
        assertFalse(dialog.isShowing());
        form.findViewById(R.id.spasi).performClick();
        // The new client gets id 1, and the saved project points to it through startTime.
        assertEquals("Hooli", db.getClientName(1));
        assertEquals(1, db.getProject(1).getStartTime());
    }

    private ViewProject viewProject(long id) {
        return Robolectric.buildActivity(ViewProject.class, new Intent(app, ViewProject.class).putExtra("projekat", id)).setup().get();
    }

    @Test
    public void editProjectOpensPrefilledFromTheProjectScreenAndSavesEveryField() {
        client(1, "Acme");
        client(2, "Globex");
        project(1, 1, "Site", 30);
        ViewProject screen = viewProject(1);
        screen.findViewById(R.id.editButton).performClick();
        // The project screen's edit button starts EditProject with an intent it reads to prefill
        // the form.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        EditProject form = Robolectric.buildActivity(EditProject.class, edit).setup().get();
        assertEquals("Site", text(form.getWindow().getDecorView(), R.id.parba_naziv));
        assertEquals("30", text(form.getWindow().getDecorView(), R.id.parba_satnica));
        assertEquals("Acme", text(form.getWindow().getDecorView(), R.id.edit_client_label));

        // An empty description is saved as "Not Available". Month 0 is January.
        fillProject(form, "Website", "12", "45", "", 2031, 0, 15);
        form.findViewById(R.id.spasi).performClick();

        TaskRecord saved = db.getProject(1);
        assertEquals("Website", saved.getName());
        assertEquals(12, saved.getDuration());
        assertEquals(45, saved.getDate());
        assertEquals("Not Available", saved.getDescription());
        assertEquals(2, saved.getStartTime());
        assertEquals("15/01/2031", TimeFormatter.formatDate(saved.getStopTime()));
        assertEquals("Projects", shadowOf(form).getNextStartedActivity().getStringExtra("nacin_listanja"));
    }

    @Test
    public void clientScreenShowsItsFiguresTogglesDetailsAndSavesAnEdit() {
        Client acme = client(1, "Acme");
        acme.email = "hi@acme.test";
        acme.timezone = "GMT+3";
        acme.address = "Road 5";
        // client() stores only the id and name, so the other fields are set through an update.
        db.updateClient(acme);
        project(1, 1, "Site", 20);
        project(2, 1, "App", 10);
        task(1, 1, "Logo", 150);
        task(2, 2, "Login", 45);
        ActivityController<ViewClient> controller =
                Robolectric.buildActivity(ViewClient.class, new Intent(app, ViewClient.class).putExtra("klijent", 1L)).setup();
        ViewClient screen = controller.get();
        View root = screen.getWindow().getDecorView();
        assertEquals("Acme", text(root, R.id.record_label));
        // 150 + 45 = 195 minutes across both projects, shown as 3h 15m.
        assertEquals("3h 15m", text(root, R.id.textView3));
        // $ 40 fits whole hours per project times its rate. 150 minutes gives 2 h × 20 = 40, and
        // 45 minutes gives 0 h × 10 = 0.
        assertEquals("$ 40", text(root, R.id.textView5));
        assertEquals("hi@acme.test", text(root, R.id.textView7));
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.US);
        clock.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        assertEquals(clock.format(new Date()) + " (GMT+3)", text(root, R.id.textView9));
        assertEquals("Road 5", text(root, R.id.textView11));
        ListView projects = screen.findViewById(R.id.lv_controller);
        assertEquals(2, projects.getCount());
        shadowOf(projects).performItemClick(1);
        // Here the second row opens project 2, so this list runs in insertion order.
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getLongExtra("projekat", 0));

        // Each toggle click flips the details scroll view between gone and visible.
        screen.findViewById(R.id.rl_toggler).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.scrollView1).getVisibility());
        screen.findViewById(R.id.rl_toggler).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollView1).getVisibility());

        screen.findViewById(R.id.editButton).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.clientNameField)).setText(" ");
        edit.findViewById(R.id.button2).performClick();
        assertEquals("You must enter client's name", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.clientNameField)).setText("Acme Ltd");
        ((EditText) edit.findViewById(R.id.addressField)).setText("");
        edit.findViewById(R.id.button2).performClick();
        Client saved = db.getClient(1);
        assertEquals("Acme Ltd", saved.name);
        // An empty address is saved as "Not Available." with a period. The email and timezone are
        // left as they were.
        assertEquals("Not Available.", saved.address);
        assertEquals("hi@acme.test", saved.email);
        assertEquals("GMT+3", saved.timezone);
        idle();
        // After the looper runs, the same activity shows the new name.
        assertEquals("Acme Ltd", text(controller.get().getWindow().getDecorView(), R.id.record_label));
    }

    @Test
    public void projectScreenShowsItsFiguresAndEditsMovesAndDeletesTasks() {
        client(1, "Acme");
        project(1, 1, "Site", 20);
        project(2, 1, "App", 0);
        TaskRecord site = db.getProject(1);
        site.setDuration(500);
        // Ten days plus a minute keeps the count at 10 despite the time that passes before the
        // screen reads it.
        site.setStopTime(System.currentTimeMillis() + 10L * 24 * 60 * 60 * 1000 + 60000);
        db.updateProject(site);
        task(1, 1, "Logo", 150);
        task(2, 1, "Icons", 30);
        ViewProject screen = viewProject(1);
        View root = screen.getWindow().getDecorView();
        assertEquals("Site", text(root, R.id.record_label));
        assertEquals("10", text(root, R.id.daysLeftText));
        // 150 + 30 minutes is 3h 0m, and 3 whole hours at rate 20 make $ 60.
        assertEquals("3h 0m", text(root, R.id.textView3));
        assertEquals("$ 60", text(root, R.id.textView5));
        assertEquals("Acme", text(root, R.id.clientText));
        // earnedText shows the project's duration value of 500, and textView13 shows its rate.
        assertEquals("$ 500", text(root, R.id.earnedText));
        assertEquals("$ 20", text(root, R.id.textView13));
        ListView tasks = screen.findViewById(R.id.lv_controller);
        assertEquals(2, tasks.getCount());
        // Tasks are listed newest first and numbered from 1, so task 2 "Icons" comes first.
        assertEquals("1.Icons", text(tasks.getAdapter().getView(0, null, tasks), R.id.entry_title));

        // On a task row, menu item 0 opens the edit dialog.
        longPress(tasks, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        idle();
        ((EditText) edit.findViewById(R.id.editTextMinutes)).setText("75");
        edit.findViewById(R.id.button4).performClick();
        assertTrue(edit.isShowing());
        assertEquals(30 * 60000, db.getTask(2).duration);
        ((EditText) edit.findViewById(R.id.taskNameField)).setText("Favicons");
        ((EditText) edit.findViewById(R.id.editTextHours)).setText("1");
        ((EditText) edit.findViewById(R.id.editTextMinutes)).setText("15");
        ((Spinner) edit.findViewById(R.id.projectSpinner)).setSelection(2);
        idle();
        edit.findViewById(R.id.button4).performClick();
        TimeEntry moved = db.getTask(2);
        assertEquals("Favicons", moved.title);
        assertEquals(75 * 60000, moved.duration);
        assertEquals(2, moved.startTime);
        // The moved task leaves this project's list.
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_controller)).getCount());

        // Menu item 1 deletes the task once the confirmation is accepted.
        longPress((ListView) screen.findViewById(R.id.lv_controller), 0, 1);
        TimerScreenTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, db.getTaskCountForProject(1));
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_controller)).getCount());

        screen.findViewById(R.id.reportButton).performClick();
        // The report button passes the project id as an int in "projectid".
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("projectid", -1));
        screen.findViewById(R.id.editButton).performClick();
        assertEquals(EditProject.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void daysLeftRowIsHiddenOncePastTheDeadline() {
        project(1, 0, "Old", 0);
        TaskRecord old = db.getProject(1);
        old.setStopTime(System.currentTimeMillis() - 1000);
        db.updateProject(old);
        // With a deadline already past, the due-date row is hidden.
        assertEquals(View.GONE, viewProject(1).findViewById(R.id.dueDateLayout).getVisibility());
    }

    @Test
    public void reportShowsWholeHoursDaysWorkedTaskCountAndTasksGroupedByDay() {
        project(1, 0, "Site", 0);
        task(1, 1, "Logo", 100);
        task(2, 1, "Icons", 50);
        task(3, 1, "Copy", 40);
        SQLiteDatabase sql = db.getWritableDatabase();
        // Moving task 3 to a fixed past day splits the report into two day groups.
        sql.execSQL("UPDATE tasks SET database_date = '2026-01-05 10:00:00' WHERE tk_id = 3");
        sql.close();
        ProjectReport report = Robolectric.buildActivity(ProjectReport.class,
                new Intent(app, ProjectReport.class).putExtra("projectid", Integer.valueOf(1))).setup().get();
        View root = report.getWindow().getDecorView();
        assertEquals("Site", text(root, R.id.tProjektIme));
        // 100 + 50 + 40 = 190 minutes is shown as 3 whole hours, worked on 2 days across 3 tasks.
        assertEquals("3", text(root, R.id.tProjektVreme));
        assertEquals("2", text(root, R.id.tDayCount));
        assertEquals("3", text(root, R.id.tTaskCount));
        ListView days = report.findViewById(R.id.lvTaskovi);
        View today = days.getAdapter().getView(0, null, days);
        // Today's group comes first: 100 + 50 minutes is 2h 30m, over two entries.
        assertEquals("2h 30m", text(today, R.id.itemTotalTime));
        assertEquals(2, ((ViewGroup) today.findViewById(R.id.entry_container)).getChildCount());
        // Passing today's row as the view to reuse checks that its entries are replaced, not added
        // to, leaving one entry.
        View older = days.getAdapter().getView(1, today, days);
        assertEquals("2026-01-05", text(older, R.id.itemName2));
        assertEquals(1, ((ViewGroup) older.findViewById(R.id.entry_container)).getChildCount());
        assertEquals("Copy", text(older, R.id.entryDescription));
    }
}
