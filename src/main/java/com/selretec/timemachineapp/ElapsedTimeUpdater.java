/*
 * Keeps MainActivity's elapsedMillis, time display and statusView in step with the wall clock.
 */
package com.selretec.timemachineapp;

final class ElapsedTimeUpdater
    implements Runnable
{
	
	final MainActivity mainActivity;

  ElapsedTimeUpdater(MainActivity mainactivity)
  {
      mainActivity = mainactivity;
  }

  // Refreshes the elapsed time once per second
  public final void run()
  {
      // The value comes from the clock instead of adding 1000 each run, so a late post does not
      // cause drift: a start of 10000 and a now of 75000 give 65000.
      mainActivity.elapsedMillis = System.currentTimeMillis() - mainActivity.sessionStart;
      MainActivity.updateTimeDisplay(mainActivity, mainActivity.elapsedMillis);
      mainActivity.statusView.setText(String.valueOf(mainActivity.elapsedMillis));
      mainActivity.handler.postDelayed(this, 1000L);
  }
}
