/*
 * Implements o_2: a() returns HeadsetPlayerManager.createExtractorsFactories(), and the
 * Uri-and-map overload delegates to n_2.a with this factory.
 */
package cn.galvito.andpodsop.util;

import android.net.Uri;

import c2.i_2;
import c2.n_2;
import c2.o_2;

import java.util.Map;

public final class HeadsetExtractorsFactory implements o_2 {
    @Override
    public final i_2[] a() {
        return HeadsetPlayerManager.createExtractorsFactories();
    }

    @Override
    public i_2[] b(Uri uri, Map map) {
        return n_2.a(this, uri, map);
    }
}
