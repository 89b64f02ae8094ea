/*
 * Stand-in for Justson Downloader's DownloadStatusListener (com.download.library; library not
 * served): told each time a task's status (DownloadTask.STATUS_*) changes.
 */
package com.download.library;

public interface DownloadStatusListener {
    void onDownloadStatusChanged(Extra extra, int status);
}
