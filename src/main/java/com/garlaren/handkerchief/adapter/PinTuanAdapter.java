/*
 * Binds PinTuanEntity items to item4 rows. Each row shows the discount followed by 折, the name and
 * intro, the price wrapped as ￥ and 元, the unit after a "/", and groupNum in two labels, and it
 * loads the logo through Universal Image Loader from a fixed server prefix. The ViewHolder is
 * stored in each row's tag, so its eight findViewById lookups run only when a new row is inflated.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.entity.PinTuanEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PinTuanAdapter extends BaseAdapter {

    private Context mycontext;
    private List<PinTuanEntity> data;
    /**
     * Reassigned on each getView call, so it only refers to the row being bound during that call.
     */
    private ViewHolder vh;

    public PinTuanAdapter(Context context, List<PinTuanEntity> mdata) {
        this.mycontext = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row builds its holder and keeps it in the tag; a recycled row reads it back from
        // the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mycontext, R.layout.item4, null);
            vh.discount = (TextView) convertView.findViewById(R.id.tv_zk);
            vh.name = (TextView) convertView.findViewById(R.id.tvin1);
            vh.intro = (TextView) convertView.findViewById(R.id.tvin2);
            vh.price = (TextView) convertView.findViewById(R.id.tvin3);
            vh.unit = (TextView) convertView.findViewById(R.id.tvin4);

            vh.openGroup = (TextView) convertView.findViewById(R.id.tvin5);
            vh.number = (TextView) convertView.findViewById(R.id.nuber);
            vh.photo = (ImageView) convertView.findViewById(R.id.photo);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A groupCut of 8.5 shows "8.5折", and a groupPrice of 30 with unit 斤 shows "￥30元" and
        // "/斤".
        vh.discount.setText(data.get(position).groupCut + "折");
        vh.name.setText(data.get(position).productName);
        vh.intro.setText(data.get(position).intro);
        vh.price.setText("￥" + data.get(position).groupPrice + "元");
        vh.unit.setText("/" + data.get(position).unit);
        // groupNum 3 gives "3人团|去开团" on the openGroup label and "3人团" on the number label.
        vh.openGroup.setText(data.get(position).groupNum + "人团|去开团");
        vh.number.setText(data.get(position).groupNum + "人团");// 拼团人数；
        // ImageLoader.getInstance must have been initialized with a configuration before the first
        // row is bound; otherwise displayImage throws.
        ImageLoader.getInstance().displayImage("http://www.server.example/" + data.get(position).logo, vh.photo);
        return convertView;
    }

    private class ViewHolder {
        TextView discount, name, intro, price, unit, openGroup, number;
        ImageView photo;
    }
}
