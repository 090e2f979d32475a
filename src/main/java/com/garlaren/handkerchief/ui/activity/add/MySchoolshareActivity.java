/*
 * Shows the signed-in user's community share posts in a list, loaded by an HTTP POST that sends
 * the userId and villageId stored in shared preferences. getShareInfoData shows a loading dialog,
 * parses the JSON reply with Gson into ShareDetailModel objects, and puts them in a new
 * ShareAdapter. Tapping a row or a row's comment icon opens ShareDetailActivity with that model
 * and its position. Tapping the like icon posts an "agree" reply, and on success the adapter
 * raises the count and adds the user's photo to that post's like list. On restart the activity
 * reads a saved position, loads the list again and scrolls back to that row.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.MyGridAdapter;
import com.garlaren.handkerchief.bean.ShareDetailModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.ui.activity.schoolshare.NewShareActivity;
import com.garlaren.handkerchief.ui.activity.schoolshare.ShareDetailActivity;
import com.garlaren.handkerchief.utils.HKDialogLoading;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的社区互助
 */
public class MySchoolshareActivity extends Activity implements View.OnClickListener, ShareRefresh {
    /**
     * Each dialog() call replaces the instance made in onCreate with a new styled dialog, so
     * dismiss() acts on whichever dialog the latest request showed.
     */
    private HKDialogLoading dialogLoading;
    private ListView list_view;
    private ImageView iv_new_msg;
    /**
     * Null until the first successful fetch, and replaced by a new adapter on every successful
     * fetch rather than refreshed in place.
     */
    private ShareAdapter adapter;
    private TextView iv_back;

    private ShareDetailModel shareDetailModel;
    private Intent intent;
    private String publishId = "";
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Row index kept as text; onRestart reads it from the "position" preference, and after a
     * successful fetch it is parsed with Integer.parseInt and passed to setSelection.
     */
    public String myPosition = "-1";
    private String villageId;
    private String userId = "";
    /**
     * Set to an empty list before each request and replaced by the Gson result on success; the
     * adapter keeps this same list reference.
     */
    private List<ShareDetailModel> shareModelList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_schoolshare);
        list_view = (ListView) this.findViewById(R.id.list_view);
        iv_new_msg = (ImageView) this.findViewById(R.id.iv_new_msg);
        iv_back = (TextView) this.findViewById(R.id.iv_back);
        dialogLoading = new HKDialogLoading(this);
        userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from another activity, the whole list is fetched again, and the stored
        // position is used to scroll after the new adapter is set.
        myPosition = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "position");
        getShareInfoData();
    }

    /**
     * 获得分享信息
     */
    private void getShareInfoData(){
        // The dialog is shown before the request; both callbacks dismiss it, and onSuccess does so
        // before it parses anything.
        dialog();
        shareModelList = new ArrayList<ShareDetailModel>();
        String url = "http://www.community-share.example/LblService/share/query.do";
        RequestParams params = new RequestParams();
        // Both ids are read from preferences again on every call, so a changed preference takes
        // effect on the next fetch.
        userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");
        villageId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "villageId");

        Log.i("TAG", "userId=" + userId);
        Log.i("TAG", "villageId=" + villageId);

        params.addBodyParameter("userId",userId);
        params.addBodyParameter("villageId",villageId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                JSONObject json = null;
                try {
                    json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    // The reply counts as a success only when its "response" field is the string
                    // "200"; the posts are the JSON array under "data".
                    if("200".equals(json.getString("response"))){
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic List<ShareDetailModel> type for Gson. If
                        // "data" is absent, optString gives an empty string and Gson returns null,
                        // and the null check below skips the list update.
                        shareModelList = gson.fromJson(json.optString("data"), new TypeToken<List<ShareDetailModel>>(){}.getType());
                        if(shareModelList!=null){
                            adapter = new ShareAdapter(MySchoolshareActivity.this,MySchoolshareActivity.this,shareModelList);
                            list_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // setSelection is called after setAdapter because setting a new
                            // adapter resets the scroll position to the top.
                            if(!TextUtils.isEmpty(myPosition)){
                                list_view.setSelection(Integer.parseInt(myPosition));
                            }
                        }

                    }else{
                        // On a non-"200" reply, the old adapter, if any, is refreshed with its old
                        // list, so earlier rows stay on screen.
                        ToastUtils.show(getApplicationContext(), "无数据！");
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("TAG", "response=HttpException" + s);
                ToastUtils.show(getApplicationContext(),s);
                dismiss();
            }
        });
    }
    protected void initListener() {
        iv_new_msg.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model is passed as an Intent extra, which requires ShareDetailModel to be
                // Serializable or Parcelable. Flag "0" and the row position go along with it.
                adapter.setPosition(position);
                shareDetailModel = (ShareDetailModel) list_view.getItemAtPosition(position);
                intent = new Intent(MySchoolshareActivity.this, ShareDetailActivity.class);
                intent.putExtra("shareDetailModel", shareDetailModel);
                intent.putExtra("flag", "0");
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Opening NewShareActivity also finishes this screen, so backing out of the new-post
        // screen does not return here.
        switch (v.getId()) {
            case R.id.iv_new_msg:
                Intent intent = new Intent(MySchoolshareActivity.this, NewShareActivity.class);
                intent.putExtra("Flag", "lifeShare");
                startActivity(intent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Required by ShareRefresh; it does nothing in this activity.
     */
    @Override
    public void updateData(int itemIndex) {

    }


    protected void initData() {
        getShareInfoData();
    }


    /**消失*/
    protected void dismiss() {
        if (dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }


    /**等待框*/
    protected void dialog() {
        // Outside touches do not close the dialog; only dismiss() from a request callback closes
        // it.
        dialogLoading = new HKDialogLoading(this, R.style.HKDialog);
        dialogLoading.setTitle("加载中...");
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.show();
    }


    /**
     * ViewHolder 控件对象
     */
    static class ViewHolder {
        TextView tv_nick;//姓名
        TextView tv_loc;//小区名
        TextView tv_body;//frgment	文字内容
        TextView tv_from;//	来自。。
        TextView tv_zan;//	等人赞过。。
        TextView tv_people;//数量
        TextView tv_comment;//数量

        ImageView iv_avatar;//	头像
        GridView grid_view;//图片列表
        GridView grid_agree;//	点赞列表
        TextView btn_add_friend;
        ImageView iv_comment;//评论
        ImageView iv_agree;//点赞
        private ViewHolder(View view) {
            tv_nick = (TextView) view.findViewById(R.id.tv_nick);	//姓名
            tv_loc= (TextView) view.findViewById(R.id.tv_loc);	//小区名
            tv_body= (TextView) view.findViewById(R.id.tv_body);//frgment		文字内容
            tv_from= (TextView) view.findViewById(R.id.tv_from);//		来自。。
            tv_zan= (TextView) view.findViewById(R.id.tv_zan);//		等人赞过。
            tv_people= (TextView) view.findViewById(R.id.tv_people);//点赞数
            tv_comment= (TextView) view.findViewById(R.id.tv_comment);//评论数
            iv_avatar= (ImageView) view.findViewById(R.id.iv_avatar);//		头像
            grid_view= (GridView) view.findViewById(R.id.grid_view);//图片列表
            grid_agree= (GridView) view.findViewById(R.id.grid_agree);//		点赞列表
            iv_comment= (ImageView) view.findViewById(R.id.iv_comment);//评论
            iv_agree= (ImageView) view.findViewById(R.id.iv_agree);//点赞
        }

        /**
         * Caches the holder in the row's tag. A freshly inflated row pays for the findViewById
         * lookups once, and recycled rows reuse the cached holder.
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

    }

    /**
     * Binds ShareDetailModel items to list_item_share rows and handles the like and comment icons
     * on each row.
     */
    class ShareAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {
        private Context context;
        List<ShareDetailModel> shareModelList;
        ShareRefresh shareRefresh;
        public RequestManager glideRequest;
        String userId;
        /**
         * Scratch state shared by getView and onClick; after binding it holds the last row drawn,
         * and after a click it holds the clicked row.
         */
        private ShareDetailModel share;
        private int position;
        private List<String> logs = new ArrayList<>();

        public ShareAdapter(Context context, MySchoolshareActivity mySchoolshareActivity, List<ShareDetailModel> shareModelList) {
            this.context = context;
            this.shareModelList=shareModelList;
            glideRequest = Glide.with(context);
            // This id comes from the local user database, not the "userId" preference, and is sent
            // as replayId when liking.
            userId = DbManager.getWUserDao(context).getUser().getUserId();
            this.shareRefresh = mySchoolshareActivity;

        }

        @Override
        public int getCount() {
            return shareModelList.size();
        }

        @Override
        public ShareDetailModel getItem(int position) {
            return shareModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when the ListView has no recycled view to pass in.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_share, null);
            }
            // 获取列表中的控件对象
            ViewHolder holder = ViewHolder.getHolder(convertView);

            // 赋值
            share = getItem(position);
            //判断数据
            if(share!=null){
                // 头像
                if(!SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userPhoto").equals("")){
                    ImageLoader.getInstance().displayImage("http://www.community-share.example/" + SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userPhoto"), holder.iv_avatar);
                }
                // 昵称
                if(share.getNickName()!= null){
                    holder.tv_nick.setText(share.getNickName());
                }else{
                    holder.tv_nick.setText("lbl"+SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId"));

                }

                // 分享位置
                holder.tv_loc.setText(share.getVillageName());
                //分享内容
                holder.tv_body.setText(share.getContent());

                //分享的照片
                holder.grid_view.setAdapter(new MyGridAdapter(context,share.getPictureList(),"0"));

                //分享点赞
                holder.grid_agree.setAdapter(new MyGridAdapter(context,share.getLogs(),"1"));

                //分享时间
                holder.tv_from.setText(share.getCreateTime());

                //分享全部点赞人
                holder.tv_zan.setText("等"+share.getAgreeNum()+"人赞过");

                //点赞数
                holder.tv_people.setText(share.getAgreeNum());
                //评论数
                holder.tv_comment.setText(share.getCommentNum());

                // 点赞
                object = new Object[2];
                // A new two-element array pairs the model with its row index. It is set as the tag
                // on both icons so onClick can recover which post was tapped.
                object[0] = share;
                object[1] = position;
                holder.iv_agree.setTag(object);
                holder.iv_agree.setOnClickListener(this);

                // 评论
                holder.iv_comment.setTag(object);
                holder.iv_comment.setOnClickListener(this);

                // The photo grid is made non-clickable and disabled, so the grid itself does not
                // react to taps.
                holder.grid_view.setClickable(false);
                holder.grid_view.setPressed(false);
                holder.grid_view.setEnabled(false);

            }
            return convertView;
        }


        private Object[] object;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // The comment icon opens the same detail screen, with the same extras, as a row
                // click.
                case R.id.iv_comment:
                    //评论
                    Object[] objects = (Object[]) v.getTag();
                    share = (ShareDetailModel) objects[0];
                    position = (Integer) objects[1];
                    intent = new Intent(MySchoolshareActivity.this, ShareDetailActivity.class);
                    intent.putExtra("shareDetailModel", share);
                    intent.putExtra("flag", "0");
                    intent.putExtra("position", position);
                    startActivity(intent);
                    break;

                case R.id.iv_agree:
                    objects = (Object[]) v.getTag();
                    share = (ShareDetailModel) objects[0];
                    position = (Integer) objects[1];
                    // The post owner's userId is sent as publishId, and the reply type is "agree".
                    sendAgree(share.getUserId(), share, position, "agree");
                    break;
                default:
                    break;
            }
        }
        private void sendAgree( String publishId,final ShareDetailModel share,int position,String agree) {

            // The count is captured before the request, so the increment is based on the value at
            // tap time.
            String url = "http://www.community-share.example/LblService/share/addShareReplay.do";
            Log.i("TAG", "============");
            final String agreeNum = share.getAgreeNum();
            RequestParams params = new RequestParams();
            params.addBodyParameter("shareId", share.getShareId());
            params.addBodyParameter("replayId", userId);
            params.addBodyParameter("type", agree);
            params.addBodyParameter("publishId", publishId);
            params.addBodyParameter("itemContent", "");
            Log.i("TAG", "shareId =" +share.getShareId());
            Log.i("TAG", "replayId =" + userId);
            Log.i("TAG", "type ="+agree);
            Log.i("TAG", "publishId =" + publishId);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
                        if("200".equals(json.getString("response"))){
                            ToastUtils.show(context, "点赞成功");
                            // An empty or null count becomes 1 and "5" becomes "6"; the result is
                            // stored back as a String.
                            share.setAgreeNum(String.valueOf((TextUtils.isEmpty(agreeNum) ? 0 : Integer.parseInt(agreeNum)) + 1));
                            // The current user's photo path is appended to the post's like list
                            // and set back on the model, so the like grid shows it on the next
                            // bind.
                            logs = share.getLogs();
                            logs.add(SharedPreferencesUtils.getSharedPreferences(context, "userPhoto"));
                            share.setLogs(logs);
                            // Redraws the visible rows so the new count and like grid appear
                            // without a refetch.
                            ShareAdapter.this.notifyDataSetChanged();
                        }else{
                            // On a non-"200" reply, the server's "desc" message is shown as a
                            // toast and the model is left unchanged.
                            ToastUtils.show(context, json.getString("desc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed like request shows nothing and changes nothing.
                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true;
        }

        private int mPos;
        /**
         * Records the index of the row the user tapped.
         */
        public void setPosition(int position) {
            mPos = position;
        }
        // 更新列表中的某条数据
        public void updateView(View view, int itemIndex) {
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                // The views are looked up again and stored back into the cached holder before
                // rebinding.
                holder.grid_agree = (GridView) view.findViewById(R.id.grid_agree);
                holder.tv_zan= (TextView) view.findViewById(R.id.tv_zan);//		等人赞过。。
                holder.tv_people= (TextView) view.findViewById(R.id.tv_people);//点赞数
                holder.tv_comment= (TextView) view.findViewById(R.id.tv_comment);//评论数
                setData(holder, itemIndex);
            }
        }
        private void setData(ViewHolder holder, int itemIndex) {
            // itemIndex must be a valid index into shareModelList.
            ShareDetailModel share = shareModelList.get(itemIndex);
            //判断数据
            if(share!=null){
                //分享点赞
                holder.grid_agree.setAdapter(new MyGridAdapter(context,share.getLogs(),"1"));
                //分享全部点赞人
                holder.tv_zan.setText("等"+share.getAgreeNum()+"人赞过");
                //点赞数
                holder.tv_people.setText(share.getAgreeNum());
                //评论数
                holder.tv_comment.setText(share.getCommentNum());
            }
        }

    }
}
