/*
 * The Glide model of an encrypted GIF: its address, wrapped so that Glide sends it to
 * HttpUrlModelLoader instead of the plain URL loaders. Glide keys its caches on the model, so two
 * models of the same address are equal and the address is the text form.
 */
package cn.galvito.andpodsop.entity;

import androidx.annotation.NonNull;

public class HttpUrl {
    private final String url;

    public HttpUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HttpUrl)) {
            return false;
        }
        String other = ((HttpUrl) o).url;
        return url == null ? other == null : url.equals(other);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return String.valueOf(url);
    }
}
