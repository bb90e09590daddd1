/*
 * A list adapter that draws each ProjectSummary as a row with its name and total time, plus one
 * nested line per TimeEntry. Each nested line has a bar that animates to that entry's share of the
 * total. items is the list behind both getCount and getView. getItem and getItemId return fixed
 * placeholders, so only getView reads rows, by position.
 */
package com.selretec.timemachineapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class EntryListAdapter2 extends BaseAdapter {
	int mode;

	DatabaseHelper helper;

	TimeFormatter formatter;

	public EntryListAdapter2(List items, Context context, int mode) {
		this.items = items;
		this.context = context;
		this.mode = mode;
		helper = new DatabaseHelper(context);
		formatter = new TimeFormatter();
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		// Always null; getView takes rows from items directly.
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled view is reused and filled again, its old entries removed.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.summary_item_layout, null);
		}
			// Each element must be a ProjectSummary, or this cast throws ClassCastException.
			ProjectSummary summary = (ProjectSummary) items.get(position);
			List entries = summary.entries;
			TextView itemName = (TextView) convertView.findViewById(R.id.itemName2);
			itemName.setText(summary.name);
			TextView itemTotalTime = (TextView) convertView
					.findViewById(R.id.itemTotalTime);
			itemTotalTime.setText(TimeFormatter
					.formatTotalHoursMinutes(summary.getTotalDuration()));
			LinearLayout entryContainer = (LinearLayout) convertView
					.findViewById(R.id.entry_container);
			entryContainer.removeAllViews();
			// A null entries list leaves the row with only its header and an empty container.
			if (entries != null) {
				for (int j = 0; j < entries.size(); j++) {
					View entryView = inflater.inflate(
							R.layout.timeentry_item_layout_v2, null);
					TextView entryNumber = (TextView) entryView
							.findViewById(R.id.itemID);
					TextView entryDescription = (TextView) entryView
							.findViewById(R.id.entryDescription);
					TextView entryTotalTime = (TextView) entryView
							.findViewById(R.id.entryTotalTime);
					ImageView bar = (ImageView) entryView
							.findViewById(R.id.statboja);
					// The displayed numbers start at 1.
					entryNumber.setText(String.valueOf(j + 1));
					entryDescription.setText(((TimeEntry) entries.get(j)).title);
					entryTotalTime
							.setText(TimeFormatter
									.formatTotalHoursMinutes(((TimeEntry) entries
											.get(j)).duration));
					entryContainer.addView(entryView);
					// Bar width is the entry's share of the project's total time
					float share = (float) ((TimeEntry) entries.get(j)).duration
							/ summary.getTotalDuration();
					// Example: entries of 30 and 90 minutes under a 120-minute total scale to 0.25
					// and 0.75. A zero total gives NaN or Infinity from float division, not an
					// exception.
					ScaleAnimation scaleanimation = new ScaleAnimation(0.0F, share,
							1.0F, 1.0F);
					scaleanimation.setDuration(1000L);
					// Fill-after holds the bar at its scaled width after the one-second animation
					// ends, instead of letting it snap back to full width.
					scaleanimation.setFillAfter(true);
					bar.setAnimation(scaleanimation);
					scaleanimation.start();
				}

			}
		return convertView;
	}

	/**
	 * Rows behind the adapter; every element is cast to ProjectSummary.
	 */
	List items;

	Context context;
}
