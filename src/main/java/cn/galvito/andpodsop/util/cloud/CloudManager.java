/*
 * Tencent COS uploads for sharing a popup style. generateCosXmlService builds the COS client for
 * the app's bucket region from temporary session credentials (fetched from the API's
 * share/secretKey endpoint); uploadFile sends one local file to the bucket under a fresh object
 * key in the share folder and reports through the given result, state and progress listeners.
 * The result's accessUrl is the file's address in the bucket.
 */
package cn.galvito.andpodsop.util.cloud;

import android.content.Context;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.util.UUID;

public class CloudManager {
    private static final String REGION = "YOUR_COS_REGION";
    private static final String BUCKET = "YOUR_COS_BUCKET";
    private static final String SHARE_FOLDER = "share/";

    public static CosXmlSimpleService generateCosXmlService(Context context, MySessionCredentialProvider credentialProvider) {
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(REGION)
                .isHttps(true)
                .builder();
        return new CosXmlSimpleService(context.getApplicationContext(), serviceConfig, credentialProvider);
    }

    public static COSXMLUploadTask uploadFile(File file, CosXmlSimpleService service, CosXmlResultListener resultListener,
                                              TransferStateListener stateListener, CosXmlProgressListener progressListener) {
        return uploadFile(file.getAbsolutePath(), service, resultListener, stateListener, progressListener);
    }

    public static COSXMLUploadTask uploadFile(String srcPath, CosXmlSimpleService service, CosXmlResultListener resultListener,
                                              TransferStateListener stateListener, CosXmlProgressListener progressListener) {
        TransferManager transferManager = new TransferManager(service, new TransferConfig.Builder().build());
        COSXMLUploadTask task = transferManager.upload(BUCKET, generateCosPath(srcPath), srcPath, null);
        task.setCosXmlResultListener(resultListener);
        task.setTransferStateListener(stateListener);
        task.setCosXmlProgressListener(progressListener);
        return task;
    }

    /**
     * A unique object key that keeps the file's extension, such as share/3f2a...e1.png.
     */
    private static String generateCosPath(String srcPath) {
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        return SHARE_FOLDER + UUID.randomUUID().toString().replace("-", "") + extension;
    }

    /**
     * Hands the temporary session credentials to the COS client, valid from startTime to
     * expiredTime (seconds).
     */
    public static class MySessionCredentialProvider extends BasicLifecycleCredentialProvider {
        private final String tmpSecretId;
        private final String tmpSecretKey;
        private final String sessionToken;
        private final long expiredTime;
        private final long startTime;

        public MySessionCredentialProvider(String tmpSecretId, String tmpSecretKey, String sessionToken,
                                           long expiredTime, long startTime) {
            this.tmpSecretId = tmpSecretId;
            this.tmpSecretKey = tmpSecretKey;
            this.sessionToken = sessionToken;
            this.expiredTime = expiredTime;
            this.startTime = startTime;
        }

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
        }
    }
}
