/*
 * Stand-in for YImagePicker's ImagePicker entry point (com.ypx.imagepicker; library not served):
 * withMulti starts building a pick request that opens the picker screen
 * (activity.multi.MultiImagePickerActivity, which the manifest must declare).
 */
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public final class ImagePicker {
    private ImagePicker() {
    }

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }
}
