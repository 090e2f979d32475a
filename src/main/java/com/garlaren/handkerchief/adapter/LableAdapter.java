/*
 * Feeds a list from one of two sources chosen once at construction: with flag false it shows tag
 * names as text labels, with flag true it shows pictures loaded from a fixed server prefix. Both
 * modes inflate the same row layout, which holds an image and a label, and each bind shows one
 * child and hides the other. setPosition marks one label row as selected and refreshes the list,
 * and getView then gives that row a different background.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.TagModel;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class LableAdapter extends BaseAdapter {
    List<TagModel> mTagName;
    Context context;
    List<String> pictures;
    boolean flag=false;
    private String picture;
    private final BitmapUtils bitmapUtils;
    private int mPos = -1;

    private String pics;
    /**
     * Only the list that matches flag is stored and the other stays null, so getCount and getItem
     * check flag before touching either list.
     */
    public LableAdapter(Context context, List<TagModel> tagName,List<String> pictures, boolean flag) {
        this.context = context;
        this.flag=flag;

        bitmapUtils=new BitmapUtils(context);
        if(!flag){
            this.mTagName = tagName;
        }else{
            this.pictures = pictures;
        }
    }

    @Override
    public int getCount() {
        return !flag ? mTagName.size() : pictures.size();
    }

    @Override
    public Object getItem(int i) {
        return !flag ? mTagName.get(i) : pictures.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, R.layout.lable_view, null);
        }
        LableViewHolder holder =  LableViewHolder.getHolder(view);
        // Both visibilities are set on every bind because the shared row layout contains both the
        // image and the label.
        if(flag){
            picture=pictures.get(i);
            bitmapUtils.display(holder.iv_gird_image_item, "http://www.server.example/"+picture);
            holder.iv_gird_image_item.setVisibility(View.VISIBLE);
            holder.tv_lable.setVisibility(View.GONE);
        }else{
            TagModel tagModel = (TagModel) getItem(i);
            holder.iv_gird_image_item.setVisibility(View.GONE);
            holder.tv_lable.setVisibility(View.VISIBLE);
            holder.tv_lable.setText(tagModel.getLfCatName());
            // mPos starts at -1, which matches no row, so every label uses the ps_05 background
            // until setPosition is called.
            if(mPos == i){
                holder.tv_lable.setBackgroundResource(R.drawable.ps_03);
            }else {
                holder.tv_lable.setBackgroundResource(R.drawable.ps_05);
            }
        }

        return view;
    }

    /**
     * Storing the index alone does not repaint anything; notifyDataSetChanged makes the list
     * rebind its rows so the background check in getView runs again.
     */
    public void setPosition(int position){
        mPos = position;
        notifyDataSetChanged();
    }

    static class LableViewHolder {

        TextView tv_lable;
        ImageView iv_gird_image_item;

        private LableViewHolder(View convertView) {
            tv_lable = (TextView) convertView.findViewById(R.id.tv_lable);
            iv_gird_image_item = (ImageView) convertView.findViewById(R.id.iv_gird_image_item);
        }

        /**
         * The holder is created once per inflated view and kept in the view's tag, so binding a
         * recycled view skips the findViewById lookups.
         */
        public static LableViewHolder getHolder(View convertView) {
            LableViewHolder holder = (LableViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new LableViewHolder(convertView);
                convertView.setTag(holder);
            }

            return holder;
        }

    }
}
