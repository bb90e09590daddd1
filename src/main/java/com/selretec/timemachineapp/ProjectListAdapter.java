package com.selretec.timemachineapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for Client rows, inflated from listitem.
 */
public final class ProjectListAdapter extends BaseAdapter {

	private List items;
	
	Boolean selected = false;
	
	Context context;

	
	public ProjectListAdapter() {}

	public ProjectListAdapter(List items, Context context) {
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
		// The position doubles as the id.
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
			convertView = vi.inflate(R.layout.listitem, null);
		}
		
		TextView clientName = (TextView)convertView.findViewById(R.id.list_item_name);
        TextView projectCount = (TextView)convertView.findViewById(R.id.list_item_items_count);


		// Every item must be a Client, or this cast throws.
		Client client = (Client)(items.get(position));
		clientName.setText(client.name);
        // Shows the number of projects, or 0 when projectIds is null.
        projectCount.setText(""+ (client.projectIds != null ? client.projectIds.size() : 0));
	
		return convertView;
	}
}
