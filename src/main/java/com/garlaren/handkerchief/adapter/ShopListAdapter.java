/*
 * Binds CartModel items to list rows with an image, title, price, quantity field, brand and format
 * text, a select checkbox and a delete button, and handles all of their clicks itself. Row views
 * carry tags pointing back at their data: the step buttons get a cart and quantity-field pair, the
 * checkbox gets the cart, and the delete button gets the position. Clicks update the CartModel and
 * are passed to the ShopFragment's RefreshInterface methods. removeRefresh and
 * removeAllDataRefresh change the list and redraw it.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.CartModel;
import com.garlaren.handkerchief.ui.activity.shop.ShopFragment;
import com.garlaren.handkerchief.utils.RefreshInterface;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ShopListAdapter extends BaseAdapter implements View.OnClickListener {
    Object[] objs;
    private Context context;
    List<CartModel> mCartModelList;
    BitmapUtils bitmapUtils;
    RefreshInterface mRefreshInterface;
    CartModel clickedCart;
    String num;
    int number;
    boolean isaddorremove = false;
    int mPosition;
    CartModel cart;
    ViewHolder holder;

    /**
     * The ShopFragment is stored as the RefreshInterface, so it receives every quantity, selection
     * and delete event from the rows.
     */
    public ShopListAdapter(Context mcontext, List<CartModel> cartModelList, ShopFragment shopFragment) {
        this.context = mcontext;
        this.mCartModelList = cartModelList;
        bitmapUtils = new BitmapUtils(context);
        mRefreshInterface = shopFragment;
    }

    @Override
    public int getCount() {
        return mCartModelList.size();
    }

    @Override
    public CartModel getItem(int position) {
        return mCartModelList.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mPosition = position;
        cart = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.shop_item, null);
        }
        holder = ViewHolder.getHolder(convertView);
        // The quantity starts at "1" so that a row whose item is null doesn't show a recycled
        // row's count.
        holder.et_num.setText("1");
        if (cart != null) {
            objs = new Object[2];
            objs[0] = cart;
            objs[1] = holder.et_num;
            bitmapUtils.display(holder.iv_image, "http://www.shop.example/" + cart.getLogo());
            holder.tv_title.setText(cart.getProductName());
            holder.tv_price.setText("￥" + cart.getPrice());
            holder.et_num.setText(cart.getNums());
            // Both step buttons share one array, built fresh for this row, so onClick reads and
            // writes the same quantity field and cart whichever button is tapped.
            holder.iv_js.setTag(objs);
            holder.iv_zj.setTag(objs);
            holder.cb_item.setTag(cart);
            if (cart.getBrand() == null || cart.getBrand() == "" && cart.getFormat() == null || cart.getFormat() == "") {
                holder.tv_standard.setVisibility(View.GONE);
            } else {
                holder.tv_standard.setVisibility(View.VISIBLE);
            }
            holder.tv_standard.setText(cart.getBrand()+cart.getFormat());
            // The delete button carries the position rather than the cart, and onClick uses it to
            // look the cart up and pass the index on.
            holder.tv_deleteCart.setTag(position);
            holder.tv_deleteCart.setOnClickListener(this);
            holder.iv_js.setOnClickListener(this);
            holder.iv_zj.setOnClickListener(this);
            holder.cb_item.setOnClickListener(this);
            holder.cb_item.setChecked(cart.ischeck());
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_image, iv_js, iv_zj;
        TextView tv_title, tv_price;
        EditText et_num;
        TextView tv_deleteCart;
        CheckBox cb_del;
        LinearLayout ll_del;
        CheckBox cb_item;
        private final TextView tv_standard;

        /**
         * Returns the holder stored in the view's tag, building and storing one the first time a
         * newly inflated row is seen.
         */
        public static ViewHolder getHolder(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder == null) {
                holder = new ViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }

        private ViewHolder(View v) {
            iv_image = (ImageView) v.findViewById(R.id.iv_image);
            iv_zj = (ImageView) v.findViewById(R.id.iv_zj);
            iv_js = (ImageView) v.findViewById(R.id.iv_js);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_price = (TextView) v.findViewById(R.id.tv_price);
            et_num = (EditText) v.findViewById(R.id.et_num);
            tv_deleteCart = (TextView) v.findViewById(R.id.tv_deleteCart);
            cb_item = (CheckBox) v.findViewById(R.id.cb_item);
            tv_standard = (TextView) v.findViewById(R.id.tv_standard);
        }
    }

    @Override
    public void onClick(View v) {
        Object[] objs;
        int deletePosition;
        switch (v.getId()) {
            case R.id.iv_js:
                objs = (Object[]) v.getTag();
                clickedCart = (CartModel) objs[0];
                // The minus button parses the shown quantity, and parseInt throws
                // NumberFormatException on non-integer text. It only acts above 1, so the count
                // never goes below 1 here. For example, 3 becomes 2 in the field and the model,
                // then updateCart gets "2" with the cart id and the total is recomputed.
                num = ((TextView) objs[1]).getText().toString().trim();
                int number = Integer.parseInt(num);
                if (number > 1) {
                    number--;
                    ((TextView) objs[1]).setText(number + "");
                    clickedCart.setNums(number + "");
                    mRefreshInterface.updateCart(((TextView) objs[1]).getText().toString(), clickedCart.getCartId());
                    mRefreshInterface.updatetotalMoney();
                }
                break;
            case R.id.iv_zj:
                objs = (Object[]) v.getTag();
                clickedCart = (CartModel) objs[0];
                num = ((TextView) objs[1]).getText().toString().trim();
                // The plus button caps at 999. At 999 or above the field is reset to "999" and
                // neither the model nor the fragment is told, while 998 becomes 999 and is sent on
                // like a decrement.
                this.number = Integer.parseInt(num);
                if (this.number >= 999) {
                    ((TextView) objs[1]).setText("999");
                } else {
                    this.number++;
                    ((TextView) objs[1]).setText(this.number + "");
                    clickedCart.setNums(this.number + "");
                    mRefreshInterface.updateCart(((TextView) objs[1]).getText().toString(), clickedCart.getCartId());
                    mRefreshInterface.updatetotalMoney();
                }
                break;
            case R.id.cb_item:
                CheckBox ck = (CheckBox) v;
                clickedCart = (CartModel) ck.getTag();
                // By the time onClick runs the checkbox has already toggled, so isChecked() is the
                // new state, copied into the model before the total is recomputed.
                clickedCart.setIscheck(ck.isChecked());
                mRefreshInterface.updatetotalMoney();
                break;
            case R.id.tv_deleteCart:
                // Deletion only asks the fragment through removeData, passing the index and cart
                // id; the list itself changes in removeRefresh.
                deletePosition = (Integer) v.getTag();
                mRefreshInterface.removeData(deletePosition, getItem(deletePosition).getCartId());
                break;
            default:
                break;
        }
    }

    /**
     * Removes by index and redraws. A null list is ignored, and an index outside the list makes
     * remove throw IndexOutOfBoundsException.
     */
    public void removeRefresh(int position) {
        if (mCartModelList != null) {
            mCartModelList.remove(position);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Clears the same list object passed to the constructor, so the caller's list is emptied too.
     */
    public void removeAllDataRefresh() {
        if (mCartModelList != null) {
            mCartModelList.clear();
            this.notifyDataSetChanged();
        }
    }

}
