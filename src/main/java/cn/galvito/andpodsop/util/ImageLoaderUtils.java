/*
 * Reports whether a load started from a context is still worth making. An Activity, either
 * directly or as the immediate base of a ContextWrapper, must not be finishing or destroyed; any
 * other context, such as the application, counts as valid.
 */
package cn.galvito.andpodsop.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {
    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !isDestroy((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            if (wrapper.getBaseContext() instanceof Activity) {
                return !isDestroy((Activity) wrapper.getBaseContext());
            }
        }
        return true;
    }

    /**
     * A null Activity counts as destroyed, so the request is rejected.
     */
    private static boolean isDestroy(Activity mActivity) {
        if (mActivity == null) {
            return true;
        }
        return mActivity.isFinishing() || mActivity.isDestroyed();
    }
}
