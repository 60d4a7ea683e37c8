/*
 * Grid adapter that shows one image per position. The row count comes from values through
 * ArrayAdapter. getView inflates gridview_row and sets the icon at the same index, with no text
 * set.
 */
package com.mobile.spacerecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class MenuArrayAdapterRecharge extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	private final Integer[] valuesimages;

	public MenuArrayAdapterRecharge(Context context, String[] values,Integer[] valuesimages) {
		super(context, R.layout.gridview_row, values);
		this.context = context;
		this.values = values;
		this.valuesimages = valuesimages;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.gridview_row, parent, false);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.imageViewrecharge);
	    // The row count follows values, so valuesimages must be at least as long as values or this
	    // index throws.
	    imageView.setImageResource(valuesimages[position]);
		
		return rowView;
	}


}
