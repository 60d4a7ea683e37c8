/*
 * Feeds a spinner with BankBean items and shows each item's bank name instead of the toString text
 * ArrayAdapter would show by default. The closed spinner reuses ArrayAdapter's own row and colours
 * it black. Open drop-down rows are built from the spinnertitle layout by getCustomView.
 */
package com.mobile.spacerecharge;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class BankAdapter extends ArrayAdapter<BankBean>
{
	private Context activity;
	private List<BankBean> data;
	LayoutInflater inflater;

	public BankAdapter(Context context, int textViewResourceId, List<BankBean> objects)
	{
		super(context, textViewResourceId, objects);
		this.activity = context;
		this.data = objects;
		// The inflater is fetched once here and used for every drop-down row.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	// Shows the selected item when the list is closed
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass row is cast to TextView, so the layout named by textViewResourceId must
		// have a TextView as its root.
		TextView row = (TextView) super.getView(position, convertView, parent);

		/* Set the selected data */
		row.setTextColor(Color.parseColor("#000000"));
		row.setText(data.get(position).getBankName());
		return row;
	}

	// This for every item in the drop-down list
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new spinnertitle row; attachToRoot false leaves it to the spinner
		// to add the row to its parent.
		View row = inflater.inflate(R.layout.spinnertitle, parent, false);

		String item = data.get(position).getBankName();

		TextView operator_name = (TextView) row.findViewById(R.id.spinnerTargetttl);
		operator_name.setText(item);

		return row;
	}
}
