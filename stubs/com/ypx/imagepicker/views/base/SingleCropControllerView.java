/*
 * Stand-in for YImagePicker's SingleCropControllerView (com.ypx.imagepicker.views.base; library
 * not served): the bar over the single-image crop page.
 */
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.view.View;

public abstract class SingleCropControllerView extends PBaseLayout {
    public SingleCropControllerView(Context context) {
        super(context);
    }

    /** The view whose click completes the crop, or null. */
    public abstract View getCompleteView();
}
