/*
 * Keeps the connection alive by repeatedly pushing an empty HeartBeat packet over MQTT from a
 * background task. startHeartBeat submits one looping task to the ImEngine executor. The isHeart
 * flag blocks a second start while it is set, and clearing it through stopHeartBeat ends the loop
 * once the current sleep finishes. isHeartOverTime is only stored and returned here, for callers
 * to set and query.
 */
package com.cyvenor.im.sdk.manager;

import android.os.Handler;
import android.util.Log;

import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.engine.ImEngine;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

/**
 * 心跳管理类
 */
public class MgImHeartManager {

    private final String TAG = MgImHeartManager.class.getName();

    private static MgImHeartManager mgImHeartManager;

    public static MgImHeartManager getInstance() {
        if (mgImHeartManager == null) {
            mgImHeartManager = new MgImHeartManager();
        }
        return mgImHeartManager;
    }

    //判断是不是heartBeat超时
    private boolean isHeartOverTime = true;

    public boolean isHeartOverTime() {
        return isHeartOverTime;
    }



    public void setHeartOverTime(boolean heartOverTime) {
        isHeartOverTime = heartOverTime;
    }

    //打开与关闭心跳
    private volatile boolean isHeart;
    private volatile int heartGeneration;

    //心跳包
    public IM.RawMsg sendHeartBeat() {
        IM.HeartBeat.Builder heartBeatBuild = IM.HeartBeat.newBuilder();
        // The HeartBeat body has no fields set, and it is wrapped with sequence number 0.
        IM.RawMsg heartBeatRawBuild = MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_HEARTBEAT, 0, heartBeatBuild.build().toByteString());
        return heartBeatRawBuild;
    }

    //此方法在线程池中循环发送心跳
    public void startHeartBeat( final Handler handler) {
        // A call made while the flag is still set returns without submitting another task.
        if (!isHeart) {
            isHeart = true;
            final int generation = ++heartGeneration;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    //开关打开时循环发送心跳
                    while (isHeart && generation == heartGeneration) {
                        try {
                            MgImMessage mgImMessage = new MgImMessage();
                            mgImMessage.setOp(5);
                            MqttSdk.getInstance().pushMsg(sendHeartBeat().toByteArray(), mgImMessage);

                            // After each push, message 10001 is posted to the given handler with a
                            // 2-second delay; with a null handler only the push happens.
                            if (null != handler){
                                //使用同一个handler实例，发送delay消息，并且延迟2s之后去处理这个消息
                                handler.sendEmptyMessageDelayed(10001, 2000);
                            }

                            // stopHeartBeat only clears the flag, so the loop notices it after
                            // this sleep ends, up to 240 seconds later. An interrupt is logged and
                            // the loop rechecks the flag at once.
                            Thread.sleep(240000);     //每240s发送一次心跳
                        } catch (InterruptedException e) {
                            Log.d(TAG, e.toString());
                        }
                    }
                }
            };
            ImEngine.getImExecutorService().execute(task);
        }
    }

    public void stopHeartBeat() {
        isHeart = false;
    }


}
