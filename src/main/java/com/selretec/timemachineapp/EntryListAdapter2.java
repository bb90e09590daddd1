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

	public final Object getItem(int i) {
		return null;
	}

	public final long getItemId(int i) {
		return 0L;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		LayoutInflater layoutinflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled view is reused and filled again, its old entries removed.
		if (view == null) {
			view = layoutinflater.inflate(R.layout.summary_item_layout, null);
		}
			ProjectSummary projectsummary = (ProjectSummary) items.get(i);
			List list = projectsummary.entries;
			TextView textview = (TextView) view.findViewById(R.id.itemName2);
			textview.setText(projectsummary.name);
			TextView textview1 = (TextView) view
					.findViewById(R.id.itemTotalTime);
			textview1.setText(TimeFormatter
					.formatTotalHoursMinutes(projectsummary.getTotalDuration()));
			LinearLayout linearlayout = (LinearLayout) view
					.findViewById(R.id.entry_container);
			linearlayout.removeAllViews();
			if (list != null) {
				for (int j = 0; j < list.size(); j++) {
					View view1 = layoutinflater.inflate(
							R.layout.timeentry_item_layout_v2, null);
					TextView textview2 = (TextView) view1
							.findViewById(R.id.itemID);
					TextView textview3 = (TextView) view1
							.findViewById(R.id.entryDescription);
					TextView textview4 = (TextView) view1
							.findViewById(R.id.entryTotalTime);
					ImageView imageview = (ImageView) view1
							.findViewById(R.id.statboja);
					// Entries are numbered from 1 in list order.
					textview2.setText(String.valueOf(j + 1));
					textview3.setText(((TimeEntry) list.get(j)).title);
					textview4
							.setText(TimeFormatter
									.formatTotalHoursMinutes(((TimeEntry) list
											.get(j)).duration));
					linearlayout.addView(view1);
					// Bar width is the entry's share of the project's total time
					float f = (float) ((TimeEntry) list.get(j)).duration
							/ projectsummary.getTotalDuration();
					// Only the X scale animates, from 0 to the share, while the height stays at 1.
					ScaleAnimation scaleanimation = new ScaleAnimation(0.0F, f,
							1.0F, 1.0F);
					scaleanimation.setDuration(1000L);
					// Without fill-after, the bar would snap back to full width when the animation
					// ends.
					scaleanimation.setFillAfter(true);
					imageview.setAnimation(scaleanimation);
					scaleanimation.start();
				}

			}
		return view;
	}

	List items;

	Context context;
}
