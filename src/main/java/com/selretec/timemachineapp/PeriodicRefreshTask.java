/*
 * Calls MainActivity.switchView, then posts itself again on the activity handler, repeating every
 * ten seconds.
 */
package com.selretec.timemachineapp;

final class PeriodicRefreshTask
    implements Runnable
{

  PeriodicRefreshTask(MainActivity mainactivity)
  {
      mainActivity = mainactivity;
  }

  public final void run()
  {
      mainActivity.switchView();
      mainActivity.handler.postDelayed(this, 10000L);
  }

     final MainActivity mainActivity;
}
