/*
 * Shows a label-picking screen whose two grids are filled from fixed in-code lists through
 * JobAdapter; nothing is fetched or stored.
 */
package com.garlaren.handkerchief.ui.activity.select;

import android.view.View;
import android.widget.ImageView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.JobAdapter;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.view.HotCityGridView;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupActivity extends BaseActivity
{
	private ImageView mImageView;

	private HotCityGridView job_list_view, fav_list_view;

	/** 自定义初始化界面 */
	@Override
	public void initView()
	{
		setContentView(R.layout.activity_biaoqian);
		// iv_back is not declared in this class, so this assigns a field inherited from
		// BaseActivity.
		iv_back = (ImageView) findViewById(R.id.iv_back);
		job_list_view = (HotCityGridView) findViewById(R.id.job_list_view);
		fav_list_view = (HotCityGridView) findViewById(R.id.fav_list_view);
	}

	/** 初始化包括acivity和fragment里面的数据 */
	@Override
	public void initData()
	{
		List<String> jobs = new ArrayList<String>();
		jobs.add("生活");
		jobs.add("娱乐");
		jobs.add("科技");
		jobs.add("游戏城");
		jobs.add("欢乐谷");
		jobs.add("科技游戏城游戏城");
		jobs.add("游戏城");
		jobs.add("欢乐谷");
		// Duplicate entries are kept, so a repeated label shows as a separate cell.
		job_list_view.setAdapter(new JobAdapter(SelectGroupActivity.this, jobs));
		List<String> fav = new ArrayList<String>();
		fav.add("科技游戏城游戏城");
		fav.add("科技游戏城游戏城");
		fav.add("科技游戏城游戏城");
		fav.add("欢乐谷");
		fav.add("欢乐谷");
		fav.add("欢乐谷");
		fav_list_view.setAdapter(new JobAdapter(SelectGroupActivity.this, fav));
	}

	/** 初始化监听 */
	@Override
	public void initListener()
	{
		iv_back.setOnClickListener(this);
	}

	/** 按钮点击事件 */
	@Override
	public void onClick(View v)
	{
		// Dispatch starts in super.onClick; the back case adds nothing to it.
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.iv_back:// 返回

				break;

			default:
				break;
		}
	}
}
