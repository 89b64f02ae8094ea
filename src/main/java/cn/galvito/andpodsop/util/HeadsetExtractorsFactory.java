/*
 * Implements ExtractorsFactory: createExtractors() returns HeadsetPlayerManager.createExtractorsFactories(), and the
 * Uri-and-map overload delegates to the interface's default method with this factory.
 */
package cn.galvito.andpodsop.util;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

public final class HeadsetExtractorsFactory implements ExtractorsFactory {
    @Override
    public final Extractor[] createExtractors() {
        return HeadsetPlayerManager.createExtractorsFactories();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactory.super.createExtractors(uri, map);
    }
}
