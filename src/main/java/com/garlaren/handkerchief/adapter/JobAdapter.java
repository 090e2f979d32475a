/*
 * A tag grid that adds nothing to HotCityAdapter but this pass-through constructor.
 */
package com.garlaren.handkerchief.adapter;

import android.content.Context;

import java.util.List;

/** 标签格子: 与热门城市一样, 每格一个字符串 */
public class JobAdapter extends HotCityAdapter {
	public JobAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
