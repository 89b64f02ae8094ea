/*
 * Stand-in for Justson Downloader's DownloadListener (com.download.library; library not served):
 * start and result callbacks of one download.
 */
package com.download.library;

import android.net.Uri;

public interface DownloadListener {
    void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra);

    /** throwable is null on success; path is the written file's uri (null on failure). */
    boolean onResult(Throwable throwable, Uri path, String url, Extra extra);
}
