/*
 * A PopupWindow built from the photo-choice layout; the caller supplies one listener for both
 * photo buttons and shows the window itself, while cancel just dismisses.
 */
package com.garlaren.handkerchief.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garlaren.handkerchief.R;

/** Bottom sheet 拍照 / 相册 / 取消: takePhotoBtn and pickPhotoBtn go to the given listener. */
public class SelectPicPopupWindow extends PopupWindow {
    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menu = View.inflate(context, R.layout.layout_dialog_pic, null);
        // Both buttons share itemsOnClick, so the listener must tell them apart by view id.
        menu.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
        menu.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
        menu.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // Together with focusable and outside-touchable, the set background lets taps outside and
        // Back dismiss the window; here it is half-transparent black.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
