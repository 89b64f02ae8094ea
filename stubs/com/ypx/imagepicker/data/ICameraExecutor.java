/*
 * Stand-in for YImagePicker's ICameraExecutor (com.ypx.imagepicker.data; library not served): lets
 * a presenter that intercepts the camera tile start the picker's own capture.
 */
package com.ypx.imagepicker.data;

public interface ICameraExecutor {
    void takePhoto();

    void takeVideo();
}
