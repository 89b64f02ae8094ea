/*
 * Glide's app-level module: both its overrides, the manifest-parsing switch and component
 * registration, are native, and the static block calls vmppro.init when the class initializes,
 * before either runs.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import shellsuperv.vmppro;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    static {vmppro.init(90);vmppro.init(89);}
    @Override public native boolean isManifestParsingEnabled();
     @Override public native void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);


}
