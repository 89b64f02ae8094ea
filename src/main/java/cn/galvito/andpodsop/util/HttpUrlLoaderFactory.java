/*
 * Glide ModelLoaderFactory that keeps the MyGlideModule passed to its constructor; build, which
 * receives Glide's MultiModelLoaderFactory, returns a new HttpUrlModelLoader, and teardown has
 * nothing to release.
 */
package cn.galvito.andpodsop.util;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

class HttpUrlLoaderFactory implements ModelLoaderFactory {
    final MyGlideModule glideModule;

    @NonNull @Override public ModelLoader build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new HttpUrlModelLoader(this);
    }

    @Override public void teardown() {
    }

    public HttpUrlLoaderFactory(MyGlideModule glideModule){this.glideModule = glideModule;}

}
