/*
 * Builds log events stamped with times, the ids from DolphinManager's SDK model and a per-type
 * sequence number. create fills one record and uses the calibrated clock once FaultTolerantBean
 * has switched timing on. merge folds several records into one. nextSeqId works out the next
 * sequence number from the records LogReporter has pending.
 */
package com.cyvenor.dolphin.bean;

import android.os.SystemClock;
import android.text.TextUtils;

import com.cyvenor.dolphin.manager.DolphinManager;
import com.cyvenor.dolphin.manager.LogReporter;
import com.cyvenor.dolphin.utils.ObjectUtils;

import java.io.Serializable;
import java.util.List;

public class EventRecord implements Serializable {

    public String deviceId;
    public int appId;
    public int serverId;
    public long time;//本地时间戳
    public long elapsedTime;//校准过则为开机时长加服务器差值，否则为本地时间戳
    public String content;
    public int type;
    public int seqId;//按 type 递增
    public long duration;

    public static EventRecord create(String content, int seqId, int type, long duration) {
        // DolphinManager's SDK model must be non-null, because this method reads diff and the ids
        // from it.
        EventRecord eR = new EventRecord();
        eR.setTime(System.currentTimeMillis());
        eR.setContent(content);
        eR.setSeqId(seqId);
        eR.setType(type);
        eR.setDuration(duration);
        if (DolphinManager.getInstance().isTiming()) {//如果校准过。
            // Example: boot clock 5200 plus diff 994900 gives 1000100, the estimated server time
            // in milliseconds.
            eR.setElapsedTime(SystemClock.elapsedRealtime()
                    + DolphinManager.getInstance().getMgDolphinSdkModel().getDiff());
        }else {
            eR.setElapsedTime(System.currentTimeMillis());
        }
        MGDolphinSDKModel mgDolphinSdkModel = DolphinManager.getInstance().getMgDolphinSdkModel();
        eR.setDeviceId(mgDolphinSdkModel.getDid());
        eR.setAppId(mgDolphinSdkModel.getAid());
        eR.setServerId(mgDolphinSdkModel.getServerId());
        return eR;
    }

    //合并多条记录：内容以逗号拼接，其余字段取最后一条
    public static EventRecord merge(List<EventRecord> eventRecordList){
        // Null entries are skipped. An empty list returns a record with every field at its
        // default.
        EventRecord record = new EventRecord();
        StringBuilder content = new StringBuilder();
        EventRecord eventRecord;
        for (int i = 0; i < eventRecordList.size(); i++) {
            eventRecord = eventRecordList.get(i);
            if (ObjectUtils.isNotNull(eventRecord)){
                // Fields and the joined content are stored only when the last entry is non-null.
                // If the last entry is null, the result keeps its defaults and holds no content.
                if (i == (eventRecordList.size()-1)){
                    if (!TextUtils.isEmpty(eventRecord.getContent())) {
                        content.append(eventRecord.getContent());
                    }
                    record.setAppId(eventRecord.getAppId());
                    record.setDeviceId(eventRecord.getDeviceId());
                    record.setTime(eventRecord.getTime());
                    record.setServerId(eventRecord.getServerId());
                    // record's seqId is still 0 here, so this copies the last entry's seqId.
                    record.setSeqId(record.getSeqId()+eventRecord.getSeqId());
                    record.setType(eventRecord.getType());

                    if (eventRecord.getElapsedTime() != 0){
                        record.setElapsedTime(eventRecord.getElapsedTime());
                    }
                    if (eventRecord.getDuration()!=0){
                        record.setDuration(eventRecord.getDuration());
                    }

                    // Example: contents a, b and c give "a,b,c". Contents a, b and an empty one
                    // give "a,b,", because earlier entries always add a comma.
                    if (!TextUtils.isEmpty(content.toString())) {
                        record.setContent(content.toString());
                    }
                }else {
                    if (!TextUtils.isEmpty(eventRecord.getContent())) {
                        content.append(eventRecord.getContent()).append(",");
                    }
                }
            }
        }
        return record;
    }


    /**
     * For each pending record of this type, sets its seqId to seqId+1 and keeps that as the
     * result, so the result comes from the last matching record. The records are changed in place.
     * Example: type-3 records with seqIds 4 then 7 become 5 and 8, and the method returns 8. With
     * no match it returns 0.
     */
    public static int nextSeqId(int type){
        List<EventRecord> eventRecordList = LogReporter.getInstance().copyPending();
        int res = 0;
        for (int i = 0; i < eventRecordList.size(); i++) {
            if (ObjectUtils.isNotNull(eventRecordList.get(i))){
                EventRecord eventRecord = eventRecordList.get(i);
                if (type == eventRecord.getType()){
                    res = eventRecord.getSeqId()+1;
                    eventRecord.setSeqId(res);
                }
            }
        }
        return res;
    }


    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAppId() {
        return appId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getServerId() {
        return serverId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getSeqId() {
        return seqId;
    }

    public String getContent() {
        return content;
    }

    public long getDuration() {
        return duration;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }
}
