/*
 * Feeds a ranked list view from a list of ScoreEntity rows, with each row showing its 1-based
 * rank, the villageName and the totalFree value. Each inflated row keeps its three text views and
 * the amount field's layout color in a ViewHolder stored as the view tag. Recycled rows therefore
 * skip the view lookups and can get that color back.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaren.handkerchief.R;

import java.util.List;

public class ScoreOrderAdapter extends BaseAdapter{
    private Context mcontext;
    private List<ScoreEntity> data;

    /**
     * Keeps the caller's list by reference, and the adapter reads it again on each getCount,
     * getItem and getView call.
     */
    public ScoreOrderAdapter(Context context, List<ScoreEntity> mdata) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mcontext, R.layout.score_item, null);
            vh.number = (TextView)convertView.findViewById(R.id.rankNumber);
            vh.name = (TextView)convertView.findViewById(R.id.rankName);
            vh.totalMoney = (TextView)convertView.findViewById(R.id.rankMoney);
            // Captured once, on inflate, before any rank color is set, so it holds the layout's
            // own amount color for the default case below.
            vh.color = vh.totalMoney.getTextColors();
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }
        // The rank is position plus one, made into a string so that the CharSequence overload of
        // setText is used and not the resource-id one; position 0 shows "1".
        vh.number.setText(position+1+"");
        vh.name.setText(data.get(position).villageName);
        vh.totalMoney.setText(data.get(position).totalFree);
        // Only the first three positions get an amount color (red, blue, green). Other positions
        // get the layout's color back, since a recycled row may carry one of the three.
        switch (position){
            case 0:
                vh.totalMoney.setTextColor(mcontext.getResources().getColor(R.color.red));
                break;
            case 1:
                vh.totalMoney.setTextColor(mcontext.getResources().getColor(R.color.blue));
                break;
            case 2:
                vh.totalMoney.setTextColor(mcontext.getResources().getColor(R.color.green));
                break;
            default:
                vh.totalMoney.setTextColor(vh.color);
                break;
        }
        return convertView;
    }
    public class ViewHolder {
        TextView number;
        TextView name;
        TextView totalMoney;
        ColorStateList color;

    }
}
