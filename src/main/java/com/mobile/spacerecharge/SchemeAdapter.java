/*
 * Backs a spinner of SchemeBean items, drawing each row, closed or opened, with the item's
 * getSname text.
 */
package com.mobile.spacerecharge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SchemeAdapter extends ArrayAdapter<SchemeBean>
{
	private List<SchemeBean> data;

	public SchemeAdapter(Context context, int textViewResourceId, List<SchemeBean> objects)
	{
		super(context, textViewResourceId, objects);
		// The list the base adapter was given is kept, so a position passed to getView indexes it
		// directly.
		this.data = objects;
	}

	// Shows the selected item when the list is closed
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the row from textViewResourceId; the cast needs that
		// layout's root to be a TextView, and its default text is then replaced with the name.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(data.get(position).getSname());
		return row;
	}

	// This for every item in the drop-down list
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getDropDownView(position, convertView, parent);
		row.setText(data.get(position).getSname());
		return row;
	}
}
