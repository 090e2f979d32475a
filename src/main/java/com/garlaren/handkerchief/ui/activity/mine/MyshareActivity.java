/*
 * Shows the current user's own shares as one flat list. The stored user id and photo are read from
 * preferences, and the id is posted to the share service. The grouped reply is flattened so that
 * only the first entry of each group keeps its share time, and a new MyShareAdapter is installed
 * on each reply. Tapping an entry adds the local user's logo and nickname to it and opens
 * ShareDetailActivity. The new-message button opens NewShareActivity and closes this screen.
 */
package com.garlaren.handkerchief.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.MyShareAdapter;
import com.garlaren.handkerchief.bean.ShareDetailModel;
import com.garlaren.handkerchief.bean.ShareModel;
import com.garlaren.handkerchief.bean.UserModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.schoolshare.NewShareActivity;
import com.garlaren.handkerchief.ui.activity.schoolshare.ShareDetailActivity;
import com.garlaren.handkerchief.utils.HKDialogLoading;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.garlaren.handkerchief.view.MyListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyshareActivity extends Activity implements View.OnClickListener{
    private TextView iv_back;
    private MyListView listview;
    private Intent intent;
    private ImageView iv_new_msg,iv_sharePic;
    private List<ShareModel> sharemodel;
    private List<ShareDetailModel> shareDetail,Allshares,shares;
    private String logo,userId;
    private UserModel user;
    private MyShareAdapter myShareAdapter;
    private HKDialogLoading dialogLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshare);
        // The dialog is built before initData because getqueryMine shows it at once; outside
        // touches don't close it, so it stays until the request succeeds or fails.
        dialogLoading=new HKDialogLoading(this, R.style.HKDialog);
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setTitle("加载中...");

        /*初始化控件**/
        inntView();
        /**初始化数据**/
        initData();
       /*点击事件的监听*/
        initListener();
        GlobalApplication.getInstance().addActivity(this);
        // The check only warns; the request started in initData is still sent.
        if (!GlobalApplication.isNetworkAvailable(getApplicationContext())){
            ToastUtils.show(getApplicationContext(),"请检查网络！");
        }
    }

    /**
     * Reads the stored id and photo and loads the local user record that the item-click handler
     * needs later, then starts the share request.
     */
    private void initData(){
        userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");
        user=DbManager.getWUserDao(getApplicationContext()).getUser();
        logo = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userPhoto");
        getqueryMine();
        if(!TextUtils.isEmpty(logo))
        ImageLoader.getInstance().displayImage("http://www.app.example/"+logo,iv_sharePic);

    }

    /**
     * Rereads the id and photo and requests the list again each time the screen comes back to the
     * front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");
        logo = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userPhoto");
        getqueryMine();
        super.onResume();
    }

    /**
     * Posts the user id. A "200" response is flattened and shown, and any other code toasts the
     * server's desc text. The dialog is closed before parsing, so a JSON error leaves it closed
     * with only a stack trace.
     */
    private void getqueryMine(){
        dialogLoading.show();
        String url="http://www.app.example/AppService/share/queryMine.do";
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("userId",userId);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                dialogLoading.dismiss();
                try {
                    JSONObject object=new JSONObject(new String(stringResponseInfo.result.toString()));
                    if ("200".equals(object.getString("response"))){
                        Gson gson=new Gson();
                        // data is parsed as a list of groups, and each group holds its own list of
                        // share entries.
                        sharemodel=gson.fromJson(object.optString("data"),new TypeToken<List<ShareModel>>(){}.getType());
                        if(sharemodel!=null){
                            Allshares=new ArrayList<ShareDetailModel>();
                            for(int i=0;i<sharemodel.size();i++){
                                shares=sharemodel.get(i).getShares();
                                //每组只保留第一条的分享时间
                                for(int j=0;j<shares.size()-1;j++ ){
                                    shares.get(j+1).setShareTime("");
                                }
                                // Allshares is rebuilt from empty on each response, so repeated
                                // requests don't pile up earlier entries.
                                Allshares.addAll(shares);
                            }
                            myShareAdapter=new MyShareAdapter(MyshareActivity.this,Allshares);
                            listview.setAdapter(myShareAdapter);
                        }
                    }else {
                        Log.i("TAG", "response=" + object.getString("response"));
                        ToastUtils.show(MyshareActivity.this, object.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialogLoading.dismiss();
            }
        });
    }

    /*控件的初始化*/
    private void inntView() {
        logo = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userPhoto");
       iv_back= (TextView) findViewById(R.id.iv_back);
        iv_new_msg = (ImageView) findViewById(R.id.iv_new_msg);
        listview= (MyListView) findViewById(R.id.listview);
        iv_sharePic= (ImageView) findViewById(R.id.iv_sharePic);
        Log.i("TAG", "pic=" + logo);
        // A null or empty photo path skips loading and leaves the image view as it is.
        if(logo!=null&&logo.length()>0){
            ImageLoader.getInstance().displayImage("http://www.app.example/"+logo,iv_sharePic);
        }
    }

    public void initListener(){
       iv_back.setOnClickListener(this);
        iv_new_msg.setOnClickListener(this);

    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The entry comes from the adapter's list. The local user's logo and nickname are
            // written onto it before it is sent to ShareDetailActivity together with flag "1".
            ShareDetailModel shareDetailModel = (ShareDetailModel) listview.getItemAtPosition(i);
            shareDetailModel.setLogo(user.getLogo());
            shareDetailModel.setNickName(user.getNickName());
            intent = new Intent(MyshareActivity.this, ShareDetailActivity.class);
            intent.putExtra("shareDetailModel", shareDetailModel);
            intent.putExtra("flag","1");
            startActivity(intent);
        }
    });
}

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_new_msg:
                intent = new Intent(MyshareActivity.this, NewShareActivity.class);
                intent.putExtra("Flag", "mineShare");
                startActivity(intent);
                // finish() after startActivity takes this screen off the back stack, so leaving
                // the new-share screen does not come back here.
                finish();
                break;
        }
    }


}
