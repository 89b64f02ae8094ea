/*
 * Stand-in for Justson Downloader's Extra (com.download.library; library not served): what is known
 * about a download (url, target file, MIME type, length, progress options).
 */
package com.download.library;

import java.io.File;

public class Extra {
    protected String mUrl;
    protected File mFile;
    protected String mMimetype = "";
    protected String mContentDisposition = "";
    protected long mContentLength = -1;
    protected boolean mQuickProgress;

    public String getUrl() {
        return mUrl;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public String getContentDisposition() {
        return mContentDisposition;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public boolean isQuickProgress() {
        return mQuickProgress;
    }
}
