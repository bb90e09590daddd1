/*
 * Confirm handler for deleting the entry at project.deleteIndex: removes it from the database by
 * its endTime, then from the lists, resets the index to -1 and reloads the project.
 */
package com.selretec.timemachineapp;

import android.content.DialogInterface;

final class DeleteEntryListener implements
		DialogInterface.OnClickListener {
		
		final ViewProject project;
		
		DeleteEntryListener(ViewProject project) {
			this.project = project;
		}
		
		public final void onClick(DialogInterface dialog, int id) {
			Long timestamp = ((TimeEntry) project.taskItems.get(project.deleteIndex)).endTime;

            project.db.deleteTask(timestamp);
			// taskItems and taskIds are removed at the same index so the two lists stay aligned.
			project.taskItems.remove(project.deleteIndex);
            project.taskIds.remove(project.deleteIndex);
			project.adapter.notifyDataSetChanged();
			project.deleteIndex = -1;
			project.loadProject();
		}
	}
