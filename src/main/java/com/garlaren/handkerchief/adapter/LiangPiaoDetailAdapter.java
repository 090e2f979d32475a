/*
 * Lists records, one row each, showing the record name, its creation time and a signed amount
 * followed by 粮票. Rows reuse a ViewHolder stored in the view's tag, so the three TextView lookups
 * happen only when a new row is inflated.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaren.handkerchief.R;

import java.util.List;

public class LiangPiaoDetailAdapter extends BaseAdapter {
	private Context mcontext;
	private List<LiangPiaoDetailEntity> data;

	public LiangPiaoDetailAdapter(Context context,
			List<LiangPiaoDetailEntity> mdata) {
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder vh;
		// A new row gets its holder built and stored in the tag; a recycled row reads the holder
		// back from the tag.
		if (view == null) {
			vh = new ViewHolder();
			view = View.inflate(mcontext, R.layout.yjmx_item, null);
			vh.title=(TextView) view.findViewById(R.id.tv_yjmxTitle);
			vh.price=(TextView) view.findViewById(R.id.tv_yjmxjiFen);
			vh.date=(TextView) view.findViewById(R.id.tv_yjmxdate);
			view.setTag(vh);
		}
			
		else {
			vh = (ViewHolder) view.getTag();
		}

		// type is parsed as an integer: 0 puts a plus before number and 1 puts a minus, so number
		// 20 with type 1 shows "-20粮票". Any other integer leaves the price text as the recycled
		// row last set it, and a non-numeric type throws NumberFormatException.
		switch (Integer.parseInt(data.get(position).type)) {
		case 0:
			vh.price.setText("+" + data.get(position).number + "粮票");

			break;
		case 1:
			vh.price.setText("-" + data.get(position).number + "粮票");

		default:
			break;
		}
		vh.title.setText(data.get(position).recordName);
		vh.date.setText(data.get(position).createTime);
		return view;
	}

	public class ViewHolder {
		TextView title;
		TextView price;
		TextView date;
	}
}
