/*
 * Declares a TabActivity subclass that adds no behaviour of its own.
 */
package com.selretec.timemachineapp;

import android.app.TabActivity;

public class TabMain extends TabActivity {

}
