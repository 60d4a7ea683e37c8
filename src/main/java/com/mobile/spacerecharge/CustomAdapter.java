/*
 * Spinner adapter that pairs each label with a drawable id from a parallel array by index. The
 * closed spinner reuses the standard text view, styled black with a width cap, while each
 * drop-down row is inflated from spinnerimage with its text and icon. The image array must have an
 * entry for every label position.
 */
package com.mobile.spacerecharge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapter extends ArrayAdapter<String> {
	private Typeface tf;
	private String[] data;
	public Integer[] res;
	private Context activity;

	LayoutInflater inflater;

	public CustomAdapter(Context cont, int textViewResourceId,
			String[] objects, Integer[] mobileproviderarrayimages2) {
		super(cont, textViewResourceId, objects);

		activity = cont;
		this.data = objects;
		res = mobileproviderarrayimages2;
		inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView v = (TextView) super.getView(position, convertView, parent);
		v.setTypeface(tf);
		v.setMaxWidth(110);
		v.setPadding(0, 5, 0, 5);
		v.setTextColor(Color.parseColor("#000000"));
		return v;

	}

	/**
	 * Inflates a new row on every call without using convertView, and indexes both arrays by
	 * position, so a shorter image array throws for the missing positions.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		View row = inflater.inflate(R.layout.spinnerimage, parent, false);
		String temp = data[position];
		Integer tempimageid = res[position];

		TextView sub = (TextView) row.findViewById(R.id.spinnerTarget1);
		ImageView img = (ImageView) row.findViewById(R.id.imageView11);

		sub.setText(temp);
		
		// The Integer is unboxed for this comparison, so a null entry throws; an id of 0 hides the
		// icon with INVISIBLE, which keeps its space so the text stays aligned.
		if(tempimageid!=0){
			img.setImageResource(tempimageid);
		}
		else{
			img.setVisibility(View.INVISIBLE);
		}
		
		return row;
	}
}
