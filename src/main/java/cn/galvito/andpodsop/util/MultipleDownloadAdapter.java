/*
 * Listens to a batch of `size` downloads that share fileMap. onDownloadStatusChanged counts tasks
 * that report status 1005. Once the count reaches size, it hands fileMap to onDownloadSuccess.
 * onResult forwards every per-task result to onDownloadResult.
 */
package cn.galvito.andpodsop.util;

import android.net.Uri;

import cn.galvito.andpodsop.presenter.LoadPopupPreViewPresenter;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;

public class MultipleDownloadAdapter extends DownloadListenerAdapter {
    private final int size;
    private final LoadPopupPreViewPresenter.IMultiDownLoadResult multiDownLoadResult;
    private final Map<Integer, File> fileMap;
    /**
     * An AtomicInteger, so concurrent increments are not lost.
     */
    private final AtomicInteger index = new AtomicInteger(0);

    public MultipleDownloadAdapter(int size, LoadPopupPreViewPresenter.IMultiDownLoadResult multiDownLoadResult,
                                   Map<Integer, File> fileMap) {
        this.size = size;
        this.multiDownLoadResult = multiDownLoadResult;

        this.fileMap = fileMap;
    }

    @Override
    public void onDownloadStatusChanged(Extra task, int status) {
        // 1005: this task has finished downloading
        if (status == 1005) {
            // With size 3, the third completion reaches 3 and reports success. Because the check
            // is >=, any later completion would report it again.
            if (index.incrementAndGet() >= size) {
                multiDownLoadResult.onDownloadSuccess(fileMap);
            }
        }
    }

    @DownloadingListener.MainThread
    @Override
    public void onStart(String url, String realUrl, String fileName, String saveDir, long fileSize, Extra task) {

    }



    @Override
    public void onProgress(String url, long downloaded, long length, long usedTime) {

    }

    @DownloadingListener.MainThread
    @Override
    public boolean onResult(Throwable throwable, Uri path, String url, Extra task) {
        // Called for every task, whatever its outcome, and always returns false.
        multiDownLoadResult.onDownloadResult();
        return false;
    }
}
