/*
 * Binds a list of ChaXunProductEntity records to product rows in a list view. It uses the usual
 * view-holder reuse: getView inflates cx_item once, caches its child views in a ViewHolder stored
 * as the view's tag, and fills them on every call. The holder's fields are then set from the
 * entity at that position: heat stars, badge visibility, buyer count, name, price and a remote
 * logo. The adapter keeps the caller's list by reference, so changes to that list show up in
 * getCount and getView.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.utils.MyTextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChaXunAdapter extends BaseAdapter{
	private Context mcontext;
	private List<ChaXunProductEntity> data;
	
	public ChaXunAdapter(Context context, List<ChaXunProductEntity> mdata) {
		mcontext = context;
		data = mdata;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only for
		// freshly inflated rows.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(mcontext,R.layout.cx_item, null);
			vh.photo = (ImageView) convertView.findViewById(R.id.iv_cxitPhoto);
			vh.name = (TextView) convertView.findViewById(R.id.tv_sdName);
			vh.price = (TextView) convertView.findViewById(R.id.pprice);
			vh.number = (TextView) convertView.findViewById(R.id.nuber);
			vh.iv_hot1=(ImageView) convertView.findViewById(R.id.iv_hot1);
			vh.iv_hot2=(ImageView) convertView.findViewById(R.id.iv_hot2);
			vh.iv_hot3=(ImageView) convertView.findViewById(R.id.iv_hot3);
			vh.iv_hot4=(ImageView) convertView.findViewById(R.id.iv_hot4);
			vh.iv_hot5=(ImageView) convertView.findViewById(R.id.iv_hot5);
			vh.iv_green=(ImageView) convertView.findViewById(R.id.iv_green);
			vh.iv_jing=(ImageView) convertView.findViewById(R.id.iv_jing);
			vh.iv_new=(ImageView) convertView.findViewById(R.id.iv_new);
			vh.iv_te=(ImageView) convertView.findViewById(R.id.iv_te);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Each branch sets all five star images, because a recycled row may still show the other
		// state. The string "0" selects sh_11 and any other value selects sh_09. A null hot field
		// throws here, so entities must have it set.
		if (data.get(position).hot.equals("0")) {
			vh.iv_hot1.setImageResource(R.drawable.sh_11);
			vh.iv_hot2.setImageResource(R.drawable.sh_11);
			vh.iv_hot3.setImageResource(R.drawable.sh_11);
			vh.iv_hot4.setImageResource(R.drawable.sh_11);
			vh.iv_hot5.setImageResource(R.drawable.sh_11);
		}else {
			vh.iv_hot1.setImageResource(R.drawable.sh_09);
			vh.iv_hot2.setImageResource(R.drawable.sh_09);
			vh.iv_hot3.setImageResource(R.drawable.sh_09);
			vh.iv_hot4.setImageResource(R.drawable.sh_09);
			vh.iv_hot5.setImageResource(R.drawable.sh_09);
		}
		// Each badge is shown unless its flag string equals "0". Both branches set visibility
		// explicitly so that a reused row does not keep the previous product's badge.
		if (data.get(position).green.equals("0")) {
			vh.iv_green.setVisibility(View.GONE);
		}else {
			vh.iv_green.setVisibility(View.VISIBLE);
		}
		if (data.get(position).news.equals("0")) {
			vh.iv_new.setVisibility(View.GONE);
		}else {
			vh.iv_new.setVisibility(View.VISIBLE);
		}
		if (data.get(position).special.equals("0")) {
			vh.iv_te.setVisibility(View.GONE);
		}else {
			vh.iv_te.setVisibility(View.VISIBLE);
		}
		if (data.get(position).beautiful.equals("0")) {
			vh.iv_jing.setVisibility(View.GONE);
		}else {
			vh.iv_jing.setVisibility(View.VISIBLE);
		}
		
		// For example, a buyCount of "12" renders as (已有12人购买).
		vh.number.setText("(已有"+data.get(position).buyCount+"人购买)");
		vh.name.setText(data.get(position).productName);
		vh.price.setText("￥"+MyTextUtils.twoNumber(data.get(position).price));
		
		// The logo field is treated as a path relative to the shop host and appended to it.
		// ImageLoader loads the image asynchronously into the cached photo view.
		ImageLoader.getInstance().displayImage(
				"http://www.shop.example/" + data.get(position).logo, vh.photo);
		return convertView;
	}
	
	/**
	 * Caches the row's child views. It is filled once at inflation and read back through getTag on
	 * reuse.
	 */
	public class ViewHolder{
		ImageView photo;
		TextView name;
		TextView price;
		TextView number;
		ImageView iv_hot1,iv_hot2,iv_hot3,iv_hot4,iv_hot5;
		ImageView iv_green,iv_jing,iv_new,iv_te;
	}
}
