/*
 * Observer for the upload progress of a message attachment, delivered as an AttachmentProgress.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.AttachmentProgress;

public interface MgImObserveAttachmentProgress {


    /**
     * @description: 消息附件 上传进度回调
     * @param: progress
     */
    void attachmentProgress(AttachmentProgress progress);

}
