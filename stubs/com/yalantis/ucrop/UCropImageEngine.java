/*
 * Stand-in for uCrop's UCropImageEngine (com.yalantis.ucrop; the PictureSelector build of uCrop,
 * not served): lets the app load the crop screen's images with its own loader.
 */
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {
    void loadImage(Context context, String url, ImageView imageView);

    /** Decodes url within maxWidth x maxHeight and hands the bitmap (null on failure) to call. */
    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}
