/*
 * Binds a list of ShareDetailModel items to share_list_item rows, each with a time column and
 * either a picture layout or a text-only layout. The time column hides the month when shareTime is
 * empty or ends in 天, and otherwise splits shareTime on "-" into a month and a day. Rows with at
 * least one picture show the first picture from a fixed server prefix, a picture count and the
 * content; rows without pictures show only the content. Holders are cached in each row's tag.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.AddressModel;
import com.garlaren.handkerchief.bean.ShareDetailModel;
import com.garlaren.handkerchief.bean.ShareModel;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MyShareAdapter extends BaseAdapter {

    /**
     * The working fields below are set during getView and hold values of the row most recently
     * bound, so they carry no per-row state.
     */
    private ShareModel shareMode;
    private Context mContext;
    List<ShareModel> mShareList;
    List<ShareDetailModel> shareDetail;
    private ViewHolder holder;
    private String shareTime;
    private String pic;
    private String picNums;
    private String[] time;
    private String day;
    private String month;
    private ShareDetailModel shareDetailModel;
    private BitmapUtils bitmapUtils;
    private String logo;
    private List<String> pictureList;
    AddressModel address;

    public MyShareAdapter(Context context, List<ShareDetailModel> shareDetail) {
        mContext = context;
        this.shareDetail = shareDetail;
        if(mShareList == null){

        }
    }

    @Override
    public int getCount() {
        return shareDetail.size();
    }

    @Override
    public ShareDetailModel getItem(int i) {
        return shareDetail.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        shareDetailModel = getItem(i);
        bitmapUtils = new BitmapUtils(mContext);
        if (view == null) {
            view = View.inflate(mContext, R.layout.share_list_item, null);
        }
        holder = ViewHolder.getHolder(view);
        // A null item leaves the recycled view showing whatever it was last bound to.
        if(shareDetailModel != null){
            shareTime = shareDetailModel.getShareTime();

            if (TextUtils.isEmpty(shareTime)) {
                // An empty shareTime clears the day text and hides the month, so a recycled row
                // does not show another post's date.
                holder.tv_time.setText("");
                holder.tv_month.setVisibility(View.GONE);
            } else if (shareTime.endsWith("天")) {
                // A value ending in 天 is shown whole in tv_time, with the month column hidden.
                holder.tv_time.setText(shareTime);
                holder.tv_month.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(shareTime)) {
                // Otherwise the first part of the split becomes the month and the second the day:
                // "3-15" shows "15" and "3月". A value with no "-" gives a one-element array, and
                // reading time[1] throws ArrayIndexOutOfBoundsException.
                time = shareTime.split("-");
                month = time[0];
                day = time[1];
                holder.tv_time.setText(day);
                holder.tv_month.setText(month+"月" );
                holder.tv_month.setVisibility(View.VISIBLE);
            }
            pictureList = shareDetailModel.getPictureList();
            // Only the first picture is displayed; the count text tells how many the post has.
            if(pictureList != null && pictureList.size() > 0){
                holder.ll_img.setVisibility(View.VISIBLE);
                holder.ll_text.setVisibility(View.GONE);
                bitmapUtils.display(holder.iv_img, "http://www.server.example/" + pictureList.get(0));
                picNums = shareDetailModel.getPicNums();
                if(TextUtils.isEmpty(picNums)){
                    picNums = "0"; //后台没有返回图片数量处理
                }
                // A picNums of "3" shows as 共3张.
                holder.tv_imgnum.setText("共" + picNums + "张");
                holder.tv_content.setText(shareDetailModel.getContent());
            }else {
                //只显示content，显示纯文字布局
                holder.ll_img.setVisibility(View.GONE);
                holder.ll_text.setVisibility(View.VISIBLE);
                holder.tv_text.setText(shareDetailModel.getContent());
            }

        }




        return view;
    }

    static class ViewHolder {
        ImageView iv_img;
        TextView tv_time;
        TextView tv_month;
        TextView tv_content;
        TextView tv_imgnum;
        LinearLayout ll_img;
        LinearLayout ll_text;
        TextView tv_text;

        private ViewHolder(View convertView) {
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_imgnum = (TextView) convertView.findViewById(R.id.tv_imgnum);
            iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            ll_img = (LinearLayout) convertView.findViewById(R.id.ll_img);
            ll_text = (LinearLayout) convertView.findViewById(R.id.ll_text);
            tv_text = (TextView) convertView.findViewById(R.id.tv_text);

        }

        /**
         * The holder is built once per inflated view and stored in its tag, so the eight lookups
         * run only when a new row is inflated.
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
