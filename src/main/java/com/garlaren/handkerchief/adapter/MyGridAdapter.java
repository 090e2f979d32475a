/*
 * Shows a list of picture paths in a grid, each path appended to a fixed server prefix. The flag
 * string chooses the loader: "0" uses xUtils BitmapUtils at the size given by the layout, and any
 * other value forces a 40 by 40 size and loads through Glide with a rounded transform and disk
 * caching of all data. Tapping an image opens ImageShower with the whole list, the tapped index,
 * and the tile's position and size on screen.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.add.ImageShower;
import com.garlaren.handkerchief.utils.GlideRoundTransform;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可变长宽的gridview
 */
public class MyGridAdapter extends BaseAdapter {
	
	Context mContext;
	String flag;
	private String pic;
	List<String> piclist;
	private BitmapUtils bitmapUtils;
	RequestManager glideRequest;

	public MyGridAdapter(Context context, List<String> piclist, String flag) {
		mContext = context;
		this.piclist = piclist;
		this.flag = flag;
		bitmapUtils = new BitmapUtils(mContext);
		glideRequest = Glide.with(context);
	}

	@Override
	public int getCount() {
		return piclist.size();
	}

	@Override
	public String  getItem(int position) {
		return piclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.gride_item, null);
		}
		pic = piclist.get(position);

		final ViewHolder holder = ViewHolder.getHolder(convertView);
		// flag must not be null, because equals is called on it for every row.
		if(flag.equals("0")){
			bitmapUtils.display(holder.iv_img, "http://www.server.example/"+pic);
		}else{
			// LinearLayout.LayoutParams takes raw pixels here, so the tile is 40 by 40 pixels
			// whatever the screen density.
			LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(40,40);
			holder.iv_img.setLayoutParams(params);
			glideRequest.load("http://www.server.example/" + pic).transform(
                    new GlideRoundTransform(mContext,25)).diskCacheStrategy(
                    DiskCacheStrategy.ALL).into(holder.iv_img);
		}

		holder.iv_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, ImageShower.class);
				// The cast requires the list given to the constructor to be an ArrayList; any
				// other List type makes the tap throw ClassCastException.
				intent.putExtra("images", (ArrayList<String>)piclist);
				intent.putExtra("position",position);
				int[] location = new int[2];
				// Location and size are read when the tap happens, after layout, so they give
				// where the tile is actually drawn at that moment.
				holder.iv_img.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", holder.iv_img.getWidth());
				intent.putExtra("height", holder.iv_img.getHeight());
				// FLAG_ACTIVITY_NEW_TASK is needed when mContext is not an Activity, because
				// Android refuses to start an activity from such a context without it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_img;
		private ViewHolder(View convertView) {
			iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
		}
		/**
		 * The holder is created once per inflated view and kept in its tag, so a recycled view
		 * skips the findViewById lookup.
		 */
		public static ViewHolder getHolder(View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}




}
