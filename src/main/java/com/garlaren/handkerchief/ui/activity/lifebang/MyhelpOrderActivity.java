/*
 * Shows a list of help orders made from simulated data, with a select-all checkbox, a delete
 * button for checked rows and a tab group. Each row is a map with the keys url, title, price,
 * state and rb, where rb is that row's checked flag. The adapter wraps the same list object the
 * activity mutates, so changes appear after a notify. Selecting any tab regenerates 1 to 30
 * identical rows. The select-all box and the row toggles keep each other in step through
 * isItemClick. initData needs list_view from initView, and initListener needs every view it looks
 * up.
 */
package com.garlaren.handkerchief.ui.activity.lifebang;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyhelpOrderActivity extends BaseActivity {

	private ListView list_view;
	private CheckBox cb_select_all;
	private Button btn_del;
	private RadioGroup radio_group;
	/**
	 * Created on the first call to setOrNotifyAdapter and notified on later calls.
	 */
	private MyHelpAdapter adapter;
	/**
	 * The same object for the whole life of the activity: it is cleared and refilled, never
	 * replaced, so the adapter's reference stays valid.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	//是否点击在条目上
	private boolean isItemClick = false;
	private LinearLayout ll_tab;

	@Override
	public void initView() {
		setContentView(R.layout.activity_myhelporder);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		list_view = (ListView) findViewById(R.id.list_view);
		cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
		btn_del = (Button) findViewById(R.id.btn_del);
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		// 获取tab
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
	}

	@Override
	public void initData() {
		// 模拟数据
		getHelpInfoData();
	}


	/**
	 * nextInt(30) returns 0 to 29, so the +1 gives between 1 and 30 rows. Every row starts
	 * unchecked (rb false), so nothing stays selected after a tab switch.
	 */
	private void getHelpInfoData() {
		// 随机产生个数据
		int count = new Random().nextInt(30) + 1;
		list.clear();
		// 产生数据
		for (int i = 0; i < count; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("url", R.drawable.tz_18);
			map.put("title", "开机时蓝屏闪一下自动重启后正常，怎么解决！谢谢！");
			map.put("price", "￥20.00");
			map.put("state", "待解决");
			map.put("rb", false);
			list.add(map);
		}
		setOrNotifyAdapter();
	}

	/**
	 * The first call binds a new adapter to list; later calls only notify, which is enough because
	 * the list object never changes.
	 */
	private void setOrNotifyAdapter() {
		if (list != null) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new MyHelpAdapter(this, list);
				list_view.setAdapter(adapter);
			}
		}
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		cb_select_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// This skips the select-all change that a row toggle causes, unless it
						// checks everything. For example, with all rows checked, unticking one row
						// sets isItemClick and unchecks this box; that call arrives here with
						// isChecked false and is ignored, so the other rows stay checked. Ticking
						// the row again checks the box, every rb is set true, and the flag clears.
						if (!isItemClick || isChecked) {
							if (list != null || !list.isEmpty()) {
								for (Map<String, Object> map : list) {
									map.put("rb", isChecked);
								}
								setOrNotifyAdapter();
							}
							isItemClick = false;
						}
					}
				});
		// 删除选中的条目
		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list != null || !list.isEmpty()) {
					List<Map<String, Object>> delList = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> map : list) {
						// Every row gets an rb value when it is created, and the toggles only flip
						// it, so the unboxing has a value.
						boolean isDel = (Boolean) map.get("rb");
						System.out.println("isDel:" + isDel);
						if (isDel) {
							delList.add(map);
						}
					}
					// removeAll compares maps by content, so every row that matches a checked row
					// is removed along with it.
					list.removeAll(delList);
					setOrNotifyAdapter();
				}
			}
		});

		radio_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Every tab rebuilds the random list. Only btn_05 also shows ll_tab, and
						// nothing here hides it again.
						switch (checkedId) {
						case R.id.btn_01:
							getHelpInfoData();
							break;
						case R.id.btn_03:
							getHelpInfoData();
							break;
						case R.id.btn_02:
							getHelpInfoData();
							break;
						case R.id.btn_04:
							getHelpInfoData();
							break;
						case R.id.btn_05:
							ll_tab.setVisibility(View.VISIBLE);
							getHelpInfoData();
							break;

						default:
							break;
						}
					}
				});
		// 订单条目
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Opens the detail screen without extras, so every row leads to the same page.
				Intent intent = new Intent(MyhelpOrderActivity.this,OrderInfosActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Inner class, so its row listener can set isItemClick and cb_select_all on the enclosing
	 * activity.
	 */
	class MyHelpAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> list;

		public MyHelpAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids move when rows above are deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = View.inflate(context, R.layout.list_item_my_help, null);
			}
			// A recycled row keeps its holder in its tag, so findViewById runs once per inflated
			// view.
			final ViewHolder holder = ViewHolder.getHolder(view);

			Map<String, Object> map = list.get(position);
			holder.iv_image.setBackgroundResource((Integer) map.get("url"));
			holder.tv_title.setText((String) map.get("title"));
			holder.tv_price.setText((String) map.get("price"));
			holder.tv_state.setText((String) map.get("state"));
			// 删除选择控件未绑定时跳过
			if (holder.cb_del == null || holder.ll_del == null) {
				return view;
			}
			holder.cb_del.setChecked((Boolean) map.get("rb"));

			holder.ll_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips this row's rb and its checkbox, then scans every row. The select-all
					// box ends up checked only if no row is left unchecked.
					boolean isChecked = (boolean) list.get(position).get("rb");
					list.get(position).put("rb", !isChecked);
					holder.cb_del.setChecked(!isChecked);
					boolean check = true;
					for (Map<String, Object> map : list) {
						boolean rb = (Boolean) map.get("rb");
						if (!rb) {
							check = false;
						}
					}
					// Set before setChecked so that the select-all listener can tell this change
					// apart from a tap on the box itself.
					isItemClick = true;
					cb_select_all.setChecked(check);
				}
			});
			return view;
		}

	}

	/**
	 * Caches the row's child views. cb_del and ll_del are set only if something outside this
	 * constructor assigns them, which is why getView checks them for null.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_price;
		TextView tv_state;
		ImageView iv_image;
		CheckBox cb_del;
		LinearLayout ll_del;

	    private ViewHolder(View convertView) {
	    	tv_title = (TextView) convertView.findViewById(R.id.tv_title);
	    	tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
	    }

	    /**
	     * Returns the holder stored in the view's tag, creating and storing one the first time a
	     * view is seen.
	     */
	    public static ViewHolder getHolder(View convertView) {
	    	ViewHolder holder = (ViewHolder) convertView.getTag();
	      if (holder == null) {
	    	  holder = new ViewHolder(convertView);
	        convertView.setTag(holder);
	      }
	      return holder;
	    }

	}
}
