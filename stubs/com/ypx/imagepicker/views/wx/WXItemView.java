/*
 * Stand-in for YImagePicker's WXItemView (com.ypx.imagepicker.views.wx; library not served): a
 * square grid cell with the thumbnail, a round check badge (the selection number on the theme
 * colour when selected) and, for a video, its duration.
 */
package com.ypx.imagepicker.views.wx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PDateUtil;
import com.ypx.imagepicker.views.base.PickerItemView;

public class WXItemView extends PickerItemView {
    private ImageView imageView;
    private TextView checkView;
    private TextView durationView;
    private View maskView;

    public WXItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        themeColor = Color.parseColor("#09C768");
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView = new View(getContext());
        maskView.setBackgroundColor(Color.parseColor("#80000000"));
        maskView.setVisibility(GONE);
        addView(maskView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        durationView = new TextView(getContext());
        durationView.setTextColor(Color.WHITE);
        durationView.setTextSize(12);
        durationView.setPadding(dp(6), 0, 0, dp(4));
        addView(durationView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        checkView = new TextView(getContext());
        checkView.setTextColor(Color.WHITE);
        checkView.setTextSize(12);
        checkView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END);
        lp.setMargins(0, dp(6), dp(6), 0);
        addView(checkView, lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void initItem(ImageItem imageItem, IPickerPresenter presenter, BaseSelectConfig selectConfig) {
        int size = getResources().getDisplayMetrics().widthPixels / Math.max(1, selectConfig.getColumnCount());
        presenter.displayImage(imageView, imageItem, size, true);
        if (imageItem.isVideo()) {
            durationView.setVisibility(VISIBLE);
            durationView.setText(PDateUtil.getVideoDuration(imageItem.duration));
        } else {
            durationView.setVisibility(GONE);
        }
    }

    @Override
    public void enableItem(ImageItem imageItem, boolean isChecked, int selectIndex) {
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        if (isChecked) {
            badge.setColor(themeColor);
            checkView.setText(String.valueOf(selectIndex + 1));
        } else {
            badge.setColor(Color.parseColor("#40000000"));
            badge.setStroke(dp(1), Color.WHITE);
            checkView.setText("");
        }
        checkView.setBackground(badge);
        maskView.setVisibility(isChecked ? VISIBLE : GONE);
    }

    @Override
    public View getCheckBoxView() {
        return checkView;
    }
}
