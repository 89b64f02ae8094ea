/*
 * Stand-in for YImagePicker's PickerControllerView (com.ypx.imagepicker.views.base; library not
 * served): a bar of the picker screen (title bar or bottom bar) that shows the media set name and
 * the selection state and owns the complete button.
 */
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.view.View;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;

import java.util.List;

public abstract class PickerControllerView extends PBaseLayout {
    public PickerControllerView(Context context) {
        super(context);
    }

    public abstract int getViewHeight();

    /** The view whose click completes the pick, or null. */
    public abstract View getCanClickToCompleteView();

    public abstract void setTitle(String title);

    public abstract void onImageSetSelected(List<ImageItem> selectedList, BaseSelectConfig selectConfig);
}
