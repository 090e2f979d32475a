/*
 * Binds each AddressModel in the caller's list to an item_loc row with name, mobile, area plus
 * detailed address, and a badge that only some rows show.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.AddressModel;

import java.util.List;

/** 收货地址列表的一行：联系人、电话、地区+详细地址，默认地址标“默认” */
public class LocAdapter extends BaseAdapter {
    private Context context;
    private List<AddressModel> list;

    public LocAdapter(Context context, List<AddressModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = View.inflate(context, R.layout.item_loc, null);
        // Area and address are joined below with no separator; a null part is written out as
        // "null" by string concatenation.
        AddressModel a = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(a.getName());
        ((TextView) convertView.findViewById(R.id.tv_mobile)).setText(a.getMobile());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(a.getArea() + a.getAddress());
        // Both branches matter because rows are recycled: without GONE, a row reused from a status
        // "1" address would keep the badge.
        convertView.findViewById(R.id.tv_status).setVisibility("1".equals(a.getStatus()) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
