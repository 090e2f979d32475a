/*
 * Shows the signed-in user's shopping cart. The user can select lines, change quantities, delete
 * lines and go to checkout, and a running total of the selected lines is kept. Server calls are
 * xUtils HttpUtils POST requests, and each successful change ends in getCartData. getCartData
 * replaces cartModelList, rebuilds ShopListAdapter over it and reports the total item count to the
 * host activity through MyListener. The adapter is handed this fragment, which implements
 * RefreshInterface's Refresh, updateCart, updatetotalMoney and removeData. The host activity must
 * implement MyListener, because onAttach casts it.
 */
package com.garlaren.handkerchief.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.ShopListAdapter;
import com.garlaren.handkerchief.bean.CartModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.utils.RefreshInterface;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment extends Fragment implements RefreshInterface, CompoundButton.OnCheckedChangeListener,
		View.OnClickListener
{

	private PullToRefreshListView	list_view;
	private TextView				tv_totalmoney, tv_select_delete;
	private TextView				tv_pay;
	private CheckBox				cb_select_all;

	/**
	 * Scratch fields overwritten while summing totals; nothing reads them outside those loops.
	 */
	String							unitPrice, num;
	double							totalPrice, unittotalPrice;
	private View					successView;
	
	ShopListAdapter				shopListAdapter;
	String						userId;
	private MyListener			myListener;
	/**
	 * Item-count accumulator: summed during each cart load and reset to 0 right after being
	 * reported, and again in onPause.
	 */
	private int					TotalNumber			= 0;
	/**
	 * Replaced, not refilled, by the Gson result on each successful load, which is why getCartData
	 * builds a new adapter every time.
	 */
	List<CartModel>				cartModelList		= new ArrayList<CartModel>();
	/**
	 * Selects the delete-success path: true makes deleteCartData empty the adapter locally, false
	 * makes it reload from the server.
	 */
	boolean						deleteAllData		= false;
	DecimalFormat				df;
	CartModel					cart;
	CartModel					cartModel;
	boolean						isCheckItem			= false;
	/**
	 * Holds the checked lines copied out for checkout; rebuilt on each pay click.
	 */
	List<CartModel>				cartModelListAll;
	private ImageView iv_back;

	/*
	 * *刷新购物项数目
	 */

	private Handler				mHandler			= new Handler()
													{
														@Override
														public void handleMessage(Message msg)
														{
															super.handleMessage(msg);
															// Only message code 1234 is handled; it pushes the
															// current TotalNumber to the host activity.
															if (msg.what == 1234)
															{
																// 修改数目
																myListener.changeNumber(TotalNumber);
															}
														};
													};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		successView = inflater.inflate(R.layout.fragment_shopcar, container, false);
		innitView();
		innitData();
		setListener();

		return successView;
	}

	private void innitView()
	{
		list_view = (PullToRefreshListView) successView.findViewById(R.id.list_view);
		tv_totalmoney = (TextView) successView.findViewById(R.id.tv_totalmoney);
		tv_pay = (TextView) successView.findViewById(R.id.tv_pay);
		cb_select_all = (CheckBox) successView.findViewById(R.id.cb_select_all);
		tv_select_delete = (TextView) successView.findViewById(R.id.tv_select_delete);
		// Mode.BOTH enables pulling from the top and the bottom; this class attaches no refresh
		// listener to the list.
		list_view.setMode(PullToRefreshBase.Mode.BOTH);
		list_view.getLoadingLayoutProxy(true, true).setPullLabel("上拉刷新");
		list_view.getLoadingLayoutProxy(true, true).setReleaseLabel("松开以刷新");
		list_view.getLoadingLayoutProxy(true, true).setRefreshingLabel("加载数据中...");
	}

	private void innitData()
	{
		userId = DbManager.getWUserDao(getActivity()).getUser().getUserId();
		getCartData();
		tv_totalmoney.setText("￥0.00 元");
		// Two fixed decimals, e.g. 12.5 is shown as "12.50"; onCheckedChanged relies on this
		// field.
		df = new DecimalFormat("#0.00");
	}

	private void setListener()
	{
		tv_pay.setOnClickListener(this);
		cb_select_all.setOnCheckedChangeListener(this);
		tv_select_delete.setOnClickListener(this);
	}

	private void getCartData()
	{
		// Clearing first empties the list the current adapter still shows until the response
		// arrives.
		if (cartModelList != null && cartModelList.size() > 0)
		{
			cartModelList.clear();
		}
		final String url = "http://www.host.example/Service/cart/query.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				try
				{
					// The reply must be a JSON object with a "response" code, where "200" means
					// success, plus "data" or "desc"; a missing key throws JSONException, which is
					// only printed.
					JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
					System.out.println(json.toString());
					if ("200".equals(json.getString("response")))
					{
						Gson gson = new Gson();
						// optString yields an empty string when "data" is absent, and Gson maps
						// that to null, which leads to the empty-cart branch.
						cartModelList = gson
								.fromJson(json.optString("data"), new TypeToken<List<CartModel>>() {
								}.getType());
						if (cartModelList != null)
						{
							Log.i("TAG", "size=" + cartModelList.size());
							updatetotalMoney();
							shopListAdapter = new ShopListAdapter(getActivity(), cartModelList, ShopFragment.this);
							for (int i = 0; i < cartModelList.size(); i++)
							{
								// Sums each line's nums, e.g. lines with "2" and "3" report 5; a
								// non-numeric value throws NumberFormatException, which the
								// JSONException catch does not cover.
								TotalNumber = TotalNumber + Integer.parseInt(cartModelList.get(i).nums);
							}

							myListener.changeNumber(TotalNumber);
							// Reset so the next load counts from 0 instead of adding onto this
							// total.
							TotalNumber = 0;
							list_view.setAdapter(shopListAdapter);
							shopListAdapter.notifyDataSetChanged();
						}
						else
						{
							cartModelList = new ArrayList<CartModel>();
							if (shopListAdapter != null)
							{
								shopListAdapter.notifyDataSetChanged();
								myListener.changeNumber(0);
							}

							ToastUtils.show(getActivity(), "您的购物车还是空的哦！");
							cb_select_all.setChecked(false);
						}
					}
					else
					{
						ToastUtils.show(getActivity(), json.getString("desc"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_pay: // 结算
				// A fresh list each time, so only lines checked at the moment of the click reach
				// checkout.
				cartModelListAll = new ArrayList<CartModel>();
				if (cartModelList != null)
				{
					isCheckItem = false;
					for (int i = 0; i < cartModelList.size(); i++)
					{
						if (cartModelList.get(i).ischeck())
						{
							isCheckItem = true;
							cartModel = cartModelList.get(i);
							cartModelListAll.add(cartModel);
						}
					}
					if (!isCheckItem)
					{
						ToastUtils.show(getActivity(), "您还没有选择要购买的商品哦！");
					}
					else
					{
						Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
						Bundle mBundle = new Bundle();
						// The bundle can only be written if CartModel is itself serializable,
						// since the whole list is put in as one Serializable.
						mBundle.putSerializable("cartModelList", (Serializable) cartModelListAll);
						// The total is passed as the displayed text, e.g. "￥25.00元", not as a
						// number.
						mBundle.putString("totalmoney", tv_totalmoney.getText().toString());
						mBundle.putBoolean("flag", true);
						mBundle.putBoolean("isSuccess", false);
						intent.putExtras(mBundle);
						startActivity(intent);

					}
				}
				break;
			case R.id.tv_select_delete: // 删除
				if (cartModelList != null)
				{
					// With select-all checked, one remove request is sent per line with its own
					// cartId, and each success empties the adapter locally.
					if (cb_select_all.isChecked())
					{
						deleteAllData = true;
						for (int i = 0; i < cartModelList.size(); i++)
						{
							deleteCartData(i, cartModelList.get(i).getCartId());
						}
					}
					else
					{
						deleteAllData = false;
						isCheckItem = false;
						// cartIds grows with a trailing "-" after each checked id, and a request
						// is sent after each addition; for checked ids A then B, the requests
						// carry "A-" and then "A-B-".
						String cartIds = "";
						for (int i = 0; i < cartModelList.size(); i++)
						{
							if (cartModelList.get(i).ischeck())
							{
								cartIds = cartIds + cartModelList.get(i).getCartId() + "-";
								deleteCartData(i, cartIds);
								isCheckItem = true;

							}
						}
						// The hint shows only when no line was checked; otherwise the success
						// callbacks reload the cart.
						if (!isCheckItem)
						{
							ToastUtils.show(getActivity(), "请选择要删除的商品哦！");
						}
					}
				}
				break;
			default:
				break;
		}
	}

	private void deleteCartData(final int position, String cartId)
	{
		String url = "http://www.host.example/Service/cart/remove.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("cartIds", cartId);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				try
				{
					JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
					System.out.println(json.toString());
					if ("200".equals(json.getString("response")))
					{
						Gson gson = new Gson();
						ToastUtils.show(getActivity(), "数据删除成功了");
						// deleteAllData is read when the response arrives, so it reflects the most
						// recent delete click rather than the one that sent this request.
						if (deleteAllData == false)
						{
							getCartData();
							tv_totalmoney.setText("￥0.00 元");
						}
						else
						{
							shopListAdapter.removeAllDataRefresh();
							myListener.changeNumber(0);
						}
					}
					else
					{
						ToastUtils.show(getActivity(), json.getString("desc"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				ToastUtils.show(getActivity(), msg);
			}
		});
	}

	/**
	 * Reloads the whole cart from the server.
	 */
	@Override
	public void Refresh()
	{
		getCartData();
	}

	@Override
	public void updateCart(String nums, String cartId)
	{
		// The new quantity goes straight to the server; the list changes only after the reload
		// that follows a 200 reply.
		updataCartData(nums, cartId);
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		// Runs on every hide and every show, so hiding the fragment also starts a reload.
		getCartData();
	}

	/*
	 * 结算的总金额
	 */
	@Override
	public void updatetotalMoney()
	{
		// Sums price times quantity over checked lines only, e.g. 2 × 12.50 plus 1 × 3.00 gives
		// "￥28.00元".
		totalPrice = 0.0;
		// A local format rather than the df field, so this works even before innitData has created
		// df.
		DecimalFormat df = new DecimalFormat("#0.00");
		for (CartModel cartModel : cartModelList)
		{
			if (cartModel.ischeck)
			{
				double price = Double.parseDouble(cartModel.getPrice());
				num = cartModel.getNums();
				totalPrice += Integer.parseInt(num) * price;
			}
		}
		tv_totalmoney.setText("￥" + df.format(totalPrice) + "元");
	}

	@Override
	public void removeData(int position, String cartId)
	{
		// A single-line removal always takes the reload path.
		deleteAllData = false;
		deleteCartData(position, cartId);
	}

	/**
	 * On a 200 reply the whole cart is reloaded; other codes show the server's desc text, and
	 * network failures show the library's message.
	 */
	private void updataCartData(String nums, String cartId)
	{
		String url = "http://www.host.example/Service/cart/update.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("cartId", cartId);
		params.addBodyParameter("nums", nums);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				try
				{
					JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
					System.out.println(json.toString());
					if ("200".equals(json.getString("response")))
					{
						Gson gson = new Gson();
						getCartData();
					}
					else
					{
						ToastUtils.show(getActivity(), json.getString("desc"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				ToastUtils.show(getActivity(), msg);
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Select-all sets every line's check state and rebuilds the adapter so the boxes redraw,
		// then recomputes the total itself instead of calling updatetotalMoney. Unchecking always
		// shows 0.00. The listener also fires on the setChecked(false) call in getCartData when
		// the box was checked.
		cart = new CartModel();
		if (cartModelList != null)
		{
			for (int i = 0; i < cartModelList.size(); i++)
			{
				cart = cartModelList.get(i);
				cart.setIscheck(isChecked);
			}
			shopListAdapter = new ShopListAdapter(getActivity(), cartModelList, this);
			list_view.setAdapter(shopListAdapter);
			totalPrice = 0.0;
			if (isChecked)
			{
				for (int i = 0; i < cartModelList.size(); i++)
				{
					num = cartModelList.get(i).getNums();
					unitPrice = cartModelList.get(i).getPrice();
					// E.g. nums "3" at price "4.5" adds 13.5 to the total.
					unittotalPrice = Integer.parseInt(num) * Double.valueOf(unitPrice);
					totalPrice = totalPrice + unittotalPrice;
				}
			}
			else
			{
				totalPrice = 0.0;
			}
			tv_totalmoney.setText("￥" + df.format(totalPrice) + "元");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.i("TAG", "onResume");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Clears the item-count accumulator whenever the fragment pauses.
		TotalNumber = 0;
		Log.i("TAG", "onPause");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.i("TAG", "onDestroy");
	}

	/**
	 * Implemented by the host activity to receive the cart's total item count.
	 */
	public interface MyListener
	{
		public void changeNumber(int TotalNumber);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement MyListener; network
		// callbacks use the stored listener later.
		myListener = (MyListener) activity;
	}

}
