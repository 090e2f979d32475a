/*
 * Binds YongJinMingXiEntity records to yjmx_item rows with title, amount and date. A ViewHolder
 * kept in the row's tag spares repeated lookups of the three TextViews.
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
 * Lists commission records: title, amount in 元 and date (the twin of LiangPiaoDetailAdapter).
 */
public class YongJinMingXiAdapter extends BaseAdapter {
	private Context mcontext;
	private List<YongJinMingXiEntity> data;

	public YongJinMingXiAdapter(Context context, List<YongJinMingXiEntity> mdata) {
		this.mcontext = context;
		this.data = mdata;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			vh = new ViewHolder();
			view = View.inflate(mcontext, R.layout.yjmx_item, null);
			vh.title = (TextView) view.findViewById(R.id.tv_yjmxTitle);
			vh.price = (TextView) view.findViewById(R.id.tv_yjmxjiFen);
			vh.date = (TextView) view.findViewById(R.id.tv_yjmxdate);
			// The tag carries the holder to the else branch when the ListView hands this row back.
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		vh.title.setText(data.get(position).recordName);
		// Every record is shown as income, whatever it is: number "5.5" becomes "+5.5元".
		vh.price.setText("+" + data.get(position).number + "元");
		vh.date.setText(data.get(position).createTime);
		return view;
	}

	public class ViewHolder {
		TextView title;
		TextView price;
		TextView date;
	}
}
