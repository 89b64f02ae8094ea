/*
 * Stand-in for Justson Downloader's DownloadingListener (com.download.library; library not
 * served): progress callback. MainThread marks callbacks to be run on the main thread (this
 * stand-in runs every callback there).
 */
package com.download.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface DownloadingListener {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface MainThread {
    }

    void onProgress(String url, long downloaded, long length, long usedTime);
}
