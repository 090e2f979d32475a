/*
 * Shows CityModel search results as one row per city, with only its name. The adapter reads the
 * caller's list directly, so that list's current contents decide the count and each row.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.CityModel;

import java.util.List;

/** 城市搜索结果 */
public class FindAdapter extends BaseAdapter {
	private Context context;
	private List<CityModel> list;

	public FindAdapter(Context context, List<CityModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the ListView offers no recycled view. The name is set on
		// every call, so a reused row shows its new city.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.find_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_findName)).setText(list.get(position).city);
		return convertView;
	}
}
