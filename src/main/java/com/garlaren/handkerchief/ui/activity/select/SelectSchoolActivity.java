/*
 * Shows a fixed list of entries and, when one is tapped, opens SelectPlotActivity with the tapped
 * text attached under the "areaId" extra. initView binds the views, initListener wires the back
 * image to this activity's click handler, and initData fills the list and sets the item click
 * handler, so initView has to run before the other two.
 */
package com.garlaren.handkerchief.ui.activity.select;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.BaseActivity;

import java.util.ArrayList;

public class SelectSchoolActivity extends BaseActivity {
    private ListView list_view;
    private ArrayList<String> schoolList;
    TextView tv_current_area;

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_select_school);

        tv_current_area = (TextView) findViewById(R.id.tv_current_area);
        //返回
        iv_back = (ImageView) findViewById(R.id.iv_back);

        list_view = (ListView) findViewById(R.id.list_view);
    }

    @Override
    public void initListener() {
        // iv_back is not declared in this class, so it is a BaseActivity field; its clicks land in
        // onClick above, which passes them on to the superclass.
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        schoolList = getAreaData();

        list_view.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, schoolList));
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectSchoolActivity.this, SelectPlotActivity.class);
                // The extra holds the display string of that row, not a numeric key; with the
                // current data every row sends the same text.
                intent.putExtra("areaId", schoolList.get(position));
                startActivity(intent);
            }
        });
    }
    /**
     * Builds thirteen identical entries, so rows differ only by position.
     */
    private ArrayList<String> getAreaData() {
        ArrayList<String> areaList = new ArrayList<>();
        areaList.add("万科城市花园");
        areaList.add("万科城市花园");
        areaList.add("万科城市花园");
        areaList.add("万科城市花园");
        areaList.add("万科城市花园");
        areaList.add("万科城市花园");
        areaList.add("万科城市花园");
        areaList.add("万科城市花园");
        areaList.add("万科城市花园");
        areaList.add("万科城市花园");
        areaList.add("万科城市花园");
        areaList.add("万科城市花园");
        areaList.add("万科城市花园");
        return areaList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
