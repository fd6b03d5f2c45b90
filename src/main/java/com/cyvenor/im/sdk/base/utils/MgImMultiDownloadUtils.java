/*
 * Downloads a chat message's video or image attachment by splitting it into byte ranges that run
 * in parallel on the engine's executor and write into one file. startMultiDownload stores the
 * message, takes the URL from its JSON content and a local path from its session and type. A
 * background task then requests the whole resource to learn its length and schedules one ranged
 * request per core pool slot. Each ranged task writes at its own offset, adds to a shared counter
 * and reports progress. Any failure reports an error, drops the listener and marks the message
 * failed.
 */
package com.cyvenor.im.sdk.base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvenor.im.sdk.base.bean.IMChatContent;
import com.cyvenor.im.sdk.base.bean.MGIMMessageAttachmentDownloadState;
import com.cyvenor.im.sdk.base.bean.NS_ENUM;
import com.cyvenor.im.sdk.base.bean.MsgType;
import com.cyvenor.im.sdk.base.dao.MgImMessageWd;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.engine.ImEngine;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class MgImMultiDownloadUtils {
    /**
     * Last progress fraction sent to the listener, from 0 to 1 in steps of 0.01; a new value is
     * sent only once it is at least 0.01 above this.
     */
    private double lastProgress = 0;
    /**
     * Bytes written so far across all range tasks; it is compared with the total size to detect
     * completion.
     */
    private long currentDownloadSize = 0;
    /**
     * Set by startMultiDownload and read by every helper, so one instance serves one message.
     */
    private MgImMessage mgImMessage;

    /**
     * Synchronized because several range tasks add their chunk lengths to the shared total at
     * once.
     */
    private synchronized void getCurrentDownloadSize(int threadDownloadSize) {
        currentDownloadSize = currentDownloadSize + threadDownloadSize;
    }

    /**
     * 下载指定资源的某一小部分 :指定范围的下载
     *
     * @param urlstr     响应资源链接
     * @param outFile    生成的文件的完整路劲
     * @param totalSize  文件的总大小，用于计算进度
     * @param startIndex 开始下载位置
     * @param endIndex   结束下载位置
     */
    private void singleDownLoad(final String urlstr, final String outFile, final int totalSize, final int startIndex, final int endIndex) {
        // Each range is fetched on its own executor task, so ranges may finish in any order.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // getConnection
                    @SuppressWarnings("deprecation")
                    URL url = new URL(urlstr);
                    // The Range header set below is inclusive at both ends, so bytes=0-249 asks
                    // for 250 bytes.
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 设置请求方式[区分大小写]
                    conn.setRequestMethod("GET");
                    // 设置读取超时时间
                    conn.setReadTimeout(5000);
                    // 设置请求的位置区间
                    conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);
                    // 链接成功服务器的响应码
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) { // 请求部分数据，响应码是206
                        // Only a 206 reply is accepted; a server that ignores Range and answers
                        // 200 with the whole body falls into the failure branch.
                        InputStream inputStream = conn.getInputStream();
                        RandomAccessFile accessFile = null;
                        boolean finished = false;
                        try {
                        byte[] buffer = new byte[1024];
                        int length = -1;
                        File file = new File(outFile);
                        // Each task opens its own handle in rwd mode, which writes content
                        // straight to the device. Seeking to startIndex lets every range land at
                        // its own offset in the shared file.
                        accessFile = new RandomAccessFile(file, "rwd");
                        // 指定随机存取文件将要开始写入字节的位置
                        accessFile.seek(startIndex);
                        while ((length = inputStream.read(buffer)) != -1) {
                            accessFile.write(buffer, 0, length);
                            // 统计整体进度
                            synchronized (MgImMultiDownloadUtils.this) {
                            getCurrentDownloadSize(length);
                            if (currentDownloadSize == totalSize) {
                                finished = true;
                            }
                            if (ObjectUtils.isNotEmpty(MgImDowloadManager.getInStance().getMgImFileDownloadListener(mgImMessage))) {
                                // Rounds to two decimals: with totalSize 1000 and 337 bytes done,
                                // 0.337 times 100 is 33.7, which rounds to 34, giving 0.34.
                                double currentProgress = Math.round((double) currentDownloadSize / totalSize * 100) / 100.0;
                                // With lastProgress at 0.34, reaching 0.35 fires onProgress, while
                                // smaller steps are skipped.
                                if ((currentProgress - lastProgress) >= 0.01) {
                                    lastProgress = currentProgress;
                                    MgImDowloadManager.getInStance().getMgImFileDownloadListener(mgImMessage).onProgress(lastProgress);
                                }
                            }
                            }
                        }
                        // Every range task runs this check after its own loop, so only a task that
                        // brought the running total to totalSize reports
                        // success. It then records the path and downloaded state and removes the
                        // listener. The check also requires a registered listener.
                        if (ObjectUtils.isNotEmpty(MgImDowloadManager.getInStance().getMgImFileDownloadListener(mgImMessage)) && finished) {
                            MgImDowloadManager.getInStance().getMgImFileDownloadListener(mgImMessage).onSuccess(outFile);
                            mgImMessage.setFilePath(outFile);
                            mgImMessage.setAttachmentDownloadState(MGIMMessageAttachmentDownloadState.MGIMMessageAttachmentDownloadStateDownloaded.getValue());
                            MgImMessageWd.getInstance().update(mgImMessage);
                            if (MgImDowloadManager.getInStance().getListenerHashMap().containsKey(mgImMessage.getId() + "")) {
                                MgImDowloadManager.getInStance().getListenerHashMap().remove(mgImMessage.getId() + "");
                            }
                        }
                        } finally {
                            if (accessFile != null) {
                                accessFile.close();
                            }
                            inputStream.close();
                            conn.disconnect();
                        }
                    } else {
                        conn.disconnect();
                        // Any non-206 reply fails the whole message, not just this range.
                        updateMsgDownloadFailure(NS_ENUM.MGIM_LOCAL_ERROR_CODE_HTTP_REQUEST_FAILED.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODE_HTTP_REQUEST_FAILED.getDetail());
                    }
                } catch (Exception e) {
                    updateMsgDownloadFailure(NS_ENUM.MGIM_LOCAL_ERROR_CODE_HTTP_REQUEST_FAILED.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODE_HTTP_REQUEST_FAILED.getDetail());
                    e.printStackTrace();
                }
            }
        };
        ImEngine.getImExecutorService().execute(runnable);
    }

    /**
     * Calls onError on the registered listener, if any, and removes it. It then persists the
     * failed state, which lets a later startDownLoad try again.
     */
    private void updateMsgDownloadFailure(int code, String errorMsg) {
        if (ObjectUtils.isNotEmpty(MgImDowloadManager.getInStance().getMgImFileDownloadListener(mgImMessage))) {
            MgImDowloadManager.getInStance().getMgImFileDownloadListener(mgImMessage).onError(code, errorMsg);
        }
        if (MgImDowloadManager.getInStance().getListenerHashMap().containsKey(mgImMessage.getId() + "")) {
            MgImDowloadManager.getInStance().getListenerHashMap().remove(mgImMessage.getId() + "");
        }
        mgImMessage.setAttachmentDownloadState(MGIMMessageAttachmentDownloadState.MGIMMessageAttachmentDownloadStateFailed.getValue());
        MgImMessageWd.getInstance().update(mgImMessage);
    }

    /**
     * Builds the destination under the session directory given by ImFileUtils.getMd5FilePath. Type
     * 13 goes to Video as a millisecond timestamp plus .mp4, and types 4 and 2 go to Image as a
     * timestamp plus the URL's suffix. Any other type yields an empty string, which
     * startMultiDownload rejects.
     */
    public String getOutFile(String url) {
        String outFile = "";
        if (mgImMessage.getMsgType() == MsgType.VIDEO) { // 视频
            String fileName = System.currentTimeMillis() + ".mp4";
            outFile = ImFileUtils.getMd5FilePath(mgImMessage.getSessionId()) + File.separator + "Video" + File.separator + fileName;
        } else if (mgImMessage.getMsgType() == MsgType.IMG || mgImMessage.getMsgType() == MsgType.EMOJ) { // 图片
            String fileName = System.currentTimeMillis() + "";
            outFile = ImFileUtils.getMd5FilePath(mgImMessage.getSessionId()) + File.separator + "Image" + File.separator + fileName + "." + ImFileUtils.getFileSubfix(url);
        }
        //创建文件夹
        File file = new File(outFile);
        // Creates any missing parent directories; an empty path has no parent, so nothing is made.
        if (file.getParentFile() != null && !file.getParentFile().exists())
            file.getParentFile().mkdirs();
        return outFile;
    }

    /**
     * Parses the message content as JSON, as IMVideo for type 13 or IMImg for types 4 and 2. Empty
     * content or another type returns an empty string without reporting. Content that has no URL
     * also reports an invalid-URL failure.
     */
    public String getUrl() {
        if (mgImMessage.getMsgType() == MsgType.VIDEO) { // 视频
            if (TextUtils.isEmpty(mgImMessage.getContent())) {
                return "";
            }
            IMChatContent.IMVideo imVideo = new Gson().fromJson(mgImMessage.getContent(), IMChatContent.IMVideo.class);
            if (ObjectUtils.isNotEmpty(imVideo) && !TextUtils.isEmpty(imVideo.getVideoUrl())) {
                return imVideo.getVideoUrl();
            } else {
                updateMsgDownloadFailure(NS_ENUM.MGIM_LOCAL_ERROR_CODE_INVALID_URL.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODE_INVALID_URL.getDetail());
                return "";
            }
        } else if (mgImMessage.getMsgType() == MsgType.IMG || mgImMessage.getMsgType() == MsgType.EMOJ) { // 图片
            if (TextUtils.isEmpty(mgImMessage.getContent())) {
                return "";
            }
            IMChatContent.IMImg imImg = new Gson().fromJson(mgImMessage.getContent(), IMChatContent.IMImg.class);
            if (ObjectUtils.isNotEmpty(imImg) && !TextUtils.isEmpty(imImg.getImgUrl())) {
                return imImg.getImgUrl();
            } else {
                updateMsgDownloadFailure(NS_ENUM.MGIM_LOCAL_ERROR_CODE_INVALID_URL.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODE_INVALID_URL.getDetail());
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Sets the message that every helper reads. The URL and path are resolved on the caller's
     * thread, while all network work runs on the executor.
     */
    public void startMultiDownload(MgImMessage mgImMessage) {
        this.mgImMessage = mgImMessage;
        final String fileUrl = getUrl();
        final String outFile = getOutFile(fileUrl);
        // Either value being empty fails the message with an invalid-parameter error before any
        // request is made.
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(outFile)) {
            updateMsgDownloadFailure(NS_ENUM.MGIM_LOCAL_ERROR_CODE_INVALID_PARAM.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODE_INVALID_PARAM.getDetail());
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建一个Url对象
                    @SuppressWarnings("deprecation")
                    URL url = new URL(fileUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 设置请求方式[区分大小写]
                    conn.setRequestMethod("GET");
                    // 设置读取超时时间
                    conn.setReadTimeout(5000);
                    // 链接成功服务器的响应码
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Reset before scheduling, because the range tasks below all add to this
                        // instance's counter.
                        currentDownloadSize = 0;
                        // 链接成功,得到响应端[服务器/资源]文件的大小
                        int totalSize = conn.getContentLength();
                        conn.disconnect();
                        //每个线程下载的大小
                        int threadDownSize = totalSize / ImEngine.CORE_POOL_SIZE;

                        // 删除已存在的旧文件
                        File file = new File(outFile);
                        // Deleting an older file stops leftover bytes past the new length from
                        // staying at the end of the downloaded file.
                        if (file.exists()) {
                            file.delete();
                        }
                        // 开启多个线程分段下载资源
                        for (int threadId = 0; threadId < ImEngine.CORE_POOL_SIZE; threadId++) {
                            // 第threadId个线程的startIndex=(threadId*threadDownSize)，endIndex=((threadId+1)*threadDownSize-1)
                            int startIndex = threadId * threadDownSize;
                            // With a pool size of 4 and 1003 bytes, threadDownSize is 250, so the
                            // ranges are 0-249, 250-499 and 500-749.
                            int endIndex = (threadId + 1) * threadDownSize - 1;

                            // The last range is widened to the end, for example 750-1002, so it
                            // takes the division remainder.
                            if (threadId == (ImEngine.CORE_POOL_SIZE - 1)) { // 最后一块下载到文件末尾
                                endIndex = totalSize - 1;
                            }
                            singleDownLoad(fileUrl,outFile,totalSize,startIndex,endIndex);
                        }
                    } else {
                        conn.disconnect();
                        // A non-200 reply to the length request fails the message before any range
                        // task starts.
                        updateMsgDownloadFailure(NS_ENUM.MGIM_LOCAL_ERROR_CODE_HTTP_REQUEST_FAILED.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODE_HTTP_REQUEST_FAILED.getDetail());
                    }
                } catch (Exception e) {
                    updateMsgDownloadFailure(NS_ENUM.MGIM_LOCAL_ERROR_CODE_HTTP_REQUEST_FAILED.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODE_HTTP_REQUEST_FAILED.getDetail());
                    e.printStackTrace();
                }
            }
        };
        // The length request runs on the same executor that later runs the range tasks.
        ImEngine.getImExecutorService().execute(runnable);
    }
}
