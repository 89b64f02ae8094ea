/*
 * Glide's app-level module: manifest parsing is off, and component registration puts the
 * HttpUrl loader (HttpUrlLoaderFactory) in front of Glide's own loaders, so HttpUrl models are
 * fetched by RedirectingHttpUrlFetcher.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.entity.HttpUrl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    @Override public boolean isManifestParsingEnabled() {
        return false;
    }

     @Override public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(HttpUrl.class, InputStream.class, new HttpUrlLoaderFactory(this));
    }


}
