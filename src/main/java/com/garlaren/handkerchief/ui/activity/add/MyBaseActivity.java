/*
 * Base for screens that share a shell layout with a back bar, a title and a content area. onCreate
 * installs the shell and registers the activity; subclasses then call setContentView(layoutId,
 * title) after super.onCreate, which swaps their inflated layout into the content area and sets
 * the title. It also keeps a loading dialog that dialog() shows and dismiss() hides.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.utils.HKDialogLoading;
import com.garlaren.handkerchief.utils.ToastUtils;

/**
 *
 * 基本的Activity  公共部分
 */
public abstract class MyBaseActivity extends Activity {

    private LinearLayout bt_back;
    protected View contentView;
    private LinearLayout ll_content;

    private HKDialogLoading dialogLoading;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_base);
        dialogLoading = new HKDialogLoading(getApplicationContext());
        bt_back = (LinearLayout) findViewById(R.id.bt_back);
        ll_content = (LinearLayout) findViewById(R.id.ll_content1);
        tv_title = (TextView) findViewById(R.id.tv_Basetitle);


        contentView = null;

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GlobalApplication.getInstance().addActivity(this);
        // dialog() replaces the dialog made above with one tied to this activity, and dismiss()
        // hides it at once, so afterwards dialogLoading is set and not showing.
        dialog();
        dismiss();
        if (!GlobalApplication.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), "请检查网络!");
        }
    }

    protected void dismiss() {
        if (dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    protected void dialog() {
        dialogLoading = new HKDialogLoading(this, R.style.HKDialog);
        dialogLoading.setTitle("加载中...");
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.show();
    }

    protected void setContentView(int layoutId, String title) {
        // Inflated with no parent, so the root's own layout params are dropped, and MATCH_PARENT
        // on both axes is applied when the view is added.
        contentView = getLayoutInflater().inflate(layoutId, null);
        // Removes the previous content so a second call replaces it instead of stacking.
        if (ll_content.getChildCount() > 0) {
            ll_content.removeAllViews();
        }
        if (contentView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ll_content.addView(contentView, params);
        }
        tv_title.setText(title);
    }

}
