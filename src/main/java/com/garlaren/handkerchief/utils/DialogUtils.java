/*
 * Builds one-off Dialogs from layouts and routes each tap through a single click handler that
 * dismisses the dialog before calling the caller's listener. show() fills one confirm layout whose
 * two button labels come from the type code. showPay() ties each payment option view to a type
 * string through parallel arrays and highlights the current one.
 */
package com.garlaren.handkerchief.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garlaren.handkerchief.R;

/**
 * show(): type "0" 确定/取消 confirm; "1" reward unit, onCommit gets "元" and onCancel "粮票";
 * "2" shows a phone number, onCancel is the 呼叫 button. Both callbacks receive the clicked button's text.
 * showPay(): pay-method picker answering "alipay", "wechat" or "balance".
 */
public class DialogUtils {
    /**
     * Callback for show(); the tapped view, not its label, decides which method fires.
     */
    public interface onDialogClickListener {
        void onCommit(View view, String text);

        void onCancel(View view, String text);
    }

    /**
     * Callback for showPay(); onCancel gets the tapped view but no type.
     */
    public interface onDialogClickListeners {
        void onCommit(View view, String type);

        void onCancel(View view);
    }

    public static void show(Context context, String title, String content, String type, final onDialogClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.HKDialog);
        dialog.setContentView(R.layout.dialog_commit);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // A null or empty title hides the title row entirely.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(content);
        final TextView sure = (TextView) dialog.findViewById(R.id.tv_sure);
        final TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        // Any type other than "1" or "2", including null, gets the plain 确定/取消 labels.
        sure.setText("1".equals(type) ? "元" : "2".equals(type) ? "取消" : "确定");
        cancel.setText("1".equals(type) ? "粮票" : "2".equals(type) ? "呼叫" : "取消");
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes this dialog whatever the listener then does.
                dialog.dismiss();
                if (v == sure) listener.onCommit(v, sure.getText().toString());
                else listener.onCancel(v, cancel.getText().toString());
            }
        };
        sure.setOnClickListener(click);
        cancel.setOnClickListener(click);
        dialog.show();
    }

    public static void showPay(Context context, String currentPayment, final onDialogClickListeners listener) {
        final Dialog dialog = new Dialog(context, R.style.HKDialog);
        dialog.setContentView(R.layout.pay_style_dialog);
        // ids and types are parallel: index i links a view id to the type reported for it, e.g.
        // tv_weChat to "wechat".
        final int[] ids = {R.id.tv_alipay, R.id.tv_weChat, R.id.tv_balance};
        final String[] types = {"alipay", "wechat", "balance"};
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (int i = 0; i < ids.length; i++) {
                    if (v.getId() == ids[i]) {
                        listener.onCommit(v, types[i]);
                        return;
                    }
                }
                // Only the cancel view reaches here, since it is the sole other view given this
                // handler.
                listener.onCancel(v);
            }
        };
        for (int i = 0; i < ids.length; i++) {
            TextView option = (TextView) dialog.findViewById(ids[i]);
            option.setOnClickListener(click);
            // The option matching currentPayment turns orange; a null or unknown value highlights
            // none.
            if (types[i].equals(currentPayment)) option.setTextColor(0xFFFF6600);
        }
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(click);
        dialog.show();
    }
}
