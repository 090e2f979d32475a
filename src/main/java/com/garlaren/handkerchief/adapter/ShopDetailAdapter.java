/*
 * Lists the CartModel lines of one order, each row showing image, name, brand and format, price
 * and count. A single BitmapUtils, created with the adapter, loads every row's image.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.CartModel;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/** The items of one order (OrderDetailActivity). */
public class ShopDetailAdapter extends BaseAdapter {
    private Context context;
    private List<CartModel> list;
    private BitmapUtils bitmapUtils;

    public ShopDetailAdapter(Context context, List<CartModel> list) {
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CartModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_order_detail, null);
        }
        // Below, a null brand or format becomes empty text, so brand "A" with no format shows "A".
        // Price gets a ￥ prefix and the count an x prefix, so nums "2" shows "x2".
        CartModel cart = getItem(position);
        // The logo is a path appended to a fixed server prefix to form the image address.
        bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_product), "http://www.shop.example/" + cart.getLogo());
        ((TextView) convertView.findViewById(R.id.tv_gdoneName)).setText(cart.getProductName());
        ((TextView) convertView.findViewById(R.id.tv_standard)).setText((cart.getBrand() == null ? "" : cart.getBrand())
                + (cart.getFormat() == null ? "" : cart.getFormat()));
        ((TextView) convertView.findViewById(R.id.tv_gdonePrice)).setText("￥" + cart.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_num)).setText("x" + cart.getNums());
        return convertView;
    }
}
