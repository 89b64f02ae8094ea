/*
 * Stand-in for YImagePicker's ProgressSceneEnum (com.ypx.imagepicker.data; library not served):
 * why the picker asks the presenter for a progress dialog.
 */
package com.ypx.imagepicker.data;

public enum ProgressSceneEnum {
    loadMediaItem,
    crop
}
