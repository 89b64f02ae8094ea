/*
 * Stand-in for YImagePicker's PickerItemView (com.ypx.imagepicker.views.base; library not served):
 * one cell of the picker grid.
 */
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.view.View;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public abstract class PickerItemView extends PBaseLayout {
    protected int themeColor;

    public PickerItemView(Context context) {
        super(context);
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    /** Shows the item (thumbnail through the presenter). */
    public abstract void initItem(ImageItem imageItem, IPickerPresenter presenter, BaseSelectConfig selectConfig);

    /** Shows whether the item is selected; selectIndex counts from 0, -1 when not selected. */
    public abstract void enableItem(ImageItem imageItem, boolean isChecked, int selectIndex);

    public abstract View getCheckBoxView();
}
