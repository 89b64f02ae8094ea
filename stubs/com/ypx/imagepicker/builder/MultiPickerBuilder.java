/*
 * Stand-in for YImagePicker's MultiPickerBuilder (com.ypx.imagepicker.builder; library not
 * served): collects the options of a pick request; pick() opens the picker screen, which hands
 * the chosen items to the presenter's complete hook or else to the listener.
 */
package com.ypx.imagepicker.builder;

import android.app.Activity;

import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.Set;

public class MultiPickerBuilder {
    private final IPickerPresenter presenter;
    private final BaseSelectConfig selectConfig = new BaseSelectConfig();

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        selectConfig.setMaxCount(maxCount);
        return this;
    }

    public MultiPickerBuilder setColumnCount(int columnCount) {
        selectConfig.setColumnCount(columnCount);
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        selectConfig.setMimeTypes(mimeTypes);
        return this;
    }

    /** A camera tile first in the grid. */
    public MultiPickerBuilder showCamera(boolean showCamera) {
        selectConfig.setShowCamera(showCamera);
        return this;
    }

    /** Kept in the config; this picker has no full-screen preview page. */
    public MultiPickerBuilder setPreview(boolean preview) {
        selectConfig.setPreview(preview);
        return this;
    }

    /** Whether "original" starts checked; kept in the config (picked files are handed over unchanged). */
    public MultiPickerBuilder setDefaultOriginal(boolean original) {
        selectConfig.setDefaultOriginal(original);
        return this;
    }

    public MultiPickerBuilder setSelectMode(int selectMode) {
        selectConfig.setSelectMode(selectMode);
        return this;
    }

    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        MultiImagePickerActivity.start(activity, selectConfig, presenter, listener);
    }
}
