/*
 * Robolectric test of MainActivity's first launch. It checks the seeded default client and
 * project, the launch counter, the dialog shown on the first start, the time totals built from an
 * existing task and the starting view.
 */
package com.selretec.timemachineapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.Window;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's first start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchSeedsDefaultsCountsItAndShowsTotalsFromTasks() {
        Application app = RuntimeEnvironment.getApplication();
        TimeEntry task = new TimeEntry();
        task.endTime = 1;
        // 7,500,000 ms = 2 h 5 min, the "2h 5m" expected in the totals.
        task.duration = 7500000;
        // The task is inserted through a separate DatabaseHelper before the activity starts, and
        // the totals below show that the activity reads it.
        new DatabaseHelper(app).insertTask(task);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // First start seeds a client and a project under id 0.
        assertEquals("No Client", main.database.getClientName(0));
        assertEquals("Uncategorized Tasks", main.database.getProjectName(0));
        // "brojPokretanja" counts launches and is 1 after the first one.
        assertEquals(1, app.getSharedPreferences("TimeMachinePreferences", 0).getInt("brojPokretanja", 0));
        // A dialog with a title bar is showing on the first launch; the later-launch test in
        // TimerScreenTest expects none.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals("2h 5m", ((TextView) main.findViewById(R.id.tYear)).getText().toString());
        assertEquals("0h 0m", ((TextView) main.findViewById(R.id.tTotalMonth)).getText().toString());
        assertEquals("2h 5m", ((TextView) main.findViewById(R.id.tTotalYear)).getText().toString());
        assertEquals("2h 5m", ((TextView) main.findViewById(R.id.tYearYear)).getText().toString());
        // The view switcher starts on the llKlijenti panel.
        assertEquals(R.id.llKlijenti, ((ViewSwitcher) main.findViewById(R.id.viewFlipper)).getCurrentView().getId());
    }
}
