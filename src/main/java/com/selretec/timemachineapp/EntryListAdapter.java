package com.selretec.timemachineapp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * List adapter for TimeEntry rows, inflated from listitem3.
 */
public final class EntryListAdapter extends BaseAdapter {

	private List items;
	private TimeFormatter formatter = new TimeFormatter();
	
	Context context;

	
	public EntryListAdapter() {}

	public EntryListAdapter(List items, Context context) {
		this.items = items; 
		// Reverses the caller's own list in place. The caller sees the new order, and a second
		// adapter built on the same list flips it back.
		Collections.reverse(this.items);
		this.context = context;
	}
	
	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the id.
	 */
	public final long getItemId(int position) {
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
		// Reuse the recycled row; inflate only when none is given.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.listitem3, null);
		}

        TimeEntry entry = (TimeEntry)(items.get(position));

        // Fetched once per row and shared by the date and time views.
        Typeface lightFont = FontCache.getTypeface(parent.getContext(),FontCache.lightFontPath);

		TextView entryTitle = (TextView)convertView.findViewById(R.id.entry_title);
		// Numbering starts at 1 in the reversed order, so the last original entry is shown as 1.
		entryTitle.setText((position + 1) + "." + entry.title);
        TextView entryDuration = (TextView)convertView.findViewById(R.id.entry_duration);
        entryDuration.setText("" + formatter.formatTotalHoursMinutes(entry.duration));

		TextView entryDate = (TextView)convertView.findViewById(R.id.entry_date);
         entryDate.setTypeface(lightFont);
		entryDate.setText("Date: " + formatter.formatDate(entry.date));
        TextView entryTime = (TextView)convertView.findViewById(R.id.entry_time);
        entryTime.setTypeface(lightFont);
		// Both the date and the start time are formatted from entry.date.
		entryTime.setText("Start time: "+formatter.formatTime(entry.date));
	
		return convertView;
	}
}
