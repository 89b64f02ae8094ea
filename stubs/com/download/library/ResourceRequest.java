/*
 * Stand-in for Justson Downloader's ResourceRequest (com.download.library; library not served):
 * one download request. target() sets the file (default: the app's external downloads folder,
 * named after the URL's last segment); enqueue() downloads it with OkHttp on a background thread
 * and reports start, progress (every 1.2 s, or every 50 ms with quickProgress, plus a final
 * report), status changes and the result on the main thread. A request for a URL that is already
 * downloading is dropped (enqueue returns false).
 */
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResourceRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DownloadImpl downloader;
    private final Context context;
    private final DownloadTask task = new DownloadTask();

    ResourceRequest(DownloadImpl downloader, Context context, String url) {
        this.downloader = downloader;
        this.context = context;
        task.mUrl = url;
    }

    public ResourceRequest target(File file) {
        task.mFile = file;
        return this;
    }

    public ResourceRequest quickProgress() {
        task.mQuickProgress = true;
        return this;
    }

    public boolean enqueue(DownloadListenerAdapter listener) {
        String url = task.mUrl;
        if (url == null || !downloader.begin(url)) {
            return false;
        }
        if (task.mFile == null) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            String name = Uri.parse(url).getLastPathSegment();
            task.mFile = new File(dir != null ? dir : context.getCacheDir(), name == null ? "download" : name);
        }
        task.mStatus = DownloadTask.STATUS_PENDDING;
        downloader.executor.execute(() -> run(listener));
        return true;
    }

    private void run(DownloadListenerAdapter listener) {
        File file = task.mFile;
        long startTime = SystemClock.elapsedRealtime();
        try {
            Request request = new Request.Builder().url(task.mUrl).get().build();
            try (Response response = downloader.client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + task.mUrl);
                }
                task.mContentLength = body.contentLength();
                task.mMimetype = body.contentType() == null ? "" : body.contentType().toString();
                String disposition = response.header("Content-Disposition");
                task.mContentDisposition = disposition == null ? "" : disposition;
                task.mStatus = DownloadTask.STATUS_DOWNLOADING;
                MAIN.post(() -> {
                    listener.onStart(task.mUrl, "", task.mContentDisposition, task.mMimetype, task.mContentLength, task);
                    listener.onDownloadStatusChanged(task, DownloadTask.STATUS_DOWNLOADING);
                });
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                long interval = task.mQuickProgress ? 50 : 1200;
                long lastReport = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        task.mLoaded += read;
                        long now = SystemClock.elapsedRealtime();
                        // The last bytes are reported once, by the final report after the loop.
                        boolean complete = task.mContentLength > 0 && task.mLoaded >= task.mContentLength;
                        if (now - lastReport >= interval && !complete) {
                            lastReport = now;
                            postProgress(listener, task.mLoaded, now - startTime);
                        }
                    }
                }
            }
            long length = task.mContentLength > 0 ? task.mContentLength : task.mLoaded;
            task.mContentLength = length;
            task.mStatus = DownloadTask.STATUS_SUCCESSFUL;
            long used = SystemClock.elapsedRealtime() - startTime;
            downloader.end(task.mUrl);
            MAIN.post(() -> {
                listener.onProgress(task.mUrl, task.mLoaded, length, used);
                listener.onDownloadStatusChanged(task, DownloadTask.STATUS_SUCCESSFUL);
                listener.onResult(null, Uri.fromFile(file), task.mUrl, task);
            });
        } catch (IOException | RuntimeException e) {
            if (file != null) {
                file.delete();
            }
            task.mStatus = DownloadTask.STATUS_ERROR;
            downloader.end(task.mUrl);
            MAIN.post(() -> {
                listener.onDownloadStatusChanged(task, DownloadTask.STATUS_ERROR);
                listener.onResult(e, null, task.mUrl, task);
            });
        }
    }

    private void postProgress(DownloadListenerAdapter listener, long loaded, long used) {
        long length = task.mContentLength;
        MAIN.post(() -> listener.onProgress(task.mUrl, loaded, length, used));
    }
}
