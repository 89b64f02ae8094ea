/*
 * Stand-in for YImagePicker's PBaseLayout (com.ypx.imagepicker.views.base; library not served):
 * base of the picker's replaceable views. It inflates getLayoutId() (when not 0) into itself and
 * then calls initView. Subclasses must not give their view fields initial values, since initView
 * runs from this constructor.
 */
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PBaseLayout extends FrameLayout {
    public PBaseLayout(Context context) {
        super(context);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        initView(this);
    }

    public abstract int getLayoutId();

    protected abstract void initView(View view);

    /** A child of the inflated layout by resource entry name, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findByName(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
