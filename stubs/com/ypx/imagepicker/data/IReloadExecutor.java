/*
 * Stand-in for YImagePicker's IReloadExecutor (com.ypx.imagepicker.data; library not served): lets
 * a presenter that intercepts an item click replace the picker's selection.
 */
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.List;

public interface IReloadExecutor {
    void reloadPickerWithList(List<ImageItem> selectedList);
}
