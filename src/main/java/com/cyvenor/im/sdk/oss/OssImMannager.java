/*
 * Sends chat messages whose media file must reach OSS storage first. The flow starts at
 * uploadFileOss, which requests a temporary STS token over HTTP and then picks the audio, image or
 * video upload by message type. Each upload passes the local file to OssManager. On success it
 * writes the remote URL into the message object and the JSON content, then hands the message to
 * the chat manager to send. A token or upload failure goes to sendFailureCallBack, which marks the
 * message failed, saves it and notifies status observers; the Context set by init is shared by
 * every upload.
 */
package com.cyvenor.im.sdk.oss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvenor.im.sdk.base.bean.IMChatContent;
import com.cyvenor.im.sdk.base.bean.MGIMAudio;
import com.cyvenor.im.sdk.base.bean.MGIMImage;
import com.cyvenor.im.sdk.base.bean.MGIMVideo;
import com.cyvenor.im.sdk.base.bean.NS_ENUM;
import com.cyvenor.im.sdk.base.bean.OssBean;
import com.cyvenor.im.sdk.base.bean.MsgType;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;
import com.cyvenor.im.sdk.base.dao.entity.MgImUser;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.http.OkHttpClientManager;
import com.cyvenor.im.sdk.http.callback.HttpResultCallback;
import com.cyvenor.im.sdk.interfaces.MgImObserveMsgStatus;
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener;
import com.cyvenor.im.sdk.manager.MgImChatManager;
import com.cyvenor.im.sdk.manager.MgImManager;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

import java.util.HashMap;

public class OssImMannager {

    @SuppressLint("StaticFieldLeak")
    private static OssImMannager ossIMMannager;

    /**
     * Context given to OssManager for every OSS client it builds; it stays null until init is
     * called, so init must run before any upload.
     */
    private Context mContext;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static OssImMannager getInStance() {
        if (ossIMMannager == null) {
            ossIMMannager = new OssImMannager();
        }
        return ossIMMannager;
    }
    private void getOssData(final MgImMessage mgimMessage, final MgImSession mgImSession, final MgImSendMsgListener listener){
        MgImUser mgImUser = MgImManager.getInstance().getCurUser();
        // With no current user or an empty user id, the method returns at once: no request is
        // made, no failure is reported and the message keeps its present state.
        if (!ObjectUtils.isNotEmpty(mgImUser) || TextUtils.isEmpty(mgImUser.getUserId())) {
            return;
        }
        // 数据拼装
        HashMap<String, String> variable = new HashMap<>(4);
        variable.put("uuid", mgImUser.getUserId());
        variable.put("ticket", mgImUser.getTicket());
        // biz comes from the app config when a config exists and its biz is non-zero; otherwise
        // the fixed default is sent. For example, a config whose biz is 0 still sends the default.
        if (ObjectUtils.isNotEmpty(MgImManager.getInstance().getMgImAppConfig()) && MgImManager.getInstance().getMgImAppConfig().getBiz() != 0) {
            variable.put("biz",MgImManager.getInstance().getMgImAppConfig().getBiz() +"");
        }else {
            variable.put("biz","31");
        }
        // num is fixed at 1, and the upload methods read only keys.get(0) from the response.
        variable.put("num","1");
        // The request runs asynchronously, so this method returns before either callback fires,
        // and the upload continues from inside the callback.
        OkHttpClientManager.getInstance().post("https://upload-ugc.bz.cyvenor.com/upload/image/getStsToken?", variable, new HttpResultCallback<OssBean>() {
            @Override
            public void onError(int errCode, String echoContent) {
                // A failed token request marks the message in the same way as a failed upload.
                sendFailureCallBack(mgimMessage);
            }

            @Override
            public void onSuccess(OssBean ossBean) {
                // Only response code 200 starts an upload. Any other code, or any message type
                // other than 3, 4 or 13, ends here with no upload and no failure report, so the
                // message stays as it was.
                if (ossBean.getmCode() == 200) {
                        if (ObjectUtils.isNotEmpty(ossBean)) {
                            // 3: 语音, 4: 图片, 13: 视频
                            if (mgimMessage.getMsgType() == MsgType.AUDIO) {
                                uploadAudioFile(mgimMessage, mgImSession, ossBean, listener);
                            } else if (mgimMessage.getMsgType() == MsgType.IMG) {
                                uploadImgFile(mgimMessage, mgImSession, ossBean, listener);
                            } else if (mgimMessage.getMsgType() == MsgType.VIDEO) {
                                uploadVideoFile(mgimMessage, mgImSession, ossBean, listener);
                            }
                        }
                }
            }
        });
    }

    /**
     * Keep this call before uploadFileOss, because the upload methods pass mContext straight to
     * OssManager for the client.
     */
    public void init(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Sends a message whose remote URL is already filled in, without a send listener.
     */
    public void pushOssMsg(MgImMessage mgimMessage, MgImSession mgImSession) {
        MgImChatManager.getInstance().sendMsg(mgimMessage, mgImSession,null);
    }

    /**
     * Marks the message undelivered with the local upload-failure code and text, saves it, updates
     * its session for the failure, and then calls onEvent on every status observer registered with
     * MqttSdk.
     */
    public void sendFailureCallBack(MgImMessage mgimMessage) {
        mgimMessage.setDeliveryState(0);
        mgimMessage.setCode(NS_ENUM.MGIM_LOCAL_ERROR_CODE_UPLOAD_FAILURE_ERROR.getValue());
        mgimMessage.setMsg(NS_ENUM.MGIM_LOCAL_ERROR_CODE_UPLOAD_FAILURE_ERROR.getDetail());
        MgImManager.getInstance().updateChatMessage(mgimMessage);
        MgImSession.sendFailureUpdateSession(mgimMessage);
        for (MgImObserveMsgStatus observeMsgStatus : MqttSdk.getInstance().getObserveMsgStatus()) {
            observeMsgStatus.onEvent(mgimMessage);
        }
    }
    
    /**
     * Uploads the voice file and, once a URL comes back, stores it on the audio object and sends
     * the message. Progress is ignored here and the file-upload listener is not notified, unlike
     * the image and video paths.
     */
    public void uploadAudioFile(final MgImMessage mgimMessage, final MgImSession mgImSession, final OssBean ossBean, MgImSendMsgListener listener) {
        OssManager.getInstance().upload(ossBean, mContext, mgimMessage.getFilePath(), new OssManager.OnUploadListener() {
            @Override
            public void onSuccess(String path) {
                // An empty URL skips the whole block, so the message is neither sent nor marked
                // failed.
                if (!TextUtils.isEmpty(path)) {
                    // keys.get(0) is read with no size check, so the key list must not be empty.
                    // It is the same prefix that OssManager puts before the file name in the
                    // object key.
                    if (!TextUtils.isEmpty(ossBean.getData().getBucketInfo().getKeys().get(0))) {
                        mgimMessage.setKeyId(ossBean.getData().getBucketInfo().getKeys().get(0));
                    }
                    // The message object must be an MGIMAudio or null; a null object is replaced
                    // with a new MGIMAudio so the URL can always be set.
                    MGIMAudio mgimAudio = (MGIMAudio) mgimMessage.getMessageObject();
                    if (mgimAudio == null) {
                        mgimAudio = new MGIMAudio();
                    }
                    mgimAudio.setUrl(path);
                    mgimMessage.setMessageObject(mgimAudio);
                    IMChatContent.IMAudio content = new Gson().fromJson(mgimMessage.getContent(), IMChatContent.IMAudio.class);
                    content.setVoiceUrl(path);
                    mgimMessage.setContent(new Gson().toJson(content));
                    pushOssMsg(mgimMessage, mgImSession);
                }
            }

            @Override
            public void onFailure(String err) {
                sendFailureCallBack(mgimMessage);
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {

            }
        });
    }

    /**
     * 获取oss凭证后上传文件
     * @param mgimMessage
     * @param mgImSession
     * @param listener
     */
    public void uploadFileOss(MgImMessage mgimMessage,MgImSession mgImSession,MgImSendMsgListener listener){
        // Entry point for media messages. The token fetch must succeed before any upload starts,
        // and the outcome is reported through the message state and the status observers, not
        // through listener.
        getOssData(mgimMessage, mgImSession, listener);
    }
    /**
     * 上传图片到oss
     *
     * @param mgimMessage
     * @param mgImSession
     * @param ossBean
     */
    public void uploadImgFile(final MgImMessage mgimMessage, final MgImSession mgImSession, final OssBean ossBean, MgImSendMsgListener listener) {
        OssManager.getInstance().upload(ossBean, mContext, mgimMessage.getFilePath(), new OssManager.OnUploadListener() {
            @Override
            public void onSuccess(String path) {
                if (!TextUtils.isEmpty(path)) {
                    if (!TextUtils.isEmpty(ossBean.getData().getBucketInfo().getKeys().get(0))) {
                        mgimMessage.setKeyId(ossBean.getData().getBucketInfo().getKeys().get(0));
                    }
                    // Must be an MGIMImage or null; a null object is replaced with a new
                    // MGIMImage.
                    MGIMImage mgimImage = (MGIMImage) mgimMessage.getMessageObject();
                    if (mgimImage == null) {
                        mgimImage = new MGIMImage();
                    }
                    mgimImage.setUrl(path);
                    // The thumbnail is the same object with an OSS image-processing suffix that
                    // scales it to fit within 256 wide by 128 high while keeping its aspect ratio.
                    mgimImage.setThumbUrl(path + "?x-oss-process=image/resize,m_lfit,h_128,w_256");
                    mgimMessage.setMessageObject(mgimImage);
                    // The content JSON is parsed, given the image URL and written back, so the
                    // sent payload carries the remote address. Gson returns null for null content,
                    // and setImgUrl would then fail.
                    IMChatContent.IMImg content = new Gson().fromJson(mgimMessage.getContent(), IMChatContent.IMImg.class);
                    content.setImgUrl(path);
                    mgimMessage.setContent(new Gson().toJson(content));

                    // The message goes to the chat manager before the upload listener's onSuccess,
                    // so the listener receives a message that has already been handed off for
                    // sending.
                    pushOssMsg(mgimMessage, mgImSession);
                    if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImFileUploadListener())) {
                        MqttSdk.getInstance().getMgImFileUploadListener().onSuccess(path, mgimMessage);
                    }
                }
            }

            @Override
            public void onFailure(String err) {
                sendFailureCallBack(mgimMessage);
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImFileUploadListener())) {
                    // Fraction done, rounded to two decimals. For 1 of 3 bytes: 0.333… times 100
                    // is 33.33, which rounds to 33, and 33 divided by 100 is 0.33. With both sizes
                    // 0 the division gives NaN, and Math.round turns that into 0, so progress is
                    // 0.0.
                    double progress = ((double) currentSize / totalSize);
                    progress = (double) (Math.round(progress * 100)) / 100;
                    MqttSdk.getInstance().getMgImFileUploadListener().onProgress(progress, mgimMessage);
                }
            }
        });
    }

    /**
     * 视频上传到oss
     *
     * @param mgimMessage
     * @param mgImSession
     * @param ossBean
     */
    public void uploadVideoFile(final MgImMessage mgimMessage, final MgImSession mgImSession, final OssBean ossBean, MgImSendMsgListener listener) {
        // Same flow as the image upload, but for video: the URL goes to the MGIMVideo object and
        // to the content's video URL, and no thumbnail is made.
        OssManager.getInstance().upload(ossBean, mContext, mgimMessage.getFilePath(), new OssManager.OnUploadListener() {

            @Override
            public void onSuccess(String path) {
                if (!TextUtils.isEmpty(path)) {
                    if (!TextUtils.isEmpty(ossBean.getData().getBucketInfo().getKeys().get(0))) {
                        mgimMessage.setKeyId(ossBean.getData().getBucketInfo().getKeys().get(0));
                    }
                    // Must be an MGIMVideo or null; a null object is replaced with a new
                    // MGIMVideo.
                    MGIMVideo media = (MGIMVideo) mgimMessage.getMessageObject();
                    if (media == null) {
                        media = new MGIMVideo();
                    }
                    media.setUrl(path);
                    mgimMessage.setMessageObject(media);
                    IMChatContent.IMVideo content = new Gson().fromJson(mgimMessage.getContent(), IMChatContent.IMVideo.class);
                    content.setVideoUrl(path);
                    mgimMessage.setContent(new Gson().toJson(content));
                    pushOssMsg(mgimMessage, mgImSession);
                    if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImFileUploadListener())) {
                        MqttSdk.getInstance().getMgImFileUploadListener().onSuccess(path, mgimMessage);
                    }
                }
            }

            @Override
            public void onFailure(String err) {
                sendFailureCallBack(mgimMessage);
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                // Reports the same two-decimal fraction as the image upload, and only when a
                // file-upload listener is registered.
                if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImFileUploadListener())) {
                    double progress = ((double) currentSize / totalSize);
                    progress = (double) (Math.round(progress * 100)) / 100;
                    MqttSdk.getInstance().getMgImFileUploadListener().onProgress(progress, mgimMessage);
                }
            }
        });
    }
}
