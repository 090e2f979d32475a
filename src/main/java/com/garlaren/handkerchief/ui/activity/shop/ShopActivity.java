/*
 * A shop list screen filled in through BaseActivity's initView, initData and initListener hooks.
 * It binds a swipe-refresh list and a pay button, and the pay button opens ShopDetailActivity.
 * Nothing loads data into the list here, and a refresh gesture only stops the spinner.
 */
package com.garlaren.handkerchief.ui.activity.shop;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.BaseActivity;

public class ShopActivity extends BaseActivity
{
	private SwipeRefreshLayout	swipe_layout;
	private ListView			list_view;
	private TextView			tv_pay;
	private Intent				intent;

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_shop);
		// iv_back is an inherited field, so it must be bound here before initListener attaches
		// this activity as its click listener.
		iv_back = (ImageView) findViewById(R.id.iv_back);
		swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		list_view = (ListView) findViewById(R.id.list_view);
		tv_pay = (TextView) findViewById(R.id.tv_pay);

	}

	@Override
	public void initData()
	{

	}

	@Override
	public void initListener()
	{
		iv_back.setOnClickListener(this);
		swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Ends the refresh animation at once, since no load is performed.
				swipe_layout.setRefreshing(false);
			}
		});

		tv_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Every click goes to BaseActivity first, so its own click handling still runs before the
		// pay case below.
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.tv_pay:
				intent = new Intent(ShopActivity.this, ShopDetailActivity.class);
				this.startActivity(intent);
				break;
		}
	}
}
