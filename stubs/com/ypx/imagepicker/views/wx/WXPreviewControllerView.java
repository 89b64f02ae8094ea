/*
 * Stand-in for YImagePicker's WXPreviewControllerView (com.ypx.imagepicker.views.wx; library not
 * served): a title bar at the top and a bottom bar at the bottom of the preview page; setStatusBar
 * gives them their colours (translucent black by default).
 */
package com.ypx.imagepicker.views.wx;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ypx.imagepicker.views.base.PreviewControllerView;

public class WXPreviewControllerView extends PreviewControllerView {
    private View titleBar;
    private View bottomBar;

    public WXPreviewControllerView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        titleBar = new View(getContext());
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50), Gravity.TOP));
        bottomBar = new View(getContext());
        addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50), Gravity.BOTTOM));
    }

    @Override
    public void setStatusBar() {
        setTitleBarColor(Color.parseColor("#a0000000"));
        setBottomBarColor(Color.parseColor("#a0000000"));
    }

    public void setTitleBarColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setBottomBarColor(int color) {
        bottomBar.setBackgroundColor(color);
    }
}
