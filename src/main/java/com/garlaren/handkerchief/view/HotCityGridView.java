package com.garlaren.handkerchief.view;

import android.content.Context;
import android.util.AttributeSet;

/** The expanded, non-scrolling grid of SingleChooseGridView under the name the layouts use. */
public class HotCityGridView extends SingleChooseGridView {
    public HotCityGridView(Context context) {
        super(context);
    }

    public HotCityGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
