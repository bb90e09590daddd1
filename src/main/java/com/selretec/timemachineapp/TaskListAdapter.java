package com.selretec.timemachineapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for TaskRecord rows, inflated from listitem2.
 */
public final class TaskListAdapter extends BaseAdapter {

	private List items;
	private TimeFormatter formatter = new TimeFormatter();
	
	Context context;

	
	/**
	 * Leaves items and context null; getCount and getView need both.
	 */
	public TaskListAdapter() {}

	public TaskListAdapter(List items, Context context) {
		this.items = items; 
		this.context = context;
	}
	
	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}
	
	/*
	
	convertView	View: The old view to reuse, if possible. Note: You should check that 
				this view is non-null and of an appropriate type before using. 
				If it is not possible to convert this view to display the correct 
				data, this method can create a new view. Heterogeneous lists can 
				specify their number of view types, so that this View is always 
				of the right type (see getViewTypeCount() and getItemViewType(int)).
	*/

	public final View getView(int position, View convertView, ViewGroup parent) {
		// Reuse the recycled row when one is given; inflate only when there is none. The null root
		// means the layout params of the XML root are not applied.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.listitem2, null);
		}
		
		TextView taskName = (TextView)convertView.findViewById(R.id.task_name);
		taskName.setTypeface(FontCache.getTypeface(parent.getContext(),FontCache.lightFontPath));
		TextView taskClient = (TextView)convertView.findViewById(R.id.task_client);
		taskClient.setTypeface(FontCache.getTypeface(parent.getContext(),FontCache.lightFontPath));
		TextView taskDuration = (TextView)convertView.findViewById(R.id.task_duration);
		TextView taskDate = (TextView)convertView.findViewById(R.id.task_date);
		taskDate.setTypeface(FontCache.getTypeface(parent.getContext(),FontCache.lightFontPath));


		// Every item must be a TaskRecord, or this cast throws.
		TaskRecord task = (TaskRecord)(items.get(position));
		// Rows are numbered from 1.
		taskName.setText((position+1)+". "+task.getName());
		taskClient.setText("Client: "+task.getClient());
		// Shows paused millis with unwrapped hours, for example 90,000,000 ms gives "25h 0m".
		taskDuration.setText(formatter.formatTotalHoursMinutes(task.getPausedMillis()));
		taskDate.setText("Date started: "+formatter.formatDate(task.getCreatedAt()));
	
		return convertView;
	}
}
