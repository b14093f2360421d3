/*
 * Adapter giving a grid one UserInfoTopInfo tile per map in its list; each map is handed to its
 * tile as the content, and item ids are simply the positions.
 */
package com.evnotro.jimi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.itemview.UserInfoTopInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tiles of a profile's grid: each one an icon on its colour with a text (UserInfoTopInfo).
 */
public class GridAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	public GridAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void clear() {
		data.clear();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, and neither this method nor clear calls
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<HashMap<String, Object>> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, so the inflated layout's root must be a UserInfoTopInfo
		// for the cast to hold; setContent then replaces whatever the tile showed before.
		UserInfoTopInfo tile = (UserInfoTopInfo) (convertView != null ? convertView : inflater
				.inflate(R.layout.user_info_grid_item, parent, false));
		tile.setContent(data.get(position));
		return tile;
	}
}
