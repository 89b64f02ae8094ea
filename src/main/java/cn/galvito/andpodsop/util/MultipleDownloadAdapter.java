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

import v1.m_2;

public class MultipleDownloadAdapter extends v1.g_2 {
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
    public void onDownloadStatusChanged(v1.q_2 task, int status) {
        // 1005: this task has finished downloading
        if (status == 1005) {
            // With size 3, the third completion reaches 3 and reports success. Because the check
            // is >=, any later completion would report it again.
            index.incrementAndGet();
            if (index.get() >= size) {
                multiDownLoadResult.onDownloadSuccess(fileMap);
            }
        }
    }

    @m_2.a_2
    @Override
    public void onStart(String url, String realUrl, String fileName, String saveDir, long fileSize, v1.q_2 task) {

    }



    @Override
    public void onProgress(String url, long downloaded, long length, long usedTime) {

    }

    @m_2.a_2
    @Override
    public boolean onResult(Throwable throwable, Uri path, String url, v1.q_2 task) {
        // Called for every task, whatever its outcome, and always returns false.
        multiDownLoadResult.onDownloadResult();
        return false;
    }
}
