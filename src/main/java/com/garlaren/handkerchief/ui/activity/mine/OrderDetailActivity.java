/*
 * Shows one order passed in through the intent extras. This covers its status label, a countdown
 * to automatic receipt confirmation, the recipient, prices, order times, and the item list with
 * its total count. initView must run before initData, because initData writes into the views that
 * initView finds. The contact-service and community-head labels open a dialog whose cancel action
 * dials the number, asking for the call permission first when needed. The logistics label opens
 * WuLiu with the order's chain value.
 */
package com.garlaren.handkerchief.ui.activity.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.ShopDetailAdapter;
import com.garlaren.handkerchief.bean.CartModel;
import com.garlaren.handkerchief.bean.OrderModel;
import com.garlaren.handkerchief.second.WuLiu;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.utils.DialogUtils;
import com.garlaren.handkerchief.utils.MyTextUtils;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.garlaren.handkerchief.view.MyListView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private MyListView product_list_view;
    private ArrayList<CartModel> cartModelList;
    private TextView iv_back,tv_status,tv_date,tv_name,tv_phone,tv_address
            ,tv_orderdeatil,tv_total,tv_express,tv_realtotal,tv_wlId,tv_contant,tv_qz,
            tv_timeRemaining,tv_orderId,tv_creatTime,tv_payTime,tv_deliveryTime,tv_total_txt,tv_wl;
    private DecimalFormat df;
    private int allNum;
    private OrderModel orderModel;
    private Intent intent;
    private Bundle bundle;
    private String payStatus;
    private long day,hour;
    private String bundlepayStatus;
    /**
     * Number shown and dialled by the contact-service label.
     */
    private String phone = "4000000000";

    @Override
    public void initView() {
        setContentView(R.layout.activity_order_detail);
        product_list_view = (MyListView) findViewById(R.id.product_list_view);
        iv_back= (TextView) findViewById(R.id.iv_backdd);
        tv_status= (TextView) findViewById(R.id.tv_status);
        tv_date= (TextView) findViewById(R.id.tv_date);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        tv_address= (TextView) findViewById(R.id.tv_address);
        tv_orderdeatil= (TextView) findViewById(R.id.tv_orderdeatil);
        tv_total= (TextView) findViewById(R.id.tv_total);
        tv_express= (TextView) findViewById(R.id.tv_express);
        tv_realtotal= (TextView) findViewById(R.id.tv_realtotal);
        tv_wlId= (TextView) findViewById(R.id.tv_wlId);
        tv_contant= (TextView) findViewById(R.id.tv_contant);
        tv_qz= (TextView) findViewById(R.id.tv_qz);
        tv_timeRemaining= (TextView) findViewById(R.id.tv_timeRemaining);
        tv_orderId= (TextView) findViewById(R.id.tv_orderId);
        tv_creatTime= (TextView) findViewById(R.id.tv_creatTime);
        tv_payTime= (TextView) findViewById(R.id.tv_payTime);
        tv_deliveryTime= (TextView) findViewById(R.id.tv_deliveryTime);
        tv_wl = (TextView)findViewById(R.id.tv_wl);
        // Two-decimal format; inside initData's time block a local SimpleDateFormat named df
        // shadows this field.
        df = new DecimalFormat("#.00");

    }

    @Override
    public void initData() {
        intent=getIntent();
        bundle = intent.getExtras();
        // The list and the order are read separately and may each be absent; each is null-checked
        // on its own below.
        cartModelList = (ArrayList<CartModel>) bundle.getSerializable("cartModelList");
        orderModel= (OrderModel) bundle.getSerializable("orderModel");
        bundlepayStatus=bundle.getString("payStatus");
        if(orderModel!=null){
            // Maps the status code to a label; the finished, ungrouped and refund codes also hide
            // the countdown line. Codes 7 and 2 share one label, as do 12, 15, 17 and 19, and any
            // other code leaves payStatus as it was.
            switch (orderModel.getPayStatus()) {
                case "3":
                    payStatus="待发货";
                    break;
                case "7":
                    payStatus="待收货";
                    break;
                case "2":
                    payStatus="待收货";
                    break;
                case "14":
                    payStatus="未成团";
                    tv_timeRemaining.setVisibility(View.GONE);
                    break;
                case "11":
                    payStatus="已完成";
                    tv_timeRemaining.setVisibility(View.GONE);
                    break;
                case "12":
                    payStatus="退款/售后";
                    tv_timeRemaining.setVisibility(View.GONE);
                    break;
                case "15":
                    payStatus="退款/售后";
                    tv_timeRemaining.setVisibility(View.GONE);
                    break;
                case "17":
                    payStatus="退款/售后";
                    tv_timeRemaining.setVisibility(View.GONE);
                    break;
                case "19":
                    payStatus="退款/售后";
                    tv_timeRemaining.setVisibility(View.GONE);
                    break;
            }

            // A null or empty send time means the order has not shipped, so a fixed message
            // replaces the countdown.
            if(orderModel.sendTime==null
                    ||orderModel.sendTime.equals("")){
                tv_timeRemaining.setText("自动确认收货时间:未发货");
            }else {
                Log.i("TAG", "time="+orderModel.sendTime);
                // The send time must match this two-digit-year pattern. If parsing fails, day and
                // hour keep their previous values, which are zero on first load.
                final SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                try {
                    Date old = df.parse(orderModel.sendTime);
                    Date now = new Date();
                    /*计算发货后经过的天数和小时数*/
                    long elapsedHours=(now.getTime()-old.getTime())/(60L*60L*1000L);
                    day=elapsedHours/24;
                    hour=elapsedHours%24;
                    //时间大小的调整，避免出现负数
                    if(hour<0){
                        hour=24+hour;
                        day=day-1;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Counts down from 4 days after shipping. With day 2 and hour 2 it shows 2 days 22
                // hours. At exactly 48 hours (hour 0) it shows 4-2+1 = 3 days 0 hours.
                if(hour==0){
                    tv_timeRemaining.setText("距自动确认收货时间还剩:"+(4-day+1)+"天"+0+"小时");
                }else {
                    tv_timeRemaining.setText("距自动确认收货时间还剩:"+(4-day)+"天"+(24-hour)+"小时");
                }
            }

            tv_status.setText(""+payStatus);
            tv_date.setText(orderModel.getCreateTime());
            tv_name.setText("收件人:"+orderModel.getContact());
            tv_phone.setText(orderModel.getMobile());
            tv_address.setText("收货地址:"+orderModel.getArea()+orderModel.getAddress());

            // Prices are parsed as doubles and then formatted by MyTextUtils.twoNumber; a
            // non-numeric price string throws NumberFormatException.
            double totalPrice = Double.parseDouble(orderModel.getTotalPrice());
            tv_total.setText("￥"+MyTextUtils.twoNumber(""+totalPrice));

            double realPrice = Double.parseDouble(orderModel.getRealPrice());
            tv_realtotal.setText("￥"+MyTextUtils.twoNumber(""+realPrice));

            tv_express.setText("运费: ￥"+orderModel.getFreightFree()+"         实付款(含运费):");
            tv_wlId.setText("物流单号:");
            tv_orderId.setText("订单编号:"+orderModel.getOrderNo());
            tv_creatTime.setText("创建时间:"+orderModel.getCreateTime());
            tv_payTime.setText("付款时间:"+orderModel.getPayTime());
            tv_deliveryTime.setText("发货时间"+orderModel.sendTime);

            iv_back.setOnClickListener(this);
        }

        // Adds each item's quantity into the field allNum, which starts at zero; a non-integer
        // quantity string throws NumberFormatException.
        if (cartModelList != null) {
            for (int i = 0; i < cartModelList.size();i++)
                allNum+=Integer.parseInt(cartModelList.get(i).getNums());
            tv_orderdeatil.setText("共"+allNum+"件");
            product_list_view.setAdapter(new ShopDetailAdapter(this, cartModelList));
        }


    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_contant.setOnClickListener(this);
        tv_qz.setOnClickListener(this);
        tv_wl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_backdd:
                finish();
                break;
            case R.id.tv_contant://联系客服
                showMyDialog(phone);
                break;
            case R.id.tv_qz:
                // The community head's number comes from stored preferences; a null or empty value
                // shows a toast instead of the dialog.
                if(SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "villageMobile")!=null&&!SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "villageMobile").equals("")){
                showMyDialog(SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "villageMobile"));
                }else {
                    ToastUtils.show(getApplicationContext(),"该小区还没有区长!");
                }
                break;
            case R.id.tv_wl:
                //查看物流
                Intent intent = new Intent(getApplicationContext(), WuLiu.class);
                // The order's chain value is passed to WuLiu as the tracking id under the key
                // "postid".
                intent.putExtra("postid", orderModel.chain);
                startActivity(intent);
        }
    }
    /**
     * Shows the number in a dialog. onCommit does nothing, and onCancel is the branch that places
     * the call.
     */
    private void showMyDialog(final String phone) {
        DialogUtils.show(this, "", phone, "2", new DialogUtils.onDialogClickListener() {
            @Override
            public void onCommit(View v, String id) {
            }

            @Override
            public void onCancel(View v, String id) {
                //调用系统方法拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + phone));
                // ACTION_CALL needs the CALL_PHONE permission at run time. When it is not granted,
                // no call is started here; the permission is requested with request code 1
                // instead.
                if(ActivityCompat.checkSelfPermission(OrderDetailActivity.this, android.Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED)
                    startActivity(intent);
                else
                    ActivityCompat.requestPermissions(OrderDetailActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
            }
        });
    }

}
