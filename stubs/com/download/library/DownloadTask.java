/*
 * Stand-in for Justson Downloader's DownloadTask (com.download.library; library not served): one
 * running download, handed to the callbacks as their Extra.
 */
package com.download.library;

import java.io.File;

public class DownloadTask extends Extra {
    public static final int STATUS_NEW = 1000;
    public static final int STATUS_PENDDING = 1001;
    public static final int STATUS_DOWNLOADING = 1002;
    public static final int STATUS_PAUSING = 1003;
    public static final int STATUS_PAUSED = 1004;
    public static final int STATUS_SUCCESSFUL = 1005;
    public static final int STATUS_CANCELED = 1006;
    public static final int STATUS_ERROR = 1007;

    volatile int mStatus = STATUS_NEW;
    volatile long mLoaded;

    public File getFile() {
        return mFile;
    }

    public int getStatus() {
        return mStatus;
    }

    public long getLoaded() {
        return mLoaded;
    }

    public long getTotalsLength() {
        return mContentLength;
    }
}
