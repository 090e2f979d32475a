/*
 * Lets the shopper choose a payment method, a shipping option and how many food coupons to spend
 * on an order, then returns those choices to the calling screen. initData reads the price, product
 * ID and quantity from the intent extras and asks the server for the coupon balance, the usable
 * coupons and the exchange rate. onStart separately loads the user's balance. Clicking a shipping
 * button posts a freight query whose reply updates freightFree and shippingId, and these are read
 * later when the confirm button is pressed. Confirming checks the coupon amount against the price,
 * puts every choice in a result intent and finishes.
 */
package com.garlaren.handkerchief.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.UserInforEntity;
import com.garlaren.handkerchief.bean.ProductstandardModel;
import com.garlaren.handkerchief.bean.ShippingModel;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式，配送方式页
 */
public class ExpressActivity extends BaseActivity {

    private TextView tv_back;//返回
    private RadioButton rb_balancePay;//余额支付
    private TextView tv_foodCoupon;//粮票数量
    private TextView tv_deductionOfcash;//可抵扣现金
    private RadioButton rb_nomalexpress;//普通快递配送
    private RadioButton rb_specialexpress;//顺丰加急配送
    private TextView tv_sure;//确定按钮
    private RadioButton rb_alipay;//支付宝支付
    private RadioButton rb_wechat;//微信支付
    private CheckBox cb_foodPay;
    private TextView tv_deduction;
    /**
     * Filled from the user's balance string by getPersonInfor each time the activity starts.
     */
    private double myMoney = 0;//我的余额
    private double needPay = 0;//是否够支付
    private EditText et_foodCouponNum;
    private UserInforEntity userInforEntity;
    /**
     * Cash value of the usable coupons, computed as deduction / exchangeRate; for example 200
     * usable coupons at a rate of 100 give 2.0.
     */
    double deductionofCash;
    /**
     * Cash value of the coupons entered, recomputed from zero on each confirm click.
     */
    private double sum = 0;
    /**
     * Defaults to "0" so the result still carries a value if the coupon query fails.
     */
    private String returnFood = "0";
    private String foodCoupon;
    private String balance;
    /**
     * Stays empty until the coupon query succeeds; the result extra maps an empty rate to 0.
     */
    private String exchangeRate = "";
    private String deduction;
    private ProductstandardModel productstandard;
    private double price;
    ShippingModel shippingModel;
    private String productId;
    private String nums;
    String userId;
    Bundle bundle;
    /**
     * "0" for normal express and "1" for the special express option, set in onClick and posted to
     * the freight query.
     */
    String type = "";
    /**
     * freightFree and shippingId keep these defaults until a freight query succeeds, so confirming
     * without choosing shipping returns them unchanged.
     */
    String freightFree = "0";
    /**
     * Zero is the value of Activity.RESULT_CANCELED, so the caller receives that code even after a
     * confirm and has to read the extras itself.
     */
    private int resultCode = 0;
    String food = "0";
    String shippingId = "1";
    String shipping;
    /**
     * Preselects balance payment; only the three payment radio buttons change it.
     */
    String payment = "balance";
    boolean flag;
    String cartIds;
    Intent intent;

    @Override
    public void initView() {
        // The layout must be set before any findViewById call below can find its view.
        setContentView(R.layout.activity_express);
        tv_back = (TextView) findViewById(R.id.iv_zfpsback);
        rb_balancePay = (RadioButton) findViewById(R.id.rb_balancePay);
        tv_foodCoupon = (TextView) findViewById(R.id.tv_foodCoupon);
        cb_foodPay = (CheckBox) findViewById(R.id.cb_foodPay);
        tv_deduction = (TextView) findViewById(R.id.tv_deduction);
        tv_deductionOfcash = (TextView) findViewById(R.id.tv_deductionOfcash);
        rb_nomalexpress = (RadioButton) findViewById(R.id.rb_nomalexpress);
        rb_specialexpress = (RadioButton) findViewById(R.id.rb_specialexpress);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
        rb_wechat = (RadioButton) findViewById(R.id.rb_wechat);
        et_foodCouponNum = (EditText) findViewById(R.id.et_foodCouponNum);//粮票输入框
        // Coupons start switched off, and the input stays disabled until the checkbox click in
        // onClick enables it.
        cb_foodPay.setChecked(false);//默认不使用粮票支付
        et_foodCouponNum.setEnabled(false);//不使用粮票支付时，使粮票输入框置灰
    }


    @Override
    public void initData() {
        // The stored user ID is posted with both the coupon query and the user-info query.
        userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");
        bundle = getIntent().getExtras();
        //接收上一个activity的订单金额
        price = Double.parseDouble(bundle.getString("price", ""));

        Log.i("TAG", "pirc========" + price);
        //接收上一个activity的商品ID
        productId = bundle.getString("productId");
        //接收上一个activity的商品数量
        nums = bundle.getString("nums");
        //查询粮票数 计算可抵扣金额
        getproductBalanceFood();
    }

    //输入粮票 判断输入的粮票数量是否超出了剩余粮票或可用粮票的额度
    private TextWatcher textWatcher = new TextWatcher() {
        /**
         * This method is called to notify you that, within <code>s</code>,
         * the <code>count</code> characters beginning at <code>start</code>
         * have just replaced old text that had length <code>before</code>.
         * It is an error to attempt to make changes to <code>s</code> from
         * this callback.
         *
         * @param s
         * @param start
         * @param before
         * @param count
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * This method is called to notify you that, within <code>s</code>,
         * the <code>count</code> characters beginning at <code>start</code>
         * are about to be replaced by new text with length <code>after</code>.
         * It is an error to attempt to make changes to <code>s</code> from
         * this callback.
         *
         * @param s
         * @param start
         * @param count
         * @param after
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * This method is called to notify you that, somewhere within
         * <code>s</code>, the text has been changed.
         * It is legitimate to make further changes to <code>s</code> from
         * this callback, but be careful not to get yourself into an infinite
         * loop, because any changes you make will cause this method to be
         * called again recursively.
         *
         * @param s
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Setting the text to "" below calls this method again, and this emptiness check is
            // what ends that second call.
            if (!TextUtils.isEmpty(et_foodCouponNum.getText().toString())) {
                double couponNum = Double.parseDouble(et_foodCouponNum.getText().toString());
                //可使用粮票的数量
                double canUseFoodNum = Double.parseDouble(tv_deduction.getText().toString().substring(5, tv_deduction.length()));

                if (!TextUtils.isEmpty(tv_foodCoupon.getText().toString())) {
                    //输入的数量 大于 剩余粮票数量
                    int allFoodCoupon = Integer.parseInt(tv_foodCoupon.getText().toString().substring(5, tv_foodCoupon.length()));
                    if (couponNum > allFoodCoupon) {
                        et_foodCouponNum.setText("");
                        MyToast("亲，超出剩余粮票的额度了，请重新输入！");
                    }
                }
                //输入的数量 大于 能用粮票的数量
                if (couponNum > canUseFoodNum) {
                    et_foodCouponNum.setText("");
                    MyToast("亲，超出粮票的可用额度了，请重新输入！");
                }
            }

        }
    };

    //获取可用粮票余额数量
    private void getproductBalanceFood() {
        // Posts productId, nums and userId and fills the coupon labels and rate fields from the
        // reply.
        String url = "http://www.shop.example/Service/order/queryBalanceFood3.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("productId", productId);
        params.addBodyParameter("nums", nums);
        params.addBodyParameter("userId", userId);
        Log.i("TAG", "productId=" + productId);
        Log.i("TAG", "nums=" + nums);
        Log.i("TAG", "userId=" + userId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    // The server reports success as the string "200" in the "response" field; any
                    // other value leaves every field at its previous value.
                    if ("200".equals(json.getString("response"))) {
                        returnFood = json.getString("returnFood");
                        foodCoupon = json.getString("foodCoupon");//剩余粮票
                        balance = json.getString("balance");//余额
                        exchangeRate = json.getString("exchangeRate");
                        deduction = json.getString("deduction");//可抵扣
                        Log.i("TAG", "returnFood=" + returnFood);
                        Log.i("TAG", "foodCoupon=" + foodCoupon);
                        Log.i("TAG", "balance=" + balance);
                        Log.i("TAG", "exchangeRate=" + exchangeRate);
                        Log.i("TAG", "deduction=" + deduction);

                        // For example, deduction "300" and exchangeRate "100" give 3.0 yuan, shown
                        // in the cash label below.
                        deductionofCash = Double.valueOf(deduction) / Double.valueOf(exchangeRate);

                        // Both label prefixes are five characters long, which matches the
                        // substring(5) in the text watcher.
                        tv_deduction.setText("可用粮票:" + deduction);
                        tv_foodCoupon.setText("剩余粮票:" + foodCoupon);
                        tv_deductionOfcash.setText("(*可抵扣现金:" + deductionofCash + "元)");
                    } else {
                        Log.i("TAG", "sssss***************");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("TAG", "sssss");
            }

            // A failed request is only logged, so the labels and exchangeRate keep their earlier
            // contents.
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("TAG", "sssss==" + msg);
            }
        });
    }


    @Override
    public void initListener() {
        // The activity is the click listener for all of these views, so each click goes to
        // onClick; the views must already be bound by initView.
        tv_back.setOnClickListener(this);
        rb_balancePay.setOnClickListener(this);
        rb_alipay.setOnClickListener(this);
        rb_wechat.setOnClickListener(this);

        rb_nomalexpress.setOnClickListener(this);
        rb_specialexpress.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        cb_foodPay.setOnClickListener(this);
        et_foodCouponNum.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {


        // The base class sees every click before the switch below handles the IDs of this screen.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_zfpsback: //返回
                finish();
                break;
            case R.id.rb_balancePay:
                payment = "balance";
                break;
            case R.id.rb_alipay:

                payment = "alipay";
                break;
            case R.id.rb_wechat:
                payment = "wechat";
                break;
            // Unchecking disables the input and clears it; clearing runs the text watcher with
            // empty text, which does nothing.
            case R.id.cb_foodPay:
                if (cb_foodPay.isChecked()) {
                    et_foodCouponNum.setEnabled(true);
                    et_foodCouponNum.setFocusable(true);
                } else {
                    et_foodCouponNum.setEnabled(false);
                    et_foodCouponNum.setFocusable(false);
                    et_foodCouponNum.setText("");
                }
                break;
            case R.id.rb_nomalexpress:

                type = "0";
                // The freight reply comes later, so a confirm pressed before it arrives returns
                // the previous or default freightFree and shippingId, while shipping is set at
                // once.
                getFreightData(type);
                shipping = rb_nomalexpress.getText().toString();


                break;
            case R.id.rb_specialexpress:

                type = "1";
                getFreightData(type);
                shipping = rb_specialexpress.getText().toString();

                break;
            case R.id.tv_sure:
                // Reset so that a rejected earlier attempt leaves no value behind.
                sum = 0;
                //如果使用粮票支付的时候，使用了多少粮票
                food = et_foodCouponNum.getText().toString();

                if (cb_foodPay.isChecked()) {
                    if (TextUtils.isEmpty(et_foodCouponNum.getText().toString().trim())) {
                        this.MyToast("请输入使用粮票的数量！");
                        break;
                    }
                    // For example, 300 coupons at a rate of 100 give sum 3.0; with a price of 5
                    // the shopper still owes 2.
                    sum = Double.parseDouble(food) / Double.parseDouble(exchangeRate);
                    // Coupons worth more than the price are rejected, and the break keeps the
                    // screen open.
                    if (price - sum < 0) {
                        ToastUtils.show(getApplicationContext(), "抵扣金额超过商品价格!");
                        break;
                    }
                    // When the coupons cover the price exactly, only balance payment is accepted.
                    if (price - sum == 0 && !rb_balancePay.isChecked()) {
                        ToastUtils.show(getApplicationContext(), "抵扣后支付金额为0，请选择余额支付!");
                        break;
                    }
                }

                if (TextUtils.isEmpty(payment)) {
                    MyToast("亲，要选择支付方式哦！");
                    break;
                } else {

                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putString("freightFree", freightFree);
                    bundle.putString("shippingId", shippingId);
                    bundle.putString("shipping", shipping);
                    bundle.putString("payment", payment);
                    bundle.putString("returnFood", returnFood);
                    bundle.putString("food", food);
                    // The rate goes back as a double so the caller can convert "food" to cash
                    // itself.
                    bundle.putDouble("exchangeRate", TextUtils.isEmpty(exchangeRate) ? 0 : Double.valueOf(exchangeRate));
                    intent.putExtras(bundle);
                    setResult(resultCode, intent);
                    finish();

                }

                break;
        }
    }


    /**
     * Posts the shipping type and, on a "200" reply, copies freightFree and shippingId from the
     * "data" object.
     */
    private void getFreightData(String type) {
        String url = "http://www.shop.example/Service/order/queryShipping.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));

                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();
                        shippingModel = gson.fromJson(json.optString("data"), ShippingModel.class);
                        // If no model is parsed, the earlier freight values stay in place.
                        if (shippingModel != null) {
                            freightFree = shippingModel.getFreightFree();
                            shippingId = shippingModel.getShippingId();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed request changes nothing, so the previous freight values remain.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Finishing here closes the screen whenever it leaves the foreground, so coming back needs
        // a fresh launch and returns no choices unless confirm was pressed first.
        finish();
    }

    @Override
    public void onBackPressed() {

        // Going back calls no setResult, so the caller gets the default canceled result with no
        // extras.
        super.onBackPressed();

        finish();
    }

    //获取个人信息接口
    private void getPersonInfor() {
        // Posts userId and stores the returned balance in myMoney.
        String url = "http://www.shop.example/Service/user/getUser.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));

                    if (json.getString("response").equals("200")) {
                        // The "user" field must be a JSON object, otherwise the cast fails.
                        JSONObject mjson = (JSONObject) json.get("user");
                        // 用户信息实体
                        userInforEntity = JSON.parseObject(mjson.toString(), UserInforEntity.class);
                         // The balance arrives as a string and is parsed to a double.
                         myMoney = Double.parseDouble(userInforEntity.balance);
                    } else {
                        // Any non-"200" reply shows the network message, even though the request
                        // itself reached the server.
                        ToastUtils.show(getApplicationContext(), "请检查网络！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only the failure and the user ID are logged, and myMoney keeps its previous
                // value.
                Log.i("TAG", "HttpException=****************");
                Log.i("TAG", "userId=" + userId);
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return to this screen, so myMoney is reloaded each
        // time.
        getPersonInfor();
    }
}
