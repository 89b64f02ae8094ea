/*
 * Stand-in for the Tencent COS SDK's TransferManager (com.tencent.cos.xml.transfer; the COS SDK is
 * replaced here): upload(bucket, cosPath, srcPath, uploadId) starts an upload task through the
 * service (see CosXmlSimpleService for where the file goes).
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransferManager {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final CosXmlSimpleService service;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
    }

    /** uploadId resumes an earlier multipart upload in the real SDK; this stand-in ignores it. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        return new COSXMLUploadTask(service, new PutObjectRequest(bucket, cosPath, srcPath), EXECUTOR);
    }
}
