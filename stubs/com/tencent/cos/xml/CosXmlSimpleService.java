/*
 * Stand-in for the Tencent COS SDK's CosXmlSimpleService (com.tencent.cos.xml; the COS SDK is
 * replaced here). An upload is a plain HTTP PUT of the file, with OkHttp, to
 * <base>/<bucket>/<cosPath>, where <base> is the system property "andpods.cos.url" (or the
 * environment variable ANDPODS_COS_URL); the session token of SessionQCloudCredentials goes in the
 * x-cos-security-token header. That URL is the result's accessUrl. Asynchronous callbacks run on
 * the main thread. Without a base URL the upload fails with INVALID_ARGUMENT.
 */
package com.tencent.cos.xml;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Sends each upload as one unsigned PUT: unlike the COS SDK, which signs every request with an
 * Authorization header built from the provider's credentials and sends it to the bucket's host in
 * the configured region, this stub keeps the config only to return it from getConfig and takes
 * nothing from the credentials but the session token.
 */
public class CosXmlSimpleService {
    public static final String PROPERTY = "andpods.cos.url";
    public static final String ENV = "ANDPODS_COS_URL";

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    /** Runs the upload on a worker thread and reports on the main thread. */
    public void putObjectAsync(PutObjectRequest request, CosXmlResultListener listener) {
        executor.execute(() -> {
            try {
                PutObjectResult result = putObject(request);
                MAIN.post(() -> listener.onSuccess(request, result));
            } catch (CosXmlClientException e) {
                MAIN.post(() -> listener.onFail(request, e, null));
            } catch (CosXmlServiceException e) {
                MAIN.post(() -> listener.onFail(request, null, e));
            }
        });
    }

    /** Uploads on the calling thread (not the main thread). */
    public PutObjectResult putObject(PutObjectRequest request) throws CosXmlClientException, CosXmlServiceException {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            base = System.getenv(ENV);
        }
        if (base == null || base.trim().isEmpty()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT,
                    "no upload endpoint: set " + PROPERTY + " or " + ENV);
        }
        File file = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        if (file == null || !file.isFile()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "no such file: " + request.getSrcPath());
        }
        String url = base.trim().replaceAll("/+$", "")
                + (request.getBucket() == null || request.getBucket().isEmpty() ? "" : "/" + request.getBucket())
                + "/" + (request.getCosPath() == null ? file.getName() : request.getCosPath().replaceAll("^/+", ""));
        Request.Builder http = new Request.Builder().url(url).put(fileBody(file, request.getProgressListener()));
        try {
            QCloudCredentials credentials = credentialProvider == null ? null : credentialProvider.getCredentials();
            if (credentials instanceof SessionQCloudCredentials && ((SessionQCloudCredentials) credentials).getToken() != null) {
                http.header("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
            }
        } catch (QCloudClientException e) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS, e);
        }
        // Any status outside 2xx becomes a CosXmlServiceException that holds only the HTTP
        // message, the status and the request id, because this stub never reads the response body,
        // whereas the COS SDK also takes the error code from the XML error body.
        try (Response response = CLIENT.newCall(http.build()).execute()) {
            if (!response.isSuccessful()) {
                CosXmlServiceException e = new CosXmlServiceException(response.message());
                e.setStatusCode(response.code());
                e.setRequestId(response.header("x-cos-request-id"));
                throw e;
            }
            PutObjectResult result = new PutObjectResult();
            result.httpCode = response.code();
            result.httpMessage = response.message();
            result.accessUrl = url;
            result.eTag = response.header("ETag");
            return result;
        } catch (IOException | IllegalArgumentException e) {
            throw new CosXmlClientException(CosXmlClientException.IO_ERROR, e);
        }
    }

    private static RequestBody fileBody(File file, CosXmlProgressListener progressListener) {
        String name = file.getName();
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        MediaType type = MediaType.parse(mime != null ? mime : "application/octet-stream");
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                long sent = 0;
                long lastReport = 0;
                byte[] buffer = new byte[16 * 1024];
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        sink.write(buffer, 0, read);
                        sent += read;
                        long now = SystemClock.elapsedRealtime();
                        if (progressListener != null && (now - lastReport >= 100 || sent == total)) {
                            lastReport = now;
                            long complete = sent;
                            MAIN.post(() -> progressListener.onProgress(complete, total));
                        }
                    }
                }
            }
        };
    }

    public void release() {
        executor.shutdown();
    }
}
