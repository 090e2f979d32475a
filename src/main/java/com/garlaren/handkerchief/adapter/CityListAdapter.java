/*
 * Adapts a list of CityModel records into city rows, each with an initial-letter header. The
 * constructor sorts the caller's list in place by cityKey, ignoring case. If cityid is non-empty,
 * it narrows that same list to the single city at that one-based position in the sorted order.
 * getView shows a letter header only on the first city of each key run. onClick opens
 * SelectAreaActivity for the city at mPosition, which is the position most recently bound by
 * getView.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.CityModel;
import com.garlaren.handkerchief.ui.activity.select.SelectAreaActivity;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 
 * @description 城市列表适配器
 * 
 */
public class CityListAdapter extends BaseAdapter implements OnClickListener {
	public CityListAdapter(Context context, List<CityModel> cityModelList, String cityid, TextView tv_current_city1) {
		this.context = context;
		tv_current_city=tv_current_city1;
		collator = Collator.getInstance(Locale.CHINA); 
		mCityid=cityid;
		mCityModelList=cityModelList;
		Collections.sort(cityModelList, new Comparator<CityModel>() {
			public int compare(CityModel o1, CityModel o2) {
				return o1.cityKey.compareToIgnoreCase(o2.cityKey);
			}

		});
		// cityid must be non-null and, when non-empty, a decimal number. For example, with 10
		// sorted cities and cityid "3", get(2) is chosen and the caller's list is cleared down to
		// that one city. A value above the list size leaves city null, the list unchanged and
		// cityname null.
		if (!mCityid.equals("")) {
			if (mCityModelList.size()>=Integer.parseInt(mCityid)) {
				city = mCityModelList.get(Integer.parseInt(mCityid)-1);
			}
			if (city!=null) {
				mCityModelList.clear();
				mCityModelList.add(city);
				cityname=new String[mCityModelList.size()];
				cityname[0]=city.getCity();
			}
		}else {
			// With no cityid, cityname mirrors every city name in sorted order. An empty list
			// leaves it null.
			if (mCityModelList!=null && mCityModelList.size()>0) {
				cityname=new String[mCityModelList.size()];
				for (int i = 0; i < mCityModelList.size(); i++) {
					cityname[i]=mCityModelList.get(i).getCity();
				}
			}
		}
	}
	
	Comparator<Object> collator;
	private Context context;
	TextView tv_current_city;
	String mCityid;
	private boolean	flag	= false;
	public int mPosition;
	List<CityModel> mCityModelList;
	String[] cityname;
	CityModel city;
	
	@Override
	public int getCount() {
		return mCityModelList.size();
	}

	@Override
	public CityModel getItem(int arg0) {
		return mCityModelList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This overwrites the city field set by the constructor, and mPosition tracks the last
		// bound row for onClick.
		city= mCityModelList.get(position);
		mPosition=position;
		if (convertView ==null) {
			convertView=View.inflate(context, R.layout.city_list_city, null);
		}
			ViewHolder holder=ViewHolder.getHolder(convertView);
			
				String letter = city.cityKey;
				holder.tv_header.setText(letter);
				// 同一字母下只在第一项显示字母标题
				if (position>0) {
					String lastLetter=mCityModelList.get(position-1).cityKey;
					// Keys A, A, B show headers at positions 0 and 2 and hide the one at 1.
					// VISIBLE is set explicitly because recycled rows may be hidden.
					if (letter.equals(lastLetter)) {
						holder.tv_header.setVisibility(View.GONE);
					}else {
						holder.tv_header.setVisibility(View.VISIBLE);
					}
				}else {
					holder.tv_header.setVisibility(View.VISIBLE);
				}
				holder.tv_city.setText(city.getCity());
				return convertView;
		
		
	}
	
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			Intent intent=new Intent(context, SelectAreaActivity.class);
			// mPosition reflects the last getView call, not necessarily the row whose view was
			// clicked.
			intent.putExtra("cityId",mCityModelList.get(mPosition).getCityId());
			context.startActivity(intent);
			break;

		}
		
	}
	
	static class ViewHolder{
		TextView tv_city;
		TextView tv_header;
		
		private ViewHolder(View convertView) {
			tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			tv_header = (TextView) convertView.findViewById(R.id.tv_header);
		}

		/**
		 * Creates the holder lazily the first time a row view is seen and stores it as the tag.
		 * Later calls on the same view reuse it.
		 */
		public static ViewHolder getHolder(View convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder==null) {
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}
		
	}

	

}
