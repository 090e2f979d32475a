/*
 * Binds TiXianChongZhiJiLuEntity records to rows of title, amount, date and state. Each row's four
 * text views are reused through a ViewHolder kept in the view tag. The numeric type and status
 * strings are turned into fixed labels for display.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaren.handkerchief.R;

import java.util.List;

/**
 * Lists recharge and withdrawal records: title, amount with its kind, date and state.
 */
public class TiXianChongZhiJiLuAdapter extends BaseAdapter{
    private Context mcontext;
    private List<com.garlaren.handkerchief.bean.TiXianChongZhiJiLuEntity> data;

    public TiXianChongZhiJiLuAdapter(Context context, List<com.garlaren.handkerchief.bean.TiXianChongZhiJiLuEntity> mdata) {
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
            convertView = View.inflate(mcontext, R.layout.txczjl_item, null);
            vh.title = (TextView)convertView.findViewById(R.id.tv_txczjlTitle);
            vh.price = (TextView)convertView.findViewById(R.id.tv_txczjMoney);
            vh.date = (TextView)convertView.findViewById(R.id.tv_txczjlTime);
            vh.state = (TextView)convertView.findViewById(R.id.tv_State);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }
        // Both labels start empty, so a type other than 0 or 1, or a status other than 1, 3 or 5,
        // shows no label.
        String type = "";
        String message = "";

        // Type and status are parsed with Integer.parseInt, so a null or non-numeric value throws
        // NumberFormatException and the row isn't drawn.
        switch (Integer.parseInt(data.get(position).type)){
            case 0:
                type = "充值";
                break;
            case 1:
                type = "提现";
                break;
        }
        // String concatenation turns a null recordName into the text "null".
        vh.title.setText(data.get(position).recordName+"");
        // The label, number and the 元 unit are joined, so type "0" with number "50" shows 充值50元.
        vh.price.setText(type+data.get(position).number+"元");
        vh.date.setText(data.get(position).createTime+"");
        // Status codes 1, 3 and 5 map to completed, processing and failed.
        switch (Integer.parseInt(data.get(position).status)){
            case 1:
                message = "已完成";
                break;
            case 3:
                message = "处理中";
                break;
            case 5:
                message = "交易失败";
                break;
        }
        vh.state.setText(message);
        return convertView;
    }
    public class ViewHolder {
        TextView title;
        TextView price;
        TextView date;
        TextView state;



    }
}
