/*
 * Shows a list of plain strings, such as hot city names, as single-text rows inflated from
 * city_hot. getView reuses rows through a MyHolder stored as the view's tag. The constructor
 * replaces the default empty list with the caller's list, so a null argument would fail in
 * getCount.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaren.handkerchief.R;

import java.util.ArrayList;
import java.util.List;

public class HotCityAdapter extends BaseAdapter {

	private List<String> list = new ArrayList<String>();
	private Context context;

	public HotCityAdapter(Context context, List<String> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return list.size();
	}

	@Override
	public final Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		if (convertView == null) {
			myHolder = new MyHolder();
			convertView = View.inflate(context, R.layout.city_hot,null);
			// The tag is set before the TextView lookup. This works because the tag holds the same
			// holder object that is filled on the next line.
			convertView.setTag(myHolder);
			myHolder.textView = (TextView) convertView.findViewById(R.id.tv_title);
		}else {
			myHolder = (MyHolder) convertView.getTag();
		}
		myHolder.textView.setText(list.get(position));
		return convertView;
	}

	private final class MyHolder {
		TextView textView;
	}

}
