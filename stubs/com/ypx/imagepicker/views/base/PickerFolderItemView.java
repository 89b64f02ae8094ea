/*
 * Stand-in for YImagePicker's PickerFolderItemView (com.ypx.imagepicker.views.base; library not
 * served): a row of the media folder list (this picker shows a single media set and no list).
 */
package com.ypx.imagepicker.views.base;

import android.content.Context;

public abstract class PickerFolderItemView extends PBaseLayout {
    public PickerFolderItemView(Context context) {
        super(context);
    }
}
