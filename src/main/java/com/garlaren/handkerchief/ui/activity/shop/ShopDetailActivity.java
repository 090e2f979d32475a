/*
 * Shows an order confirmation screen and takes the user through creating and paying an order by
 * account balance, Alipay or WeChat Pay. initView reads the intent extras and calls setPro, which
 * fills the views in one of three modes: cart checkout, paying an existing order (noPay), or
 * buying one product from a PinTuanEntity at group or normal price. onActivityResult receives the
 * chosen address and the shipping and payment choice, and derives realPrice from them. Tapping
 * commit then either pays the existing order or posts a new order and passes the returned order
 * number to one of three payment methods. Fields such as payment, realPrice, out_trade_no, type
 * and sum carry state between these steps, and successful payments end at OrderCommitActivity, or
 * at cxNuber for group orders.
 */
package com.garlaren.handkerchief.ui.activity.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.garlaren.handkerchief.Aplay.PayResult;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.AddressModel;
import com.garlaren.handkerchief.bean.CartModel;
import com.garlaren.handkerchief.bean.OrderModel;
import com.garlaren.handkerchief.entity.PinTuanEntity;
import com.garlaren.handkerchief.second.BuySuccess;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.utils.MD5;
import com.garlaren.handkerchief.utils.MyTextUtils;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity {
	public static final String RSA_PRIVATE = "";
	public static final String RSA_PUBLIC = "";
	private AddressModel addressModel;
	/**
	 * Goods total parsed from tv_Allmoney in onActivityResult, before the coupon deduction is
	 * subtracted from it.
	 */
	private Double Allmoneynandfreight;
	private TextView tv_back, tv_commit, tv_timeStatus, tv_recipients,
			tv_status, tvTime, tv_mobile, tv_address, tv_allNum, tv_Allmoney,
			tv_Allmoneynfreight, tv_send, tv_freightTab, tv_aplay;
	private ImageView time1, time2;
	private TextView tvadd;
	private String returnFood;
	/**
	 * Cash value of the coupon amount: food divided by the exchange rate that ExpressActivity
	 * returns.
	 */
	double deductionofCash;
	String distributiontime;
	private TextView tv_real;
	private Intent intent;
	private EditText et_remark, et_faPiao;

	private LinearLayout ll_my_loc, ll_send, ll_sendStyle;
	private Button btPlus;
	private Button btDesc;
	private TextView edcount, proName, proGuiGe, proPrice, et_distributiontime;
	private ImageView prodictPhoto;
	/**
	 * Prints at most two decimals and drops trailing zeros, so 29.700000000000003 shows as 29.7
	 * and 18.0 as 18.
	 */
	private DecimalFormat df = new DecimalFormat("#.##");
	private ArrayList<CartModel> cartList;
	/**
	 * Message code that pay() posts to mHandler together with the raw Alipay result string.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private String productId, price;
	// 从SharedPreferences获取的值
	private String userId;
	/**
	 * Unit price sent with a new order; the server total is simplePrice times sum.
	 */
	private String simplePrice = "0";
	// 服务端获取的orderInfo信息
	private String orderInfo;
	private PinTuanEntity data;
	/**
	 * True when an existing order is paid directly. It is read from the "noPay" extra and defaults
	 * to false.
	 */
	private boolean noPay = true;
	private String villageId = "";
	private int total = 0;
	/**
	 * Quantity being bought. It starts at 1, becomes the sum of item counts in cart mode, and the
	 * minus button never takes it below 1.
	 */
	private int sum = 1;
	/**
	 * When a PinTuanEntity is given, true selects the group price and type "group"; false selects
	 * the normal price.
	 */
	private boolean MFlage = true;
	/**
	 * Set to 10 once any delivery-time item is tapped, so the dialog's confirm button can tell
	 * whether a choice was made.
	 */
	private int mywhich = 0;
	private String myType = "";
	private String myLastTime = "";
	private String groupId = "";
	private Bundle bundle = new Bundle();
	int allNum = 0;
	/**
	 * Each selected cart id followed by "-", for example "5-9-", sent with the order.
	 */
	String cartIds = "";
	/**
	 * While false, a failed payment still opens OrderCommitActivity with a false "flag" extra.
	 */
	boolean flag = false;
	/**
	 * Request code used to open ExpressActivity. onActivityResult handles the shipping reply by
	 * its result code, not by this value.
	 */
	private int requestCode = 0;
	private String shippingId = "";
	/**
	 * Stays empty until ExpressActivity returns a choice; once it is non-empty, the quantity
	 * buttons refuse changes.
	 */
	private String payment = "";
	/**
	 * Coupon amount as integer text. addOrderDataFromShopDetail turns an empty value into "0"
	 * before sending it.
	 */
	private String food = "0";
	private String freightFree = "0";

	private IWXAPI msgApi;
	private String yiMai;
	/**
	 * "group" or "product", or the cart model's type in noPay mode. A "group" value sends
	 * successful payments through cxNuber.
	 */
	private String type = "product";
	private CartModel nCartModel;
	private OrderModel nOrderModel;
	private String orderNo;
	private String totalmoney;
	private String shipping;
	private String shippingTime;
	String remark;
	LinearLayout peiSongTime;
	/**
	 * Order number to pay. It comes from nOrderModel, or from the addSecond.do response for a new
	 * order.
	 */
	private String out_trade_no;
	private double f1;
	private double f11;
	// 支付需要的变量值
	private String total_fee;
	/**
	 * Amount to pay after the deduction. While it is empty, commit refuses to create an order
	 * because no shipping choice has been made.
	 */
	String realPrice;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

					if (type.equals("group") && data != null) {
						// A group purchase with a PinTuanEntity first checks how many group places
						// remain before choosing the next screen.
						cxNuber(productId);
					} else {
						// Other successful payments open OrderCommitActivity with the order
						// number, the paid amount and a true flag.
						intent = new Intent(ShopDetailActivity.this,
								OrderCommitActivity.class);
						intent.putExtra("data", out_trade_no);
						intent.putExtra("realPrice", realPrice);
						intent.putExtra("flag", true);
						startActivity(intent);
					}
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ShopDetailActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(ShopDetailActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						// After a failure, the user still lands on OrderCommitActivity, with flag
						// false, so the order can be seen there.
						if (!flag) {
							intent = new Intent(ShopDetailActivity.this,
									OrderCommitActivity.class);
							intent.putExtra("data", out_trade_no);
							intent.putExtra("realPrice", realPrice);
							intent.putExtra("flag", false);
							startActivity(intent);
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_shop_detail);
		// userId and villageId come from SharedPreferences and are later sent with the address,
		// order and group-count requests.
		userId = SharedPreferencesUtils.getSharedPreferences(
				getApplicationContext(), "userId");
		tv_real = (TextView) findViewById(R.id.tv_real);
		noPay = getIntent().getBooleanExtra("noPay", false);
		villageId = SharedPreferencesUtils.getSharedPreferences(
				getApplicationContext(), "villageId");
		MFlage = getIntent().getBooleanExtra("MFlage", true);
		// 获取上个页面传递过来的拼团对象
		data = (PinTuanEntity) getIntent().getSerializableExtra(
				"PinTuanEntity");
		proName = (TextView) findViewById(R.id.prodictName);
		proGuiGe = (TextView) findViewById(R.id.prodictGuiGe);
		proPrice = (TextView) findViewById(R.id.tv_simprice);
		tvadd = (TextView) findViewById(R.id.add);
		btPlus = (Button) findViewById(R.id.btplus);
		btDesc = (Button) findViewById(R.id.btdesc);
		edcount = (TextView) findViewById(R.id.etNuber);
		tv_back = (TextView) findViewById(R.id.iv_bordack);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		ll_my_loc = (LinearLayout) findViewById(R.id.ll_my_loc);
		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		tv_timeStatus = (TextView) findViewById(R.id.tv_timeStatus);
		tv_recipients = (TextView) findViewById(R.id.tv_recipients);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_allNum = (TextView) findViewById(R.id.tv_allNum);
		tv_Allmoney = (TextView) findViewById(R.id.tv_Allmoney);
		tv_Allmoneynfreight = (TextView) findViewById(R.id.tv_Allmoneynfreight);
		tv_freightTab = (TextView) findViewById(R.id.tv_freightTab);
		ll_sendStyle = (LinearLayout) findViewById(R.id.ll_sendStyle);
		et_distributiontime = (TextView) findViewById(R.id.et_distributiontime);
		et_remark = (EditText) findViewById(R.id.et_remark);
		tv_aplay = (TextView) findViewById(R.id.tv_aplay);
		tv_send = (TextView) findViewById(R.id.tv_send);
		ll_sendStyle.setVisibility(View.VISIBLE);
		tv_status = (TextView) findViewById(R.id.tv_status);
		peiSongTime = (LinearLayout) findViewById(R.id.ll_PeiSontTime);
		tvTime = (TextView) findViewById(R.id.tvTime);
		prodictPhoto = (ImageView) findViewById(R.id.prodictPhoto);
		time1 = (ImageView) findViewById(R.id.ivtimes1);
		time2 = (ImageView) findViewById(R.id.ivtimes2);
		et_faPiao = (EditText) findViewById(R.id.et_faPiao);
		// The delivery row and status label start hidden; the shipping-style row is shown just
		// above.
		ll_send.setVisibility(View.GONE);
		tv_status.setVisibility(View.GONE);
		// Registering the app with WeChat here lets weChatPay later call sendReq on msgApi.
		msgApi = WXAPIFactory.createWXAPI(this, null);

		// Must exist before genAppSign runs, because that method appends each sign string to this
		// buffer.
		sb = new StringBuffer();

		msgApi.registerApp("YOUR_WECHAT_APP_ID"); // 这里是在微信支付平台申请应用得到的APPID
		// Runs last because it writes into the views looked up above.
		setPro();

	}

	private void setPro() {
		// Without noPay and without a PinTuanEntity, the items come from the cart list instead.
		if (!noPay && data == null) { // 购物车结算
			setCart();
			return;
		}
		// 如果是order跳转过来的，那么直接支付，不走创建订单
		if (noPay) {
			// Existing-order mode reads both the CartModel and the OrderModel extras, and
			// dereferences both without null checks.
			time1.setVisibility(View.GONE);
			time2.setVisibility(View.GONE);
			// 获取购物车对象
			nCartModel = (CartModel) getIntent().getSerializableExtra(
					"cartModelList");
			// 获取订单对象
			nOrderModel = (OrderModel) getIntent().getSerializableExtra(
					"orderModel");
			if (nOrderModel.invoice != null) {
				et_faPiao.setText(nOrderModel.invoice);
			}
			tv_recipients.setText("收件人:" + nOrderModel.getContact());
			tv_mobile.setText(nOrderModel.getMobile());
			tv_address.setText("收货地址:" + nOrderModel.getAddress());
			// Unit price is the order total divided by the count, with the double printed
			// unformatted: total "30" and nums "3" show ￥10.0.
			proPrice.setText("￥"
					+ Double.parseDouble(nOrderModel.getTotalPrice())
					/ Double.parseDouble(nCartModel.getNums()));
			tv_Allmoney.setText("￥" + nCartModel.getPrice());
			// Deduction shown is total minus real price, for example 30 − 27.5 = 2.5, printed
			// through df.
			double dk = Double.parseDouble(nOrderModel.getTotalPrice())
					- Double.parseDouble(nOrderModel.getRealPrice());
			tvadd.setText("粮票已抵扣:" + df.format(dk) + "元");
			tvadd.setVisibility(View.VISIBLE);
			tv_real.setText("实付金额：");
			ImageLoader.getInstance().displayImage(
					"http://www.shop.example/" + nOrderModel.getPicture(), prodictPhoto);
			proGuiGe.setText("");
			// Picks the payment label; a value other than balance, alipay or wechat leaves the
			// label unchanged.
			payment = nOrderModel.getPayment();
			if (payment.equals("balance")) {
				tv_aplay.setText("余额支付");
			}
			if (payment.equals("alipay")) {
				tv_aplay.setText("支付宝支付");
			}
			if (payment.equals("wechat")) {
				tv_aplay.setText("微信支付");
			}
			proName.setText(nCartModel.getProductName());
			// The order already exists, so the quantity buttons are hidden and the remark,
			// invoice, delivery-time and address inputs are disabled.
			btPlus.setVisibility(View.GONE);
			btDesc.setVisibility(View.GONE);
			edcount.setText(nCartModel.getNums());
			ll_send.setEnabled(false);
			et_remark.setText(nOrderModel.getRemark());
			et_remark.setEnabled(false);
			et_faPiao.setText(nOrderModel.invoice);
			et_faPiao.setEnabled(false);
			peiSongTime.setEnabled(false);
			ll_my_loc.setEnabled(false);
			et_distributiontime.setText(nOrderModel.getShippingTime());
			out_trade_no = nOrderModel.getOrderNo();
			payment = nOrderModel.getPayment();
			// Replaces the cart price written a few lines earlier with the order's total price;
			// freight is shown as zero.
			tv_Allmoney.setText("￥" + nOrderModel.getTotalPrice());
			tv_freightTab.setText("含运费:(￥0)");
			tv_Allmoneynfreight.setText("￥" + nOrderModel.getRealPrice());
			tv_allNum.setText("数量:" + nCartModel.getNums());
			// Setting realPrice and out_trade_no here lets commit pay directly without creating
			// another order.
			realPrice = nOrderModel.getRealPrice();
			Log.i("TAG", "orderNo=" + nOrderModel.getOrderNo());
			Log.i("TAG", "orderNo=" + nOrderModel.getOrderId());
			// Taking the type from the cart model keeps the group follow-up working after payment.
			type = nCartModel.getType();
		} else {
			// Single-product mode: the product comes from the PinTuanEntity and MFlage chooses
			// which of its prices applies.
			productId = data.productId;
			proName.setText(data.productName);
			proGuiGe.setText("规格:" + data.unit);
			ImageLoader.getInstance().displayImage(
					"http://www.shop.example/" + data.logosmall, prodictPhoto);
			if (MFlage) {
				type = "group";
				proPrice.setText("￥" + data.groupPrice);
				tv_Allmoney.setText("￥" + data.groupPrice);
				simplePrice = data.groupPrice;
			} else {
				type = "product";
				proPrice.setText("￥" + data.price);
				tv_Allmoney.setText("￥" + data.price);
				simplePrice = data.price;
			}
		}
	}

	/** 购物车勾选的商品：合计数量和金额，下单时带上 cartIds */
	private void setCart() {
		// Expects at least one item, since the product id and image are taken from the first one.
		// For items (2 at 3.5) and (1 at 4), sum is 3 and total is 11.
		cartList = (ArrayList<CartModel>) getIntent().getSerializableExtra("cartModelList");
		type = "product";
		sum = 0;
		double total = 0;
		String names = "";
		for (CartModel c : cartList) {
			sum += Integer.parseInt(c.getNums());
			total += Integer.parseInt(c.getNums()) * Double.parseDouble(c.getPrice());
			names += (names.isEmpty() ? "" : "、") + c.getProductName();
			// The list is built by appending, so the field must start empty for each checkout.
			cartIds += c.getCartId() + "-";
		}
		productId = cartList.get(0).getProductId();
		// Average unit price, 11 / 3 ≈ 3.667 in the example above, so simplePrice × sum on the
		// server side gives back about 11.
		simplePrice = String.valueOf(total / sum);
		proName.setText(names);
		ImageLoader.getInstance().displayImage("http://www.shop.example/" + cartList.get(0).getLogo(), prodictPhoto);
		edcount.setText("" + sum);
		tv_allNum.setText("数量:" + sum);
		tv_Allmoney.setText("￥" + df.format(total));
		// Cart quantities are fixed here, so the plus and minus buttons are hidden.
		btPlus.setVisibility(View.GONE);
		btDesc.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// An existing order shows its own address, so the default address is only loaded when a
		// new order will be created.
		if (!noPay) {
			getUserdefaultAddress();
		}
		// Shows the current time as the order time, with the hour field in hh, 1 to 12.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
		String date = sdf.format(new Date());
		tv_timeStatus.setText(date);
	}

	/**
	 * Posts userId. On a "200" response, Gson maps "data" to AddressModel and fills the labels.
	 * Any other response clears the labels and nulls addressModel, which makes commit ask for an
	 * address. JSON errors and HTTP failures leave everything unchanged.
	 */
	private void getUserdefaultAddress() {
		String interfaceName = "address/getStatus.do";
		String url = "http://www.shop.example/service/" + interfaceName;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		Log.i("TAG", "userId=" + userId);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(new String(
									responseInfo.result.toString()));
							System.out.println(json.toString());
							if ("200".equals(json.getString("response"))) {
								Gson gson = new Gson();
								addressModel = gson.fromJson(
										json.optString("data"),
										AddressModel.class);
								if (addressModel != null) {
									tv_recipients.setText("收件人:"
											+ addressModel.getName());
									tv_mobile.setText(addressModel.getMobile());
									tv_address.setText("收货地址:"
											+ addressModel.getArea()
											+ addressModel.getAddress());
								}
							} else {
								tv_recipients.setText("收件人:");
								tv_mobile.setText("");
								tv_address.setText("收货地址:");
								addressModel = null;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
					}
				});
	}

	// 增加监听
	@Override
	public void initListener() {
		tv_back.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		ll_my_loc.setOnClickListener(this);
		ll_sendStyle.setOnClickListener(this);// 配送方式
		peiSongTime.setOnClickListener(this);
		// 商品数量加减
		btDesc.setOnClickListener(this);
		btPlus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read before dispatching, because addOrderDataFromShopDetail sends distributiontime and
		// remark from these fields.
		distributiontime = et_distributiontime.getText().toString();
		remark = et_remark.getText().toString();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_commit:
			// Paying an existing order skips validation and order creation and goes straight to
			// the method stored in that order.
			if (noPay) { // 直接支付
				if (payment.equals("balance")) {
					updateFoodtobalance(out_trade_no, realPrice);
				} else if (payment.equals("alipay")) {
					updatatoPay(out_trade_no, realPrice);
				} else if (payment.equals("wechat")) {
					updatatowechat(out_trade_no, realPrice);
				}
			} else { // 走完流程再支付
				// A new order needs an address (from initData or the address screen) and realPrice
				// (from the shipping choice) before anything is posted.
				if (addressModel == null) {
					MyToast("亲，要选择收货地址哦！");
					return;
				}
				if (TextUtils.isEmpty(realPrice)) {
					MyToast("亲，要要选择支付配送方式哦！");
					return;
				}
				addOrderDataFromShopDetail();
			}
			break;
		case R.id.ll_my_loc:
			// Request code 1000 is matched in onActivityResult together with result code 2000 to
			// read the chosen address.
			intent = new Intent(this, LocManagerActivity.class);
			intent.putExtra("flag", false);
			startActivityForResult(intent, 1000);
			break;
		case R.id.iv_bordack:
			finish();
			break;
		// 商品数量+-
		case R.id.btdesc:
			// Quantity is locked once a payment method exists, because realPrice was derived from
			// the goods total shown at that moment.
			if (!payment.equals("")) {
				ToastUtils.show(getApplicationContext(), "支付方式已选择，不能再次改变数量!");
			} else {
				plusOrDesc("-");
			}
			break;
		case R.id.btplus:
			if (!payment.equals("")) {
				ToastUtils.show(getApplicationContext(), "支付方式已选择，不能再次改变数量!");
			} else {
				plusOrDesc("+");
			}
			break;
		case R.id.ll_PeiSontTime:
			// Tapping an item writes its text at once. Confirming without ever tapping one writes
			// the first item, and cancel always resets the text to the first item.
			final String items[] = { "任意时间", "工作日上午", "工作日下午", "周日上午", "周日下午" };
			new AlertDialog.Builder(this).setTitle("请选择发货时间")
					.setSingleChoiceItems(items, 0,
							new DialogInterface.OnClickListener() {//选择监听
								public void onClick(DialogInterface dialog,
										int which) {
									Log.i("TAG", "which=" + which);
									mywhich = 10;
									et_distributiontime.setText(items[which]);
								}
							})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (mywhich == 0) {
										et_distributiontime.setText(items[0]);
									}
									dialog.dismiss();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									et_distributiontime.setText(items[0]);
									dialog.dismiss();
								}
							}).show();
			break;
		case R.id.ll_sendStyle:
			// Sends the product id, quantity and current goods total, with the ￥ removed, to
			// ExpressActivity; its reply comes back with result code 0.
			if (!noPay) {// 直接从订单跳转过来的，就不能重新选配送方式
				intent = new Intent(this, ExpressActivity.class);
				bundle.putString("productId", productId);
				bundle.putString("nums", "" + sum);
				bundle.putString("price", tv_Allmoney.getText().toString()
						.trim().replace("￥", ""));
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode);
			}
			break;
		}
	}

	/**
	 * Posts the whole order. The total is simplePrice × sum, so "12.5" and 2 send "25.0". On "200"
	 * the response data is the new order number, which is stored in out_trade_no and passed to the
	 * chosen payment method. Other responses are only logged.
	 */
	private void addOrderDataFromShopDetail() {
		String interfaceName = "order/addSecond.do";
		String url = "http://www.shop.example/service/" + interfaceName;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);

		if (TextUtils.isEmpty(food)) {
			food = "0";
		}
		params.addBodyParameter("userName", addressModel.getName());
		params.addBodyParameter("addressId", addressModel.getAddressId());
		params.addBodyParameter("returnFood", returnFood);
		params.addBodyParameter("food", food);

		params.addBodyParameter("price", simplePrice);

		params.addBodyParameter("totalPrice", Double.parseDouble(simplePrice)
				* sum + "");

		params.addBodyParameter("freightFree", freightFree);
		params.addBodyParameter("shippingId", shippingId);
		params.addBodyParameter("shipping", shipping);
		params.addBodyParameter("shippingTime", distributiontime);
		params.addBodyParameter("payment", payment);
		params.addBodyParameter("remark", remark);
		params.addBodyParameter("productId", productId);
		params.addBodyParameter("cartIds", cartIds);
		params.addBodyParameter("nums", "" + sum);
		params.addBodyParameter("type", type);
		params.addBodyParameter("realPrice", realPrice);
		params.addBodyParameter("invoice", et_faPiao.getText().toString()
				.trim());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(new String(
									responseInfo.result.toString()));
							System.out.println(json.toString());
							if ("200".equals(json.getString("response"))) {
								String data = json.getString("data");
								out_trade_no = data;
								Log.i("TAG", "out_trade_no=" + out_trade_no);
								if (payment.equals("balance")) {
									updateFoodtobalance(data, realPrice);
								} else if (payment.equals("alipay")) {
									updatatoPay(data, realPrice);
								} else if (payment.equals("wechat")) {
									updatatowechat(data, realPrice);
								}
							} else {
								Log.i("TAG", "desc=" + json.getString("desc"));
							}
						} catch (JSONException e) {
							dismiss();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("TAG", "HttpException=" + s);

					}
				});
	}

	// 走余额支付
	private void updateFoodtobalance(String out_trade_no, String total_fee) {
		// Shows a progress dialog, posts the order number and amount, and dismisses the dialog on
		// any reply. Success needs response "200" with data "success"; "200" with other data does
		// nothing more. A non-"200" reply shows desc and opens OrderCommitActivity with flag false
		// unless flag is set.
		dialog();
		String interfaceName = "order/toBalance2.do";
		String url = "http://www.shop.example/service/" + interfaceName;
		RequestParams params = new RequestParams();
		params.addBodyParameter("out_trade_no", out_trade_no);
		params.addBodyParameter("total_fee", total_fee);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseInfo.result.toString()));
							System.out.println(json.toString());
							Log.i("TAG", "responseInfo=" + responseInfo);
							if ("200".equals(json.getString("response"))) {
								if ("success".equals(json.getString("data"))) {
									MyToast("余额支付成功");
									if (type.equals("group") && data != null) {
										cxNuber(productId);
									} else {
										intent = new Intent(
												ShopDetailActivity.this,
												OrderCommitActivity.class);
										intent.putExtra("data", out_trade_no);
										intent.putExtra("realPrice", realPrice);
										intent.putExtra("flag", true);
										startActivity(intent);
									}
								}
							} else {
								MyToast(json.getString("desc"));
								if (!flag) {
									intent = new Intent(
											ShopDetailActivity.this,
											OrderCommitActivity.class);
									intent.putExtra("data", out_trade_no);
									intent.putExtra("realPrice", realPrice);
									intent.putExtra("flag", false);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						dismiss();
					}
				});
	}

	// 走支付宝支付
	private void updatatoPay(String out_trade_no, String total_fee) {
		// Posts the order number and amount. The "data" of a "200" reply is stored in orderInfo
		// and handed to pay(), which runs the Alipay payment with it.
		dialog();
		String interfaceName = "order/toPay.do";
		String url = "http://www.shop.example/service/" + interfaceName;
		RequestParams params = new RequestParams();
		params.addBodyParameter("out_trade_no", out_trade_no);
		params.addBodyParameter("total_fee", total_fee);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The progress dialog is closed three seconds later from a separate
						// thread, not at once.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								dismiss();
							}
						}).start();
						try {
							JSONObject json = new JSONObject(new String(
									responseInfo.result.toString()));
							System.out.println(json.toString());
							if ("200".equals(json.getString("response"))) {
								// A data value of exactly "success" only adds a toast; pay() still
								// runs with whatever data holds.
								if ("success".equals(json.getString("data"))) {
									MyToast("支付成功");
								}
								orderInfo = json.optString("data");
								pay();
							} else {
								Log.i("TAG", "pay200=");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("TAG", "HttpException=" + s);
						dismiss();

					}
				});
	}

	// 走微信支付
	private void updatatowechat(String out_trade_no, String total_fee) {
		dialog();
		String interfaceName = "order/toWeChat.do";
		String url = "http://www.shop.example/service/" + interfaceName;
		
		// WeChat Pay takes the amount in cents. Rounding matters: 12.34 × 100 is
		// 1233.9999999999998, which rounds to 1234 rather than truncating to 1233.
		int feeInCents = (int) Math.round(Double.valueOf(total_fee) * 100);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("out_trade_no", out_trade_no);
		params.addBodyParameter("total_fee", String.valueOf(feeInCents));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(new String(
									responseInfo.result.toString()));
							System.out.println(json.toString());
							// The reply data is the prepay id. The original yuan amount, not the
							// cents, is passed on to be saved.
							if ("200".equals(json.getString("response"))) {
								String info = json.optString("data");
								System.out.println("info：" + info);
								orderInfo = info;
								weChatPay(total_fee);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						MyToast(s);
						dismiss();
					}
				});
	}

	// 微信支付
	private void weChatPay(String totalFee) {
		// Builds the PayReq from orderInfo as the prepay id, a nonce, a timestamp in seconds and
		// the fixed package value, signs it, and sends it to WeChat. An empty orderInfo only shows
		// a toast. Any exception is caught and printed.
		try {
			if (orderInfo.equals("")) {
				Log.d("TAG", "服务器请求错误");
				Toast.makeText(ShopDetailActivity.this, "服务器请求错误",
						Toast.LENGTH_SHORT).show();
			} else {
				PayReq req = new PayReq();
				req.appId = "YOUR_WECHAT_APP_ID"; // 这里是在微信支付平台申请应用得到的APPID

				req.partnerId = "YOUR_WECHAT_PARTNER_ID"; // 这里是在微信支付平台申请到的商户号
				req.prepayId = orderInfo; // 预支付交易会话ID
				req.nonceStr = genNonceStr(); // 随机数
				req.timeStamp = String.valueOf(genTimeStamp()); // 时间戳
				req.packageValue = "Sign=WXPay";
				List<NameValuePair> signParams = new LinkedList<NameValuePair>();// 生成签名
				// The pairs are added in ascending key order (appid, noncestr, package, partnerid,
				// prepayid, timestamp), and genAppSign joins them exactly as given.
				signParams.add(new BasicNameValuePair("appid", req.appId));
				signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
				signParams
						.add(new BasicNameValuePair("package", "Sign=WXPay"));
				signParams.add(new BasicNameValuePair("partnerid",
						req.partnerId));
				signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
				signParams.add(new BasicNameValuePair("timestamp",
						req.timeStamp));
				req.sign = genAppSign(signParams);
				Log.i("TAG", "req.prepayId=" + req.prepayId);

				msgApi.sendReq(req);
				dismiss();

				// The WeChat payment result is not received by this activity, so the order number,
				// amount, group size, end time, type and product id are saved to SharedPreferences
				// under fixed keys. noPay takes them from the order models, otherwise from the
				// PinTuanEntity.
				if (noPay) {
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "data", out_trade_no);
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "realPrice", totalFee);
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "IfIsOrder", "true");
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "groupNuber",
							nCartModel.getNums());
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "endTime",
							nOrderModel.endTime);
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "IfisGroup", type);
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "out_trade_no",
							out_trade_no);
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "productId",
							nCartModel.getProductId());
				} else {
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "data", out_trade_no);
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "realPrice", totalFee);
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "IfIsOrder", "true");
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "groupNuber",
							data.groupNum);
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "endTime", data.endTime);
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "IfisGroup", type);
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "out_trade_no",
							out_trade_no);
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "productId", productId);
				}

				Log.i("TAG", "------------------------------------------");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing happens when the returned intent is null. The address branch needs request code 1000
	 * and result code 2000; the shipping branch runs for result code 0 whatever the request code
	 * was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择地址的时候回调的
		if (data != null) {
			if (requestCode == 1000) {
				if (resultCode == 2000) {
					addressModel = (AddressModel) data.getExtras().get(
							"AddressModel");
					if (addressModel != null) {
						tv_recipients.setText("收件人:" + addressModel.getName());
						tv_mobile.setText(addressModel.getMobile());
						tv_address.setText("收货地址:" + addressModel.getArea()
								+ addressModel.getAddress());
					}
				}
			}
			// 选择运送方式的回调
			Bundle bundle = data.getExtras();
			switch (resultCode) {
			case 0:
				// Shipping id, payment method, coupon amount, returnFood and shipping name are
				// kept for addOrderDataFromShopDetail.
				freightFree = bundle.getString("freightFree");
				shippingId = bundle.getString("shippingId");
				payment = bundle.getString("payment");
				food = bundle.getString("food");
				returnFood = bundle.getString("returnFood");
				shipping = bundle.getString("shipping");

				double exchangeRate = bundle
						.getDouble("exchangeRate");

				if (!TextUtils.isEmpty(food)) {
					// Coupon text must be an integer. For food "50" and rate 10, the deduction is
					// 5.0 yuan.
					double deductedCash = Integer.parseInt(food) / exchangeRate;

					deductionofCash = deductedCash;
					tvadd.setText("粮票已抵扣:" + df.format(deductedCash) + "元");

				} else {
					deductionofCash = 0;
					tvadd.setText("粮票已抵扣:0.0元");
				}

				// The goods total is read back from the label, so it reflects the quantity shown
				// at the moment the shipping choice returns.
				Allmoneynandfreight = Double.valueOf(tv_Allmoney.getText()
						.toString().replace("￥", ""));
				// The difference goes through MyTextUtils.twoNumber and then df, so for example 23
				// − 5 gives "18".
				realPrice = MyTextUtils.twoNumber(""
						+ (Allmoneynandfreight - deductionofCash));

				realPrice = "" + df.format(Double.parseDouble(realPrice));

				// A deduction larger than the total is floored to zero: 3 − 5 = −2 becomes "0".
				if (Double.parseDouble(realPrice) < 0) {
					realPrice = "0";
				}
				tv_Allmoneynfreight.setText("￥" + realPrice);
				// total_fee keeps a copy of the final amount.
				total_fee = realPrice;

				if (payment.equals("balance")) {
					tv_aplay.setText("余额支付");
				}
				if (payment.equals("alipay")) {
					tv_aplay.setText("支付宝支付");
				}
				if (payment.equals("wechat")) {
					tv_aplay.setText("微信支付");
				}

				break;
			}

		}
	}

	/**
	 * 支付宝支付业务
	 * 
	 */
	public void pay() {
		// PayTask.pay is called on a new thread rather than on the main thread. Its raw result is
		// posted to mHandler as SDK_PAY_FLAG. orderInfo must already hold the server's order
		// string.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {

				PayTask alipay = new PayTask(ShopDetailActivity.this);
				String result = alipay.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 支付宝账户检查业务
	 * 
	 */
	public void check(View v) {
		// Runs the Alipay account check on a new thread and posts the Boolean result to mHandler
		// under SDK_CHECK_FLAG.
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(ShopDetailActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/**
	 * get the no repeat random number(随机数)
	 */
	private String genNonceStr() {
		// Digest from MD5.getMessageDigest of the decimal text of a random int from 0 to 9999.
		return MD5.getMessageDigest(String.valueOf(
				new Random().nextInt(10000)).getBytes());
	}

	/**
	 * 生成签名
	 */

	private String genAppSign(List<NameValuePair> params) {
		// Joins the pairs as "name=value&" in list order, adds "key=" and the key, then
		// upper-cases the MD5 digest. Pairs a=1 and b=2 give "a=1&b=2&key=…" before hashing. The
		// sign string is also appended to sb.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY"); // 这里注意一下：
														// key为商户号对应的支付密钥

		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	StringBuffer sb;

	/**
	 * get the timestamp(时间戳).
	 */
	private long genTimeStamp() {
		// Whole seconds since the epoch: 1700000000123 ms gives 1700000000.
		return System.currentTimeMillis() / 1000;
	}

	/*
	 * 添加或者删除购买数量
	 */
	public void plusOrDesc(String flage) {

		// Each step recomputes the goods total from the PinTuanEntity price: group price "9.9"
		// with sum 3 gives 29.700000000000003, shown as ￥29.7. The minus step refuses to go below
		// 1.
		if (flage.equals("+")) {
			sum = sum + 1;
			edcount.setText("" + sum);
			tv_allNum.setText("数量:" + sum);
			if (type.equals("group")) {
				tv_Allmoney.setText("￥"
						+ df.format(sum * Double.parseDouble(data.groupPrice)));
			} else {
				tv_Allmoney.setText("￥"
						+ df.format(sum * Double.parseDouble(data.price)));
			}
		}
		if (flage.equals("-")) {
			if (sum == 1) {
				ToastUtils.show(getApplicationContext(), "亲，购买数量不能小于1哦!");
			} else {
				sum = sum - 1;
				edcount.setText("" + sum);
				tv_allNum.setText("数量:" + sum);
				if (type.equals("group")) {
					tv_Allmoney.setText("￥"
							+ df.format(sum * Double.parseDouble(data.groupPrice)));
				} else {
					tv_Allmoney.setText("￥"
							+ df.format(sum * Double.parseDouble(data.price)));
				}
			}
		}
	}

	/**
	 * 获取拼团剩余数量
	 */
	public void cxNuber(final String productId) {
		// Posts productId and villageId; a "200" reply's data is the count already bought.
		// Remaining places = groupNum − bought, so 5 − 3 = 2 opens BuySuccess with 2 in "yiPin".
		// Zero or fewer opens OrderCommitActivity with flag true. Other replies and HTTP failures
		// leave the user on this screen.
		String interfaceName = "product2/getNum.do";
		String url = "http://www.shop.example/service/" + interfaceName;
		RequestParams params = new RequestParams();
		params.addBodyParameter("productId", productId);
		params.addBodyParameter("villageId", villageId);
		Log.i("TAG", "productId=" + productId);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result
									.toString());
							if (json.getString("response").equals("200")) {
								yiMai = json.getString("data");
								int temp = Integer.parseInt(data.groupNum)
										- Integer.parseInt(yiMai);
								Log.i("TAG", "temp=" + temp);
								if (temp > 0) {
									intent = new Intent(ShopDetailActivity.this,
											BuySuccess.class);
									intent.putExtra("groupNum", data.groupNum);
									intent.putExtra("yiPin", temp);
									intent.putExtra("endTime", data.endTime);
									startActivity(intent);
								} else {
									intent = new Intent(
											ShopDetailActivity.this,
											OrderCommitActivity.class);
									intent.putExtra("data", out_trade_no);
									intent.putExtra("realPrice", realPrice);
									intent.putExtra("flag", true);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
					}
				});
	}

}
