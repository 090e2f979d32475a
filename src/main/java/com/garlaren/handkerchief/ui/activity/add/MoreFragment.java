/*
 * Inflates a three-row layout and handles row taps in one onClick that switches on the view id.
 * The share row sets the "position" preference to "0" and starts MySchoolshareActivity, while the
 * third row starts an Intent aimed at MineFragment. Taps on any other view fall through the switch
 * with no action. Views are found in innitView before setListener runs, because the listeners are
 * attached to those views.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.fragment.MineFragment;
import com.garlaren.handkerchief.ui.fragment.SchoolBangFragment;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;

/**
 * 更多的
 */
public class MoreFragment extends Fragment implements View.OnClickListener {


    private View view;
    private SchoolBangFragment fragment;

    private LinearLayout myfirst;
    private LinearLayout mysecond;//分享app
    private LinearLayout mythird;
  

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more, container, false);
        innitView();
        setListener();
        initData();
        return view;
    }

    private void initData() {

        fragment = new SchoolBangFragment();

    }


    private void innitView() {
        myfirst = (LinearLayout) view.findViewById(R.id.first);
        mysecond = (LinearLayout) view.findViewById(R.id.two);
        mythird = (LinearLayout) view.findViewById(R.id.third);
       
    }

    private void setListener() {

        myfirst.setOnClickListener(this);
        mysecond.setOnClickListener(this);
        mythird.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // One Intent is shared by whichever case matches, and it is only started inside a case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.two:

                SharedPreferencesUtils sp = new SharedPreferencesUtils();
                // Resets the stored position to "0" on every share tap, whatever it held before.
                sp.setSharedPreferences(getActivity(), "position", "0");
                intent.setClass(getActivity(), MySchoolshareActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.third:
             
                intent.setClass(getActivity(), MineFragment.class);
                getActivity().startActivity(intent);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
