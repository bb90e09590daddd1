/*
 * A dialog button handler for ListaBaza that only cancels the dialog and deletes nothing.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class ListaBazaCancelListener
    implements android.content.DialogInterface.OnClickListener
{
	
	final ListaBaza listabaza;

  ListaBazaCancelListener(ListaBaza listabaza1)
  {
      listabaza = listabaza1;
  }

public final void onClick(DialogInterface dialoginterface, int i)
{
    dialoginterface.cancel();
}
}
