/*
 * Grid adapter over parallel arrays of labels and icon resource ids. An empty gate string shows
 * each label with its icon; any other gate shows the label alone in larger text.
 */
package com.mobile.spacerecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	private final Integer[] valuesimages;
	/**
	 * Chooses the row style in getView. An empty value, compared with case ignored, shows icons;
	 * anything else hides them. It must be non-null, since equalsIgnoreCase is called on it.
	 */
	private final String gate;

	public MenuArrayAdapter(Context context, String[] values,Integer[] valuesimages, String gate) {
		super(context, R.layout.gridview_rowutil, values);
		this.context = context;
		this.values = values;
		this.valuesimages = valuesimages;
		this.gate = gate;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call. parent supplies the layout params, while
		// attachToRoot false leaves the attaching to the grid.
		View rowView = inflater.inflate(R.layout.gridview_rowutil, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.textViewgrid);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.imageViewrecharge);
		textView.setText(values[position]);
		if (gate.equalsIgnoreCase("")) {
			// valuesimages needs an entry for every index of values, or this throws
			// ArrayIndexOutOfBoundsException.
			imageView.setImageResource(valuesimages[position]);
		} else {
			imageView.setVisibility(View.GONE);
			// setTextSize(float) takes scaled pixels, so this is 18sp.
			textView.setTextSize((float) 18);
		}
		return rowView;
	}

}
