/*
 * Binds XiaoFeiJiLuEntity records to xfjl_item rows with title, signed amount and date. A
 * ViewHolder saved as the row's tag means the three TextViews are looked up once per inflated row,
 * not on every bind.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.add.XiaoFeiJiLuEntity;

import java.util.List;

/**
 * Lists consumption records: title, amount signed by type ("0" +, "1" -) in 元, and date.
 */
public class XiaoFeiJiLuAdapter extends BaseAdapter {
	private Context mcontext;
	private List<XiaoFeiJiLuEntity> data;

	public XiaoFeiJiLuAdapter(Context context, List<XiaoFeiJiLuEntity> mdata) {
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
			view = View.inflate(mcontext, R.layout.xfjl_item, null);
			vh.title = (TextView) view.findViewById(R.id.tv_xfjlTitle);
			vh.price = (TextView) view.findViewById(R.id.tv_jiFen);
			vh.date = (TextView) view.findViewById(R.id.tv_date);
			// The holder stored here is what the else branch reads back when the row is reused.
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		XiaoFeiJiLuEntity e = data.get(position);
		vh.title.setText(e.recordName);
		// Only type "0" gets "+". Type "1", any other value or null gets "-", so type "1" with
		// number "20" shows "-20元".
		vh.price.setText(("0".equals(e.type) ? "+" : "-") + e.number + "元");
		vh.date.setText(e.createTime);
		return view;
	}

	public class ViewHolder {
		TextView title;
		TextView price;
		TextView date;
	}
}
