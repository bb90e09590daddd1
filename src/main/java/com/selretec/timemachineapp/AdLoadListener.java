/*
 * Handles two ad callbacks from the implemented interface, and once MainActivity.brojPokretanja is
 * above 5 it loads a fresh AdRequest into the activity's adView as a fallback.
 */
package com.selretec.timemachineapp;

import android.util.Log;

import com.google.ads.AdRequest;

final class AdLoadListener
    implements com.aqrxonxyev.bafgujurrf123003.c
{
final MainActivity mainActivity;

AdLoadListener(MainActivity mainactivity)
  {
      mainActivity = mainactivity;
  }

  public final void a()
  {
      Log.v("Airpush TM","AD ERROR");
      // Only a() clears wallView; b() leaves it as it was.
      mainActivity.wallView = null;
      if(MainActivity.brojPokretanja.intValue()>5){
        mainActivity.adView.loadAd(new AdRequest());
      }
  }

  public final void b()
  {
      Log.v("Airpush TM","AD NOT AVAILABLE");
      if(MainActivity.brojPokretanja.intValue()>5){
        mainActivity.adView.loadAd(new AdRequest());
      }
  }
}
