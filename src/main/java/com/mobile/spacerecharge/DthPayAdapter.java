/*
 * Lets a spinner list DthPayBean items by their dpname, both when closed and in the open list,
 * instead of ArrayAdapter's default toString text. Both methods reuse the superclass row and only
 * replace its text, so the layout given as textViewResourceId must have a TextView as its root.
 */
package com.mobile.spacerecharge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DthPayAdapter extends ArrayAdapter<DthPayBean>
{
	private List<DthPayBean> data;

	public DthPayAdapter(Context context, int textViewResourceId, List<DthPayBean> objects)
	{
		super(context, textViewResourceId, objects);
		this.data = objects;
	}

	// Shows the selected item when the list is closed
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(data.get(position).getDpname());
		return row;
	}

	// This for every item in the drop-down list
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getDropDownView(position, convertView, parent);
		row.setText(data.get(position).getDpname());
		return row;
	}
}
