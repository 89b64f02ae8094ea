/*
 * Glide ModelLoader, declared with the raw type, that keeps the factory it was built by; handles
 * and buildLoadData exist as HttpUrl-typed and Object-typed overloads. The load is keyed on the
 * HttpUrl model and fetched by RedirectingHttpUrlFetcher with Glide's HTTP timeout option.
 */
package cn.galvito.andpodsop.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.galvito.andpodsop.entity.HttpUrl;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.signature.ObjectKey;

class HttpUrlModelLoader implements ModelLoader {
    final HttpUrlLoaderFactory factory;

    @Nullable
    public LoadData buildLoadData(@NonNull HttpUrl httpUrl, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(httpUrl),
                new RedirectingHttpUrlFetcher(this, httpUrl.getUrl(), options.get(HttpGlideUrlLoader.TIMEOUT)));
    }

    public boolean handles(@NonNull HttpUrl httpUrl) {
        return true;
    }

    public HttpUrlModelLoader(HttpUrlLoaderFactory factory){this.factory = factory;}

    /**
     * Because the interface is raw, these Object-parameter versions are the ones that implement
     * ModelLoader.
     */
    @Nullable @Override public
    LoadData buildLoadData(@NonNull Object model, int width, int height, @NonNull Options options) {
        return buildLoadData((HttpUrl) model, width, height, options);
    }

    @Override public boolean handles(@NonNull Object model) {
        return model instanceof HttpUrl && handles((HttpUrl) model);
    }



}
