/*
 * Stand-in for the Tencent COS SDK's COSXMLUploadTask (com.tencent.cos.xml.transfer; the COS SDK is
 * replaced here): one upload started by TransferManager.upload. The listeners set on it right
 * after upload() returns get the state changes (WAITING, IN_PROGRESS, then COMPLETED or FAILED),
 * the progress and the result, on the main thread.
 */
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;

import java.util.concurrent.Executor;

/**
 * Runs the whole upload as one PUT through CosXmlSimpleService.putObject, whereas the COS SDK's
 * task can be paused, resumed and cancelled and splits large files into multipart parts; this stub
 * offers none of that.
 */
public class COSXMLUploadTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PutObjectRequest request;
    private volatile CosXmlResultListener resultListener;
    private volatile CosXmlProgressListener progressListener;
    private volatile TransferStateListener stateListener;
    private volatile TransferState state = TransferState.WAITING;

    COSXMLUploadTask(CosXmlSimpleService service, PutObjectRequest request, Executor executor) {
        this.request = request;
        request.setProgressListener((complete, target) -> {
            CosXmlProgressListener listener = progressListener;
            if (listener != null) {
                listener.onProgress(complete, target);
            }
        });
        // Posted, so that listeners set right after upload() returns see every callback.
        MAIN.post(() -> {
            setState(TransferState.WAITING);
            executor.execute(() -> run(service));
        });
    }

    private void run(CosXmlSimpleService service) {
        MAIN.post(() -> setState(TransferState.IN_PROGRESS));
        try {
            PutObjectResult put = service.putObject(request);
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.httpCode = put.httpCode;
            result.httpMessage = put.httpMessage;
            result.accessUrl = put.accessUrl;
            result.eTag = put.eTag;
            MAIN.post(() -> {
                setState(TransferState.COMPLETED);
                if (resultListener != null) {
                    resultListener.onSuccess(request, result);
                }
            });
        } catch (CosXmlClientException e) {
            fail(e, null);
        } catch (CosXmlServiceException e) {
            fail(null, e);
        }
    }

    private void fail(CosXmlClientException clientException, CosXmlServiceException serviceException) {
        MAIN.post(() -> {
            setState(TransferState.FAILED);
            if (resultListener != null) {
                resultListener.onFail(request, clientException, serviceException);
            }
        });
    }

    private void setState(TransferState newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    public TransferState getTaskState() {
        return state;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String eTag;
    }
}
