/*
 * Stand-in for YImagePicker's PreviewControllerView (com.ypx.imagepicker.views.base; library not
 * served): the bars over the full-screen preview. setStatusBar is called when it is attached.
 */
package com.ypx.imagepicker.views.base;

import android.content.Context;

public abstract class PreviewControllerView extends PBaseLayout {
    public PreviewControllerView(Context context) {
        super(context);
    }

    public abstract void setStatusBar();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setStatusBar();
    }
}
