/*
 * Uploads one local file to an OSS bucket with temporary STS credentials, then reports progress,
 * the public URL or the error text to a listener. Each upload builds a new client from the token
 * and bucket info in the OssBean. It then puts the file asynchronously under the first key prefix.
 * The returned URL is built from the bucket, the endpoint and the object key, not read from the
 * put result.
 */
package com.cyvenor.im.sdk.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cyvenor.im.sdk.base.bean.OssBean;

import java.io.File;

public class OssManager {

    /**
     * Shared instance, filled by getInstance on first use.
     */
    public static volatile OssManager mInstance;
    private OSS mOss;
    /**
     * File name of the latest upload; each call to upload overwrites it.
     */
    private String typePath;

    public static OssManager getInstance() {
        if (mInstance == null) {
            synchronized (OssManager.class) {
                if (mInstance == null) {
                    mInstance = new OssManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化oss
     *
     */
    private void getOss(Context context,OssBean ossBean) {
        // Rebuilt on every upload, so mOss always carries the credentials and endpoint of the bean
        // passed to the most recent upload call.
        OSSStsTokenCredentialProvider credentialProvider = OssConfig.newCustomSignerCredentialProvider(ossBean.getData().getStsToken().getAccessKeyId(), ossBean.getData().getStsToken().getAccessKeySecret(),
                ossBean.getData().getStsToken().getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(10 * 1000); // 连接超时
        conf.setSocketTimeout(10 * 1000); // socket超时
        conf.setMaxConcurrentRequest(3); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        mOss = new OSSClient(context, ossBean.getData().getBucketInfo().getEndpoint(), credentialProvider,conf);
    }

    /**
     * 上传到oss
     *
     * @param path 本地路径
     * @param l    回调
     */
    public synchronized void upload(OssBean ossBean,Context context, String path, final OnUploadListener l) {
        // The client must be built first, so that mOss carries this bean's credentials and
        // endpoint before the put is issued.
        getOss(context, ossBean);
        File file = new File(path);
        typePath = file.getName();
        // The object key is the first key prefix, a slash and the file name. Key k with path
        // /sdcard/a/pic.jpg gives k/pic.jpg.
        PutObjectRequest put = new PutObjectRequest(ossBean.getData().getBucketInfo().getBucket(),
                ossBean.getData().getBucketInfo().getKeys().get(0) + "/" + typePath, path);
        // 设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (l != null) {
                    l.onProgress(currentSize, totalSize);
                }
            }
        });
        // asyncPutObject returns at once, and the callbacks below run later, so upload gives no
        // result to its caller directly.
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (l != null) {
                    String filePath = "https://" + ossBean.getData().getBucketInfo().getBucket() + "." +
                            ossBean.getData().getBucketInfo().getEndpoint().replace("https://","");
                    filePath = filePath + "/" + request.getObjectKey();
                    l.onSuccess(filePath);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (l != null) {
                    // The two exception messages are joined, client message first; if both
                    // exceptions are null, the listener gets an empty string.
                    String info = "";
                    if (clientExcepion != null) {
                        info += clientExcepion.getMessage();
                    }
                    if (serviceException != null) {
                        info += serviceException.getMessage();
                    }
                    l.onFailure(info);
                }
            }
        });
    }

    /**
     * Callbacks for a single upload: onProgress reports bytes sent and the total, onSuccess gives
     * the public URL, and onFailure gives the joined error text.
     */
    public interface OnUploadListener {
        void onSuccess(String path);

        void onFailure(String err);

        void onProgress(long currentSize, long totalSize);
    }
}
