/*
 * Uploads the local file of an outgoing image, video or audio chat message through the bucket
 * upload SDK, then sends the message with the returned CDN URL through MgImChatManager. uploadFile
 * builds the upload model from the SDK options and current user, and reports progress and failure
 * to the MqttSdk file upload listener. On success, images and audio are patched and sent at once.
 * Videos first have their first frame saved as a JPEG and uploaded as a cover, then pushVideoMsg
 * sends them. Upload failures mark the message undelivered, store it and notify status observers.
 */
package com.cyvenor.im.sdk.bucket;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvenor.bucket.bean.MGBucketSDKConfigModel;
import com.cyvenor.bucket.bean.MGBucketUploadModel;
import com.cyvenor.bucket.bean.MGBucketUploaderResult;
import com.cyvenor.bucket.interfaces.MgBucketProgressCallback;
import com.cyvenor.bucket.interfaces.MgBucketTransferCallback;
import com.cyvenor.bucket.manager.MGBucketSDKConfig;
import com.cyvenor.bucket.manager.MgBucketUpload;
import com.cyvenor.im.sdk.base.bean.IMChatContent;
import com.cyvenor.im.sdk.base.bean.MGIMAudio;
import com.cyvenor.im.sdk.base.bean.MGIMImage;
import com.cyvenor.im.sdk.base.bean.MGIMVideo;
import com.cyvenor.im.sdk.base.bean.NS_ENUM;
import com.cyvenor.im.sdk.base.bean.MsgType;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;
import com.cyvenor.im.sdk.base.dao.entity.MgImUser;
import com.cyvenor.im.sdk.base.utils.CommonUtils;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.interfaces.MgImObserveMsgStatus;
import com.cyvenor.im.sdk.manager.MgImChatManager;
import com.cyvenor.im.sdk.manager.MgImManager;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

import java.io.File;
import java.io.FileOutputStream;

public class MgImBucketManager {

    /**
     * Created lazily on the first getInStance call, without locking.
     */
    private static MgImBucketManager mgImBucketManager;

    public static MgImBucketManager getInStance() {
        if (mgImBucketManager == null) {
            mgImBucketManager = new MgImBucketManager();
        }
        return mgImBucketManager;
    }

    /**
     * The device id goes into the bucket config only when the app config exists and holds a
     * non-empty one.
     */
    public void init(Context context) {
        MGBucketSDKConfigModel model = new MGBucketSDKConfigModel();
        if (ObjectUtils.isNotEmpty(MgImManager.getInstance().getMgImAppConfig()) && !TextUtils.isEmpty(MgImManager.getInstance().getMgImAppConfig().getDeviceId())) {
            model.setDid(MgImManager.getInstance().getMgImAppConfig().getDeviceId());
        }
        MGBucketSDKConfig.getInstance().init(context, model);
    }

    /**
     * 文件上传
     */
    public void uploadFile(MgImMessage mgimMessage, MgImSession session) {
        // Without SDK options nothing is uploaded and no callback fires, so the message stays as
        // it is.
        if (!ObjectUtils.isNotEmpty(MgImManager.getInstance().getMGIMSDKOption())) {
            return;
        }
        MGBucketUploadModel mgBucketUploadModel = new MGBucketUploadModel();
        if (!TextUtils.isEmpty(MgImManager.getInstance().getMGIMSDKOption().getPlatName())) {
            mgBucketUploadModel.setPlatName(MgImManager.getInstance().getMGIMSDKOption().getPlatName());
        }
        MgImUser mgImUser = MgImManager.getInstance().getCurUser();
        // Uploader id and ticket token are set together, and only for a user with a non-empty id.
        if (ObjectUtils.isNotEmpty(mgImUser) && !TextUtils.isEmpty(mgImUser.getUserId())) {
            mgBucketUploadModel.setUploader(mgImUser.getUserId());
            mgBucketUploadModel.setToken(mgImUser.getTicket());
        }
        // An empty file path also ends silently, after the model was already built.
        if (TextUtils.isEmpty(mgimMessage.getFilePath())) {
            return;
        }

        MgBucketUpload mgBucketUpload = new MgBucketUpload();
        mgBucketUpload.uploadFile(mgimMessage.getFilePath(), CommonUtils.getFileSubfix(mgimMessage.getFilePath()));
        mgBucketUpload.startUpload(mgBucketUploadModel);
        mgBucketUpload.setMgBucketProgressCallback(new MgBucketProgressCallback() {
            @Override
            public void onProgressCallback(MGBucketUploaderResult bucketUploaderResult, long taskId, long executionCount, long totalCount) {
                if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImFileUploadListener())) {
                    // Rounded to two decimals: 1 of 3 gives 0.333…, times 100 rounds to 33, so
                    // 0.33 is reported.
                    double progress = (double) executionCount / totalCount;
                    progress = Math.round(progress * 100) / 100.0;
                    MqttSdk.getInstance().getMgImFileUploadListener().onProgress(progress, mgimMessage);
                }
            }
        });
        mgBucketUpload.setMgBucketTransferCallback(new MgBucketTransferCallback() {
            @Override
            public void onFailureCallback(MGBucketUploaderResult mgBucketUploaderResult, String s) {
                // The message is marked failed and stored before the listener hears of the
                // failure.
                sendFailureCallBack(mgimMessage);
                if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImFileUploadListener())) {
                    MqttSdk.getInstance().getMgImFileUploadListener().onFailure(mgimMessage, s);
                }
            }

            @Override
            public void onSuccessCallback(MGBucketUploaderResult bucketUploaderResult) {
                // A result without a CDN host leaves the message untouched and sends nothing.
                if (!TextUtils.isEmpty(bucketUploaderResult.getHostCdn())) {
                    //记录上传文件的id
                    if(!TextUtils.isEmpty(bucketUploaderResult.getKeyInfoId())){
                        mgimMessage.setKeyId(bucketUploaderResult.getKeyInfoId());
                    }
                    // Host, separator and key joined: host H with key a/b.jpeg gives H/a/b.jpeg.
                    String url = bucketUploaderResult.getHostCdn() + File.separator + bucketUploaderResult.getKey();
                    // Type 4 messages carry an MGIMImage; both the object and the JSON content
                    // receive the URL.
                    if (mgimMessage.getMsgType() == MsgType.IMG) {
                        MGIMImage mgimImage = (MGIMImage) mgimMessage.getMessageObject();
                        if (mgimImage == null) {
                            mgimImage = new MGIMImage();
                        }
                        mgimImage.setUrl(url);
                        mgimMessage.setMessageObject(mgimImage);
                        // The stored JSON is read, patched and written back; clearing the local
                        // path leaves only remote references in the sent content.
                        IMChatContent.IMImg imImg = new Gson().fromJson(mgimMessage.getContent(), IMChatContent.IMImg.class);
                        if (!TextUtils.isEmpty(mgBucketUploadModel.getPlatName())) {
                            imImg.setPlatName(mgBucketUploadModel.getPlatName());
                        }
                        imImg.setImgUrl(url);
                        imImg.setFileId(bucketUploaderResult.getKeyInfoId());
                        imImg.setImgResizeFormat(bucketUploaderResult.getImgResizeFormat());
                        imImg.setLocalPath(null);
                        mgimMessage.setContent(new Gson().toJson(imImg));
                        pushMsg(mgimMessage, session, url);
                    } else if (mgimMessage.getMsgType() == MsgType.VIDEO) {
                        // Type 13 messages carry video: the first sync frame becomes the cover,
                        // and the duration string is read next.
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(mgimMessage.getFilePath());
                        Bitmap bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // Read before getFirstSecondFile, because that method releases the
                        // retriever in its finally block.
                        String time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        File imageFile = getFirstSecondFile(media, mgimMessage.getFilePath(), bitmap);
                        // The video is sent from the cover upload's callbacks when a cover file
                        // was written, and without a cover otherwise.
                        if (imageFile != null && imageFile.exists()) {
                            MgBucketUpload mgBucketUpload = new MgBucketUpload();
                            mgBucketUpload.uploadFile(imageFile.getAbsolutePath(), CommonUtils.getFileSubfix(imageFile.getAbsolutePath()));
                            mgBucketUpload.startUpload(mgBucketUploadModel);
                            mgBucketUpload.setMgBucketTransferCallback(new MgBucketTransferCallback() {
                                @Override
                                public void onSuccessCallback(MGBucketUploaderResult imageBucketUpLoad) {
                                    pushVideoMsg(bitmap, time, mgBucketUploadModel.getPlatName(), mgimMessage, session, bucketUploaderResult, imageBucketUpLoad);
                                }

                                @Override
                                public void onFailureCallback(MGBucketUploaderResult mgBucketUploaderResult, String s) {
                                    // A failed cover upload still sends the video, only without
                                    // cover size or cover URL.
                                    pushVideoMsg(null, time, mgBucketUploadModel.getPlatName(), mgimMessage, session, bucketUploaderResult, null);
                                }
                            });
                        } else {
                            pushVideoMsg(null, time, mgBucketUploadModel.getPlatName(), mgimMessage, session, bucketUploaderResult, null);
                        }
                    } else if (mgimMessage.getMsgType() == MsgType.AUDIO) {
                        // Type 3 messages carry an MGIMAudio and receive the same URL.
                        MGIMAudio mgimAudio = (MGIMAudio) mgimMessage.getMessageObject();
                        if (mgimAudio == null) {
                            mgimAudio = new MGIMAudio();
                        }
                        mgimAudio.setUrl(url);
                        mgimMessage.setMessageObject(mgimAudio);
                        IMChatContent.IMAudio imAudio = new Gson().fromJson(mgimMessage.getContent(), IMChatContent.IMAudio.class);
                        imAudio.setVoiceUrl(url);
                        mgimMessage.setContent(new Gson().toJson(imAudio));
                        pushMsg(mgimMessage, session, url);
                    }
                }
            }
        });
    }


    /**
     * 将视频首帧保存为图片文件
     */
    public File getFirstSecondFile(MediaMetadataRetriever media, String path, Bitmap bitmap) {
        // The path maps by text replacement, e.g. .../Video/1.mp4 becomes .../Image/1.jpeg;
        // missing parent directories are created.
        try {
            //保存bitmap
            String fileName = path.replace("Video", "Image").replace("mp4", "jpeg");
            if (fileName.equals(path)) {
                fileName = path + ".jpeg";
            }

            File file = new File(fileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(fileName);
            try {
                // A null frame throws here, and the catch turns that into a null return.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return null;
                }
                out.flush();
            } finally {
                out.close();
            }
            return new File(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //释放资源
            try { media.release(); } catch (java.io.IOException ignored) { }
        }
        // Reached on any error; the retriever has been released either way.
        return null;
    }


    /**
     * 消息转发或者push
     */
    private void pushMsg(MgImMessage mgImMessage, MgImSession mgImSession, String url) {
        // The message goes to the chat manager before the upload listener receives onSuccess.
        pushOssMsg(mgImMessage, mgImSession);
        if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImFileUploadListener())) {
            MqttSdk.getInstance().getMgImFileUploadListener().onSuccess(url, mgImMessage);
        }
    }

    private void pushVideoMsg(Bitmap bitmap, String time, String platName, MgImMessage mgImMessage, MgImSession mgImSession, MGBucketUploaderResult VideoResult, MGBucketUploaderResult ImageResult) {
        // Built the same way as the URL in uploadFile's success callback.
        String videoUrl = VideoResult.getHostCdn() + File.separator + VideoResult.getKey();
        MGIMVideo mgimVideo = (MGIMVideo) mgImMessage.getMessageObject();
        if (mgimVideo == null) {
            mgimVideo = new MGIMVideo();
        }
        mgimVideo.setUrl(videoUrl);
        mgImMessage.setMessageObject(mgimVideo);

        IMChatContent.IMVideo IMVideo = new Gson().fromJson(mgImMessage.getContent(), IMChatContent.IMVideo.class);
        if (!TextUtils.isEmpty(platName)) {
            IMVideo.setPlatName(platName);
        }
        IMVideo.setVideoUrl(videoUrl);
        IMVideo.setFileId(VideoResult.getKeyInfoId());
        // Cover width and height are set only when a frame was extracted and the cover upload
        // succeeded, since the failure path passes null.
        if (ObjectUtils.isNotEmpty(bitmap)) {
            IMVideo.setImgWidth(bitmap.getWidth() + "");
            IMVideo.setImgHeight(bitmap.getHeight() + "");
        }

        if (!TextUtils.isEmpty(mgImMessage.getFilePath())) {
            File mediaFile = new File(mgImMessage.getFilePath());
            if (mediaFile.exists()) {
                IMVideo.setVideoSize(mediaFile.length());
            }
        }
        if (!TextUtils.isEmpty(time)) {
            // Duration metadata is in milliseconds: "12345" becomes 12.345 and rounds to 12
            // seconds.
            IMVideo.setVideoDuration(Math.round(Double.parseDouble(time) / 1000));
        }
        if (!TextUtils.isEmpty(VideoResult.getImgResizeFormat())) {
            IMVideo.setImgResizeFormat(VideoResult.getImgResizeFormat());
        }
        // Null when the cover upload failed, so no cover URL or cover id is set.
        if (ObjectUtils.isNotEmpty(ImageResult)) {
            IMVideo.setCoverUrl(ImageResult.getHostCdn() + File.separator + ImageResult.getKey());
            IMVideo.setCoverFileId(ImageResult.getKeyInfoId());
        }
        IMVideo.setLocalPath(null);
        mgImMessage.setContent(new Gson().toJson(IMVideo));
        pushMsg(mgImMessage, mgImSession, videoUrl);
    }


    public void pushOssMsg(MgImMessage mgImMessage, MgImSession mgImSession) {
        MgImChatManager.getInstance().sendMsg(mgImMessage, mgImSession, null);
    }

    /**
     * 发送失败的回调
     */
    public void sendFailureCallBack(MgImMessage mgimMessage) {
        // Delivery state 0 plus the upload-failure code and detail mark the message failed before
        // it is stored.
        mgimMessage.setDeliveryState(0);
        mgimMessage.setCode(NS_ENUM.MGIM_LOCAL_ERROR_CODE_UPLOAD_FAILURE_ERROR.getValue());
        mgimMessage.setMsg(NS_ENUM.MGIM_LOCAL_ERROR_CODE_UPLOAD_FAILURE_ERROR.getDetail());
        //入库
        MgImManager.getInstance().updateChatMessage(mgimMessage);
        //更新session 发送失败的消息
        MgImSession.sendFailureUpdateSession(mgimMessage);
        // Observers are told only after the message was stored and its session updated.
        for (MgImObserveMsgStatus observeMsgStatus : MqttSdk.getInstance().getObserveMsgStatus()) {
            observeMsgStatus.onEvent(mgimMessage);
        }
    }
}
