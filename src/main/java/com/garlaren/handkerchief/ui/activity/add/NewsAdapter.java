/*
 * Binds NewMesageEntity items to rows of R.layout.new_message_item, putting each item's name in
 * NewsTitle and its createTime in NewsTime. The adapter keeps the caller's list and reads it
 * directly on every call.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaren.handkerchief.R;

import java.util.List;

/**
 * Lists news articles: title and time.
 */
public class NewsAdapter extends BaseAdapter {
	private Context mcontext;
	private List<NewMesageEntity> data;

	public NewsAdapter(Context context, List<NewMesageEntity> mdata) {
		this.mcontext = context;
		this.data = mdata;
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
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is, and both text fields are overwritten below, so no old
		// values remain.
		if (view == null) {
			view = View.inflate(mcontext, R.layout.new_message_item, null);
		}
		((TextView) view.findViewById(R.id.NewsTitle)).setText(data.get(position).name);
		((TextView) view.findViewById(R.id.NewsTime)).setText(data.get(position).createTime);
		return view;
	}
}
