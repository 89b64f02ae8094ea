/*
 * Stand-in for YImagePicker's WXSingleCropControllerView (com.ypx.imagepicker.views.wx; library
 * not served): the crop page's bar with its complete button; a subclass may give its own layout,
 * whose complete button is then found by the id name mCompleteBtn.
 */
package com.ypx.imagepicker.views.wx;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ypx.imagepicker.views.base.SingleCropControllerView;

public class WXSingleCropControllerView extends SingleCropControllerView {
    private View completeView;

    public WXSingleCropControllerView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        if (getChildCount() > 0) {
            completeView = findByName("mCompleteBtn");
            return;
        }
        setBackgroundColor(Color.parseColor("#303030"));
        TextView complete = new TextView(getContext());
        complete.setText("完成");
        complete.setTextColor(Color.WHITE);
        complete.setPadding(dp(12), dp(6), dp(12), dp(6));
        addView(complete, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        setMinimumHeight(dp(50));
        completeView = complete;
    }

    @Override
    public View getCompleteView() {
        return completeView;
    }
}
