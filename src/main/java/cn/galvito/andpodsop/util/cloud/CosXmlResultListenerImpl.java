/*
 * Result listener for one file of a multi-file COS upload. Every file's listener shares the
 * result map: a successful upload stores its access URL under the file's index, and the upload
 * counts as done when the map holds all size URLs, which the last listener reports with the whole
 * map. A failed file reports onUploadFail.
 */
package cn.galvito.andpodsop.util.cloud;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.presenter.PopupPreViewPresenter;
import cn.galvito.andpodsop.util.LogUtil;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.util.Map;

public class CosXmlResultListenerImpl implements CosXmlResultListener {
    private final int index;
    private final int size;
    private final Map<Integer, String> result;
    private final PopupPreViewPresenter.IUploadMultiResult listener;

    public CosXmlResultListenerImpl(int index, int size, Map<Integer, String> result,
                                    PopupPreViewPresenter.IUploadMultiResult listener) {
        this.index = index;
        this.size = size;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult cosXmlResult) {
        boolean allDone;
        synchronized (result) {
            result.put(index, cosXmlResult.accessUrl);
            allDone = result.size() >= size;
        }
        if (allDone && listener != null) {
            listener.onUpLoadSuccess(result);
        }
    }

    @Override
    public void onFail(CosXmlRequest request, @Nullable CosXmlClientException clientException,
                       @Nullable CosXmlServiceException serviceException) {
        if (clientException != null) {
            LogUtil.e("cos upload " + index + " failed: " + clientException.getMessage());
        } else if (serviceException != null) {
            LogUtil.e("cos upload " + index + " failed: " + serviceException.getMessage());
        }
        if (listener != null) {
            listener.onUploadFail();
        }
    }
}
