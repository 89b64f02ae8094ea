/*
 * Glide fetcher that keeps the HttpUrlModelLoader that created it; URL and socket timeout go to
 * JHttpUrlFetcher, and its redirect-following load is a native override of loadDataWithRedirects.
 */
package cn.galvito.andpodsop.util;

import cn.galvito.andpodsop.util.gifload.JHttpUrlFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import shellsuperv.vmppro;

class RedirectingHttpUrlFetcher extends JHttpUrlFetcher {
    final HttpUrlModelLoader loader;


    /**
     * Java requires the superclass constructor to run first, so the loader field is assigned only
     * after JHttpUrlFetcher holds the url and timeout.
     */
    public RedirectingHttpUrlFetcher(HttpUrlModelLoader loader, String url, int socketTimeout){
        super(url, socketTimeout);this.loader = loader;
    }

    @Override public native
    InputStream loadDataWithRedirects(URL url, int redirects, URL lastUrl, Map<String, String> headers)throws IOException ;

    static {vmppro.init(86);}
}
