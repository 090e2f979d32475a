/*
 * Binds each SystemMessageEntity to an xt_not_item row showing its title and createTime.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaren.handkerchief.R;

import java.util.List;

/**
 * Lists system notices: title and time.
 */
public class SystemMessageAdapter extends BaseAdapter {
	private Context mcontext;
	private List<SystemMessageEntity> data;

	public SystemMessageAdapter(Context context, List<SystemMessageEntity> mdata) {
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// There is no holder, so each bind looks up both TextViews again. Both texts are always
		// overwritten, so a recycled row keeps nothing stale.
		if (view == null) {
			view = View.inflate(mcontext, R.layout.xt_not_item, null);
		}
		((TextView) view.findViewById(R.id.tv_xttzName)).setText(data.get(position).title);
		((TextView) view.findViewById(R.id.tv_xttzTime)).setText(data.get(position).createTime);
		return view;
	}
}
