/*
 * Glide ModelLoader, declared with the raw type, that keeps the factory it was built by; handles
 * and buildLoadData exist as HttpUrl-typed and Object-typed overloads, all native.
 */
package cn.galvito.andpodsop.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.galvito.andpodsop.entity.HttpUrl;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import shellsuperv.vmppro;

class HttpUrlModelLoader implements ModelLoader {
    final HttpUrlLoaderFactory factory;

    @Nullable
    public native LoadData buildLoadData(@NonNull HttpUrl httpUrl, int width, int height, @NonNull Options options);

    public native boolean handles(@NonNull HttpUrl httpUrl);public HttpUrlModelLoader(HttpUrlLoaderFactory factory){this.factory = factory;}
    static {vmppro.init(94);vmppro.init(93);vmppro.init(92);vmppro.init(91);}

    /**
     * Because the interface is raw, these Object-parameter versions are the ones that implement
     * ModelLoader.
     */
    @Nullable @Override public native
    LoadData buildLoadData(@NonNull Object model, int width, int height, @NonNull Options options);

    @Override public native boolean handles(@NonNull Object model);



}
