/*
 * Binds InnerListEntity items to rows showing text content, a picture count and the first picture.
 * getView reuses rows through a ViewHolder kept in the view tag, and a BitmapUtils instance
 * created in the constructor loads images for every row. A null pictureList is treated like an
 * empty one. The count then reads zero and the image view is hidden.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class InnerListAdapter extends BaseAdapter{
	private Context mcontext;
	private List<InnerListEntity> data;
	private BitmapUtils bitmapUtils;
	
	public InnerListAdapter(Context context, List<InnerListEntity> mdata) {
		mcontext = context;
		data = mdata;
		bitmapUtils=new BitmapUtils(mcontext);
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
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(mcontext,R.layout.inner_list_item, null);
			vh.picsize = (TextView) convertView.findViewById(R.id.tv_picsize);
			vh.content = (TextView) convertView.findViewById(R.id.tv_spcontent);
			vh.photo = (ImageView) convertView.findViewById(R.id.iv_innerP);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.content.setText(data.get(position).content);
		// For example, three pictures render as 共3张, while a null list renders as 共0张 instead of
		// throwing.
		int picCount = data.get(position).pictureList != null ? data.get(position).pictureList.size() : 0;
		vh.picsize.setText("共"+picCount+"张");

		// Only the first picture path is shown, appended to the shop host. Visibility is reset in
		// both branches because rows are recycled.
		if (data.get(position).pictureList!=null
				&& data.get(position).pictureList.size()>0) {
			vh.photo.setVisibility(View.VISIBLE);
			bitmapUtils.display(vh.photo, "http://www.shop.example/"+data.get(position).pictureList.get(0));
		}else {
			vh.photo.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public class ViewHolder{
		ImageView photo;
		TextView picsize;
		TextView content;
	}
}
