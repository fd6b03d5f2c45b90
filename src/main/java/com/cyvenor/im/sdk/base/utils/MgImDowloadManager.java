/*
 * Keeps one shared registry of download listeners keyed by message id as a decimal string, and
 * starts attachment downloads for chat messages. startDownLoad registers the listener, marks a
 * message that still needs downloading or previously failed as downloading, and hands it to a new
 * MgImMultiDownloadUtils. It then re-reads the stored message and reports success at once if it is
 * already downloaded. The download worker looks up and removes listeners in this same map, so the
 * map decides who gets progress, success and error callbacks.
 */
package com.cyvenor.im.sdk.base.utils;

import com.cyvenor.im.sdk.base.bean.MGIMMessageAttachmentDownloadState;
import com.cyvenor.im.sdk.base.dao.MgImMessageWd;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.interfaces.MgImFileDownloadListener;
import com.cyvenor.im.sdk.manager.MgImSdk;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

import java.util.HashMap;

public class MgImDowloadManager {
    private static MgImDowloadManager inStance;
    private HashMap<String, MgImFileDownloadListener> listenerHashMap = new HashMap<>();
    private HashMap<String, Long> startTimeMap = new HashMap<>();

    /**
     * Lazily creates the single instance on first call; every caller shares its listener map.
     */
    public static MgImDowloadManager getInStance() {
        if (inStance == null) {
            inStance = new MgImDowloadManager();
        }
        return inStance;
    }

    public HashMap<String, MgImFileDownloadListener> getListenerHashMap() {
        return listenerHashMap;
    }

    public MgImFileDownloadListener getMgImFileDownloadListener(MgImMessage mgImMessage) {
        // Messages with no registered listener get null, which callers check before calling back.
        if (listenerHashMap.containsKey(mgImMessage.getId() + "")) {
            return listenerHashMap.get(mgImMessage.getId() + "");
        }
        return null;
    }

    /**
     * When this process started the message's download, or the message's sendTime if it started
     * none; MgImMessage measures a download's age from it.
     */
    public long getDownloadStartTime(MgImMessage mgImMessage) {
        Long startTime = startTimeMap.get(mgImMessage.getId() + "");
        return startTime != null ? startTime : mgImMessage.getSendTime();
    }

    public void setListenerHashMap(HashMap<String, MgImFileDownloadListener> listenerHashMap) {
        this.listenerHashMap = listenerHashMap;
    }

    public void startDownLoad(MgImMessage mgImMessage, MgImFileDownloadListener mgImFileDownloadListener) {
        // Registering first matters, because the worker and the already-downloaded branch below
        // both find the listener by this key. A second call for the same id replaces the earlier
        // listener.
        listenerHashMap.put(mgImMessage.getId() + "", mgImFileDownloadListener);
        if (mgImMessage.getAttachmentDownloadState() == MGIMMessageAttachmentDownloadState.MGIMMessageAttachmentDownloadStateNeedDownload.getValue() || mgImMessage.getAttachmentDownloadState() == MGIMMessageAttachmentDownloadState.MGIMMessageAttachmentDownloadStateFailed.getValue()) {
            //未下载或下载失败，开启下载
            mgImMessage.setAttachmentDownloadState(MGIMMessageAttachmentDownloadState.MGIMMessageAttachmentDownloadStateDownloading.getValue());
            startTimeMap.put(mgImMessage.getId() + "", MqttSdk.getInstance().getCurrentMillons());
            // The downloading state is persisted before work starts, so a repeat call during the
            // download does not start a second one.
            MgImMessageWd.getInstance().update(mgImMessage);
            MgImMultiDownloadUtils downLoadUtils = new MgImMultiDownloadUtils();
            downLoadUtils.startMultiDownload(mgImMessage);
        }
        // Re-reading the stored copy means a message already marked downloaded in storage gets
        // onSuccess right away with its saved path.
        MgImMessage pullData = MgImSdk.getInstance().queryOneChatMessage(mgImMessage);
        if (pullData.getAttachmentDownloadState() == MGIMMessageAttachmentDownloadState.MGIMMessageAttachmentDownloadStateDownloaded.getValue()) {
            MgImFileDownloadListener doneListener = listenerHashMap.remove(mgImMessage.getId() + "");
            if (ObjectUtils.isNotEmpty(doneListener)) {
                doneListener.onSuccess(pullData.getFilePath());
            }
        }
    }
}
