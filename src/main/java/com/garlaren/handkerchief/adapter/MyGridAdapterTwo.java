/*
 * Shows a list of picture paths in a grid, each path appended to a fixed server prefix. When flag
 * is "0", images load through xUtils BitmapUtils at the size the layout gives them. Any other flag
 * value forces an 80 by 80 size and loads through Glide with a rounded transform and disk caching
 * of all data. A tap on any tile starts ImageShower with the full list, the tapped index, and the
 * tile's screen position and size, which are measured at the moment of the tap.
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

public class MyGridAdapterTwo extends BaseAdapter {
    private BitmapUtils bitmapUtils;
    List<String> piclist;
    Context mContext;
    String flag;
    private String pic;
    RequestManager glideRequest;

    /**
     * Glide.with is bound to the given context once, so every row shares one RequestManager tied
     * to that context's lifecycle.
     */
    public MyGridAdapterTwo(Context context, List<String> piclist, String flag) {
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
    public String getItem(int position) {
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
        // flag must not be null, because equals is called on it for each row.
        if (flag.equals("0")) {
            bitmapUtils.display(holder.iv_img, "http://www.server.example/" + pic);
        } else {
            // The 80 values are raw pixels, so the tile's physical size changes with screen
            // density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
            holder.iv_img.setLayoutParams(params);
            glideRequest.load("http://www.server.example/" + pic).transform(
                    new GlideRoundTransform(mContext, 25)).diskCacheStrategy(
                    DiskCacheStrategy.ALL).into(holder.iv_img);
        }

        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ImageShower.class);
                // This cast only succeeds when the constructor received an ArrayList; any other
                // List type throws ClassCastException on tap.
                intent.putExtra("images", (ArrayList<String>) piclist);
                intent.putExtra("position", position);
                int[] location = new int[2];
                // getLocationOnScreen fills location with x at index 0 and y at index 1, and these
                // go out as locationX and locationY.
                holder.iv_img.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);
                intent.putExtra("width", holder.iv_img.getWidth());
                intent.putExtra("height", holder.iv_img.getHeight());
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is an application or
                // other non-Activity context.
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
         * The first call on a freshly inflated view builds the holder and stores it in the tag;
         * later calls on the same view return that cached holder.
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
