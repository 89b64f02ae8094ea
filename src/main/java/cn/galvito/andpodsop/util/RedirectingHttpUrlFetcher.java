/*
 * Glide fetcher that keeps the HttpUrlModelLoader that created it; URL and socket timeout go to
 * JHttpUrlFetcher, and its redirect-following load overrides loadDataWithRedirects: a GET with
 * the given headers that follows up to MAXIMUM_REDIRECTS 3xx answers and returns the body as it
 * comes (encrypted items are passed through unchanged).
 */
package cn.galvito.andpodsop.util;

import android.text.TextUtils;

import cn.galvito.andpodsop.util.gifload.JHttpUrlFetcher;

import com.bumptech.glide.load.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

class RedirectingHttpUrlFetcher extends JHttpUrlFetcher {
    final HttpUrlModelLoader loader;


    /**
     * Java requires the superclass constructor to run first, so the loader field is assigned only
     * after JHttpUrlFetcher holds the url and timeout.
     */
    public RedirectingHttpUrlFetcher(HttpUrlModelLoader loader, String url, int socketTimeout){
        super(url, socketTimeout);this.loader = loader;
    }

    @Override public
    InputStream loadDataWithRedirects(URL url, int redirects, URL lastUrl, Map<String, String> headers)throws IOException {
        if (redirects > MAXIMUM_REDIRECTS) {
            throw new HttpException("Too many (> " + MAXIMUM_REDIRECTS + ") redirects!", -1);
        }
        try {
            if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                throw new HttpException("In re-direct loop", -1);
            }
        } catch (URISyntaxException e) {
            // Not comparable as URIs; the request goes on.
        }
        urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            urlConnection.addRequestProperty(header.getKey(), header.getValue());
        }
        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(timeout);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.connect();
        if (isCancelled) {
            return null;
        }
        int statusCode = urlConnection.getResponseCode();
        if (statusCode / 100 == 2) {
            return getStreamForSuccessfulRequest(urlConnection);
        } else if (statusCode / 100 == 3) {
            String location = urlConnection.getHeaderField("Location");
            if (TextUtils.isEmpty(location)) {
                throw new HttpException("Received empty or null redirect url", statusCode);
            }
            URL redirectUrl = new URL(url, location);
            cleanup();
            return loadDataWithRedirects(redirectUrl, redirects + 1, url, headers);
        }
        throw new HttpException(urlConnection.getResponseMessage(), statusCode);
    }

}
