/*
 * Turns connection events into EventRecords and sends them to a log endpoint as HTTP GET query
 * parameters, either one at a time or merged into a batch. log decides per event. A zero-duration
 * event is queued only when EventRecord.nextSeqId(code) returns 0. An event with a duration is
 * uploaded at once, and is also queued if the queue was empty. Queued records go out on the fourth
 * log call or, failing that, through a main-looper message posted 10 seconds after scheduling;
 * flush copies and clears the queue and batchCount before merging.
 */
package com.cyvenor.dolphin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.dolphin.bean.EmptyBean;
import com.cyvenor.dolphin.bean.EventRecord;
import com.cyvenor.dolphin.http.HttpHelper;
import com.cyvenor.dolphin.http.callback.JsonCallback;
import com.cyvenor.dolphin.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 日志上报管理类
 */
public class LogReporter {
    // 自上次批量上报以来记录日志的次数，达到 4 次时立即上报
    public static int batchCount = 0;
    // 与 handler.handleMessage 中判断一致
    public final int flushWhat = 100001;
    // 待批量上报的日志
    public final List<EventRecord> pendingLogs = new ArrayList<>();
    /**
     * Bound to the main looper, so a flush triggered by the delayed message runs on the main
     * thread; returning false leaves the message unconsumed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == flushWhat) {
                flush();
            }
            return false;
        }
    });
    // 单例实例
    public static LogReporter instance;

    public LogReporter() {
    }

    public static LogReporter getInstance() {
        if (instance == null) {
            instance = new LogReporter();
        }
        return instance;
    }

    /**
     * 记录日志并按批次上报
     *
     * @param code     状态码
     * @param message  状态消息
     * @param duration 请求时长（毫秒）
     */
    public void report(int code, String message, long duration) {
        // Every call counts, including those that queue nothing, so four calls force a flush
        // however few records are pending.
        batchCount++;
        // Zero-duration events are queued as type 1 only when nextSeqId(code) returns 0; events
        // carrying a duration are uploaded immediately as type 0.
        if (duration == 0L) {
            if (EventRecord.nextSeqId(code) == 0) {
                pendingLogs.add(EventRecord.create(message, 1, code, duration));
            }
        } else {
            upload(EventRecord.create(message, 0, code, duration));
        }
        // With an empty queue, an event with a duration is also queued as type 1. Example: report(c,
        // m, 250) on an empty queue uploads a type-0 record, queues a type-1 record and sets
        // batchCount to 1.
        if (ObjectUtils.isEmpty(pendingLogs) && duration != 0L) {
            pendingLogs.add(EventRecord.create(message, 1, code, duration));
        }
        // While ConnectionManager reports disabled, nothing is flushed or scheduled, and queued
        // records wait for a later call.
        if (ConnectionManager.getInstance().isEnabled() && ObjectUtils.isNotEmpty(pendingLogs)) {
            // 达到批量阈值立即上报
            if (batchCount >= 4) {
                // The pending delayed flush is cancelled so it does not fire later against an
                // already drained queue.
                if (handler.hasMessages(flushWhat)) {
                    handler.removeMessages(flushWhat);
                }
                flush();
            } else {
                // 否则延迟10秒批量上报
                if (!handler.hasMessages(flushWhat)) {
                    // Only one delayed flush is outstanding at a time; later calls within the 10
                    // seconds neither postpone it nor add another.
                    handler.sendEmptyMessageDelayed(flushWhat, 10000);
                }
            }
        }
    }

    /**
     * Builds the query from the record, leaving out did, times, msg, date and requestTime when
     * they are empty or zero; the response and any failure are ignored.
     */
    public void upload(EventRecord record) {
        if (!ObjectUtils.isNotNull(record) || TextUtils.isEmpty(record.getContent()))
            return;

        HashMap<String, String> contentMap = new HashMap<>();
        contentMap.put("appId", "" + record.getAppId());
        contentMap.put("serviceId", "" + record.getServerId());
        if (!TextUtils.isEmpty(record.getDeviceId())) {
            contentMap.put("did", record.getDeviceId());
        }
        contentMap.put("et", "" + record.getTime());
        contentMap.put("type", "" + record.getType());
        if (record.getSeqId() != 0) {
            contentMap.put("times", "" + record.getSeqId());
        }
        if (!TextUtils.isEmpty(record.getContent())) {
            contentMap.put("msg", record.getContent());
        }
        if (record.getElapsedTime() != 0L) {
            contentMap.put("date", "" + record.getElapsedTime());
        }
        contentMap.put("version", DolphinManager.getInstance().getSdkVersion());
        if (record.getDuration() != 0L) {
            contentMap.put("requestTime", "" + record.getDuration());
        }

        HttpHelper.getInstance().get("https://log.service.example/api/log/upload?",
                contentMap, new JsonCallback<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean entity) {

                    }

                    @Override
                    public void onFailure(int code, String e) {

                    }
                });
    }

    /**
     * 将内存中积累的日志合并后批量上报。
     */
    public void flush() {
        // Works on a copy and clears the shared list and batchCount before merging, so if the
        // merged content is empty the cleared records are dropped. The merged record is sent with
        // the same parameters as upload.
        List<EventRecord> source = copyPending();
        if (!ObjectUtils.isNotEmpty(source)) return;
        clearPending();
        EventRecord bulkRecord = EventRecord.merge(source);
        if (TextUtils.isEmpty(bulkRecord.getContent())) return;
        HashMap<String, String> contentMap = new HashMap<>();
        contentMap.put("appId", "" + bulkRecord.getAppId());
        contentMap.put("serviceId", "" + bulkRecord.getServerId());
        if (!TextUtils.isEmpty(bulkRecord.getDeviceId())) {
            contentMap.put("did", bulkRecord.getDeviceId());
        }
        contentMap.put("et", "" + bulkRecord.getTime());
        contentMap.put("type", "" + bulkRecord.getType());
        if (bulkRecord.getSeqId() != 0) {
            contentMap.put("times", "" + bulkRecord.getSeqId());
        }
        if (bulkRecord.getElapsedTime() != 0L) {
            contentMap.put("date", "" + bulkRecord.getElapsedTime());
        }
        if (!TextUtils.isEmpty(bulkRecord.getContent())) {
            contentMap.put("msg", bulkRecord.getContent());
        }
        contentMap.put("version", DolphinManager.getInstance().getSdkVersion());
        if (bulkRecord.getDuration() != 0L) {
            contentMap.put("requestTime", "" + bulkRecord.getDuration());
        }
        HttpHelper.getInstance().get("https://log.service.example/api/log/upload?",
                contentMap, new JsonCallback<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean entity) {

                    }

                    @Override
                    public void onFailure(int code, String e) {

                    }
                });
    }

    /**
     * 拷贝当前待发送的日志。
     *
     * @return 待发送日志的副本
     */
    public List<EventRecord> copyPending() {
        // Returns a new list, so clearing pendingLogs does not empty it; the EventRecord objects
        // themselves are shared.
        List<EventRecord> result = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(pendingLogs)) {
            result.addAll(pendingLogs);
        }
        return result;
    }

    /**
     * 清空当前缓存的待发送日志以及批次计数器。
     */
    public void clearPending() {
        // batchCount is reset even when the list was already empty.
        if (ObjectUtils.isNotEmpty(pendingLogs)) {
            pendingLogs.clear();
        }
        batchCount = 0;
    }
}
