/*
 * The confirm handler of a ListaBaza dialog, which runs one delete.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class ListaBazaOkListener
    implements android.content.DialogInterface.OnClickListener
{
	
	final ListaBaza listabaza;

  ListaBazaOkListener(ListaBaza listabaza1)
  {
      listabaza = listabaza1;
  }

public final void onClick(DialogInterface dialoginterface, int j)
{
    // Only the exact string "Clients" deletes a client; any other value, including empty, deletes
    // a project.
    if(listabaza.listaKojuPunimo.contentEquals("Clients"))
        listabaza.deleteClient();
    else
        listabaza.deleteProject();
}
}
