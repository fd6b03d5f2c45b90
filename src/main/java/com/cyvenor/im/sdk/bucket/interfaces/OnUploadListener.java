package com.cyvenor.im.sdk.bucket.interfaces;

public interface OnUploadListener {
    /**
     * 上传成功回调
     *
     * @param result 上传结果
     */
    void onSuccess(String result);

    /**
     * 上传失败回调
     *
     * @param msg 错误信息
     */
    void onFailure(String msg);

    /**
     * 上传进度回调
     *
     * @param progress 上传进度
     * @param total    文件总量
     */
    void onProgress(long progress, long total);
}
