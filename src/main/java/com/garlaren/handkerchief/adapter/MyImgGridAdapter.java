/*
 * Shows a grid of selected images taken from ImageItem bitmaps, followed by one extra cell that
 * shows the pj_10 drawable. The item list is shared by reference with Bimp.maptempSelectBitmap
 * under parentPosition, so changes made through that map appear here on the next refresh. getView
 * and loading both advance the shared static Bimp.max toward the item count, and loading does this
 * on a background thread that posts messages to a Handler, which refreshes the grid on the thread
 * that built the adapter.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.ImageItem;
import com.garlaren.handkerchief.utils.Image.Bimp;

import java.util.ArrayList;

public class MyImgGridAdapter extends BaseAdapter {
    /**
     * shape is only stored and returned through isShape and setShape; this class never reads it
     * itself.
     */
    private boolean shape;

    String flag;
    private int parentPosition;

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    Context context;
    /**
     * 当前选中的条目
     */
    private int selectedPosition = -1;

    private LayoutInflater inflater;
    private ArrayList<ImageItem> items;

    public MyImgGridAdapter(Context context,String flag,int parentPosition, ArrayList<ImageItem> imageItems){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.flag = flag;
        this.parentPosition = parentPosition;
        this.items=imageItems;
        System.out.println("maptempSelectBitmap  +++++++"+String.valueOf(Bimp.maptempSelectBitmap.get(parentPosition)));
    }

    public void update() {
        loading();
    }

    @Override
    public int getCount() {
        // A null list is replaced by an empty one, which is also stored in
        // Bimp.maptempSelectBitmap under parentPosition, so the map and the adapter then hold the
        // same list object.
        if(items == null){
            items = new ArrayList<ImageItem>();
            Bimp.maptempSelectBitmap.put(parentPosition,items);
        }
        // One extra cell beyond the images holds the pj_10 drawable; with 3 images getCount
        // returns 4, and position 3 shows that drawable.
        return (items.size() + 1);
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * 设置当前选中的条目
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * 获取当前选中的条目位置，不一定选中
     *
     * @return
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_img_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When Bimp.max differs from the item count it is raised by one; in both branches
        // notifyDataSetChanged asks the grid to rebind its cells.
        if (Bimp.max == items.size()) {
            notifyDataSetChanged();
        } else {
            Bimp.max += 1;
            notifyDataSetChanged();
        }
        // Visibility is reset first because a recycled cell may have been hidden while it was the
        // trailing cell at position 4.
        holder.image.setVisibility(View.VISIBLE);
        // The trailing cell shows pj_10, and when it lands on position 4, meaning four images are
        // already present, it is hidden.
        if (position == items.size()) {
            holder.image.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.pj_10));
            if (position == 4) {

                holder.image.setVisibility(View.GONE);
            }
        } else if (!flag.equals("2")) {

            holder.image.setImageBitmap(items.get(position).getBitmap());
        } else {

            holder.image.setImageBitmap(items.get(position).getBitmap());
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * messages posted from loading's thread run there, and what 1 refreshes the grid.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Runs on a new thread and raises Bimp.max by one on each pass, posting a refresh each time,
     * until max equals items.size(), then posts one more refresh and stops. With max 1 and 3 items
     * the thread posts three messages.
     */
    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    if (Bimp.max == items.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        Bimp.max += 1;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

}
