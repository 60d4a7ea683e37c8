/*
 * Adapter for drawer list rows built from two parallel arrays. The count and the items come from
 * the title array, and item ids are the positions. Each getView call inflates drawer_list_item and
 * fills its title and icon for that position.
 */
package com.mobile.spacerecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuListAdapter extends BaseAdapter{
	// Declare Variables
	Context context;
	String[] mTitle;
	/**
	 * Icon resource ids, matched to mTitle by index; this array must be at least as long as
	 * mTitle.
	 */
	int[] mIcon;

	/**
	 * Fetched again in every getView call, so the field carries nothing between calls.
	 */
	LayoutInflater inflater;
	
	public MenuListAdapter(Context context, String[] title, int[] icon) {
		this.context = context;
		this.mTitle = title;
		this.mIcon = icon;
	
	}

	@Override
	public int getCount() {
		return mTitle.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the title text itself. getItemId returns the position, so ids run from 0 to
		// count-1.
		return mTitle[position];
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Declare Variables
		TextView txttitle;
		ImageView imgIcon;
		

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row on every call; attachToRoot false leaves adding it to the list.
		View itemView = inflater.inflate(R.layout.drawer_list_item, parent, false);

		// Locate the TextViews in drawer_list_item.xml
		txttitle = (TextView) itemView.findViewById(R.id.title);

		// Locate the ImageView in drawer_list_item.xml
		imgIcon = (ImageView) itemView.findViewById(R.id.icon);

		// Set the results into TextViews
		txttitle.setText(mTitle[position]);
		// Set the results into ImageView
		imgIcon.setImageResource(mIcon[position]);

		
		
		return itemView;
	}

}
