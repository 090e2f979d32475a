/*
 * Abstract fragment base that wraps subclass content in a shared container layout. onCreateView
 * inflates the root once and keeps it across view re-creation. The first initBaseView call gets
 * the content view from onSuccess, adds it to the container, then runs initData and initListener
 * in that order.
 */
package com.garlaren.handkerchief.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.utils.HKDialogLoading;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View successView;
    private View rootView;
    private FrameLayout fl_container;
    public boolean isCreate = true;
    public HKDialogLoading dialogLoading;
    public Context context;


    protected abstract View onSuccess();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Inflating only when rootView is null returns the same hierarchy on re-creation, so
        // fl_container stays the container initBaseView fills.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.base_fragment, null);
            fl_container = (FrameLayout) rootView.findViewById(R.id.fl_container);
        }
        // A new loading dialog is built and shown, and dismiss then hides it at once; dismiss
        // needs dialog to run first, or dialogLoading is null.
        dialog();
        dismiss();
        return rootView;
    }

    protected void dismiss() {
        if (dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    protected void dialog() {
        dialogLoading = new HKDialogLoading(getActivity(), R.style.HKDialog);
        dialogLoading.setTitle("加载中...");
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.show();
    }

    // Builds the content view only the first time it is called
    public void initBaseView() {
        // Later calls do nothing, so the container never gets a second content view.
        if (isCreate) {
            isCreate = false;
            successView = onSuccess();
            fl_container.addView(successView);
            initData();
            initListener();
        }
    }

    public void setisRe(boolean isagains) {
    }

}
