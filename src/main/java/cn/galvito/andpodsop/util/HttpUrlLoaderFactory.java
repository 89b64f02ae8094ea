/*
 * Glide ModelLoaderFactory that keeps the MyGlideModule passed to its constructor; build, which
 * receives Glide's MultiModelLoaderFactory and returns a ModelLoader, and teardown are both
 * native.
 */
package cn.galvito.andpodsop.util;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import shellsuperv.vmppro;

class HttpUrlLoaderFactory implements ModelLoaderFactory {
    final MyGlideModule glideModule;

    @NonNull @Override public native ModelLoader build(@NonNull MultiModelLoaderFactory multiFactory);

    @Override public native void teardown();

    public HttpUrlLoaderFactory(MyGlideModule glideModule){this.glideModule = glideModule;}

    static {vmppro.init(88);vmppro.init(87);}
}
