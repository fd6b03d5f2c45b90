/*
 * Owns the socket lifecycle as a lazily created singleton. scheduleConnect starts a SocketThread
 * at once or after a back-off delay posted to a main-looper Handler; startHeartbeat and
 * startMonitor attach helper threads that depend on the running socket thread, and resetConnection
 * stops all three. The openServer flag here picks the immediate or delayed path: DolphinManager
 * clears it before a user-started connect, and resetConnection sets it from DolphinManager's own
 * flag. enabled follows connectivity through NetworkReceiver and gates every new connection, and
 * handleAbnormalConnection chains report, reset and reschedule for error recovery.
 */
package com.cyvenor.dolphin.manager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cyvenor.dolphin.bean.FaultTolerantBean;
import com.cyvenor.dolphin.bean.SocketStatus;
import com.cyvenor.dolphin.utils.ObjectUtils;

import java.io.IOException;
import java.util.Random;

/**
 * 管理类，用于管理 Socket 连接，包括连接创建、断开和重连
 */
public class ConnectionManager {
    public static ConnectionManager instance;
    public HeartbeatThread heartbeatThread;
    public TimeoutThread monitorThread;
    public SocketThread socketThread;
    public NetworkReceiver networkReceiver;
    /**
     * Read by DolphinManager.startDolphin to skip starting or reconnecting; cleared by
     * resetConnection.
     */
    public boolean recovering;
    public boolean openServer = false;
    public int retryCount = 0;
    /**
     * Starts true; NetworkReceiver switches it with connectivity, and scheduleConnect and
     * startSocketThread do nothing while it is false.
     */
    public boolean enabled = true;
    /**
     * In seconds; a value of 0 or less is treated by calculateReconnectDelay as the first attempt.
     */
    public double reconnectDelay;
    public FaultTolerantBean faultTolerant;
    /**
     * Message codes for the handler; only connectMessage is acted on in handleMessage.
     */
    public final int connectMessage = 100001;
    public final int reconnectMessage = 100002;

    public ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void setReconnectDelay(double reconnectDelay) {
        this.reconnectDelay = reconnectDelay;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setFaultTolerant(FaultTolerantBean faultTolerant) {
        this.faultTolerant = faultTolerant;
    }

    public void handleAbnormalConnection(String tag) {
        if (DolphinManager.getInstance().isOpenServer()) {
            LogReporter.getInstance().report(SocketStatus.CONNECT_ABNORMAL.getCode(),
                    SocketStatus.CONNECT_ABNORMAL.getDescription() + " " + tag, 0);
            // Because DolphinManager's flag is set, this reset leaves openServer true here, so the
            // scheduleConnect that follows waits out a back-off delay instead of reconnecting at
            // once.
            ConnectionManager.getInstance().resetConnection();
            LogReporter.getInstance().report(SocketStatus.SOCKET_BACK_CLOSE_CONNECTION.getCode(),
                    SocketStatus.SOCKET_BACK_CLOSE_CONNECTION.getDescription(), 1);
            ConnectionManager.getInstance().scheduleConnect();
        }

    }

    public void setRecovering(boolean recovering) {
        this.recovering = recovering;
    }

    public void registerNetworkReceiver() {
        // Registers at most once while the field is set; resetConnection clears it when the SDK is
        // not started, so a later call registers again.
        if (networkReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkReceiver();
            if (ObjectUtils.isNotNull(DolphinManager.getInstance().getContext())) {
                DolphinManager.getInstance().getContext().registerReceiver(networkReceiver, filter);
                return;
            }
            Log.w(ConnectionManager.class.getName(), "context不能为空");
        }
    }

    public void setOpenServer(boolean openServer) {
        this.openServer = openServer;
    }

    public synchronized void scheduleConnect() {
        if (!enabled) {
            return;
        }
        // instance is the singleton, the same object as this whenever getInstance was used. On the
        // delayed path the connect message is posted after calculateReconnectDelay, which also
        // grows the stored delay.
        if (instance.isOpenServer()){
            handler.sendEmptyMessageDelayed(connectMessage, calculateReconnectDelay());
        }else {
            // On the immediate path a pending delayed connect is removed first, so it cannot start
            // another attempt later.
            if (handler.hasMessages(connectMessage)){
                handler.removeMessages(connectMessage);
            }
            startSocketThread();
        }
    }

    /**
     * Runs on the main thread; returning false lets Handler's own handleMessage run after the
     * callback.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if ( message.what==connectMessage) {
                startSocketThread();
            }
            return false;
        }
    });

    public void startSocketThread() {
        // Does nothing while a socket thread exists or the network is disabled, so repeated
        // schedules start at most one thread.
        if (ObjectUtils.isNull(socketThread) && enabled) {
            socketThread = new SocketThread("mg_dolphin_main");
            if (ObjectUtils.isNotNull(socketThread)) {
                socketThread.start();
            }
            LogReporter.getInstance().report(SocketStatus.SOCKET_START_CONNECTION.getCode(),
                    SocketStatus.SOCKET_START_CONNECTION.getDescription(), 1);
        }
    }

    public void startHeartbeat() {
        // Needs the socket thread's selector and channel, so it only acts after startSocketThread
        // has run.
        if (ObjectUtils.isNull(heartbeatThread) && ObjectUtils.isNotNull(socketThread)) {
            heartbeatThread = new HeartbeatThread("mg_dolphin_send_heart", socketThread.getSelector(), socketThread.getChannel());
            heartbeatThread.start();
        }
    }

    public void startMonitor() {
        // 启动监控线程
        if (ObjectUtils.isNull(monitorThread) && ObjectUtils.isNotNull(socketThread)) {
            monitorThread = new TimeoutThread("mg_dolphin_send_monitor");
            monitorThread.start();
        }
    }

    public void stopMonitor() {
        if (monitorThread != null) {
            // setRunning(false) lets the loop end and interrupt wakes a sleeping or blocked
            // thread; dropping the reference lets startMonitor create a fresh one.
            monitorThread.setRunning(false);
            monitorThread.interrupt();
            monitorThread = null;
        }
    }

    /**
     * 重置连接，关闭监控、心跳和 Socket 线程
     */
    @SuppressLint("VisibleForTests")
    public synchronized void resetConnection() {
        try {
            recovering = false;
            if (handler.hasMessages(connectMessage)) {
                handler.removeMessages(connectMessage);
            }
            // Monitor and heartbeat stop before the socket thread closes, since the heartbeat
            // thread was given that thread's selector and channel.
            stopMonitor();
            stopHeartbeat();
            try {
                stopSocketThread();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When the SDK is not started the network receiver is unregistered too; otherwise it
            // stays so connectivity changes can trigger reconnects, and openServer is set so those
            // reconnects are delayed.
            if (!DolphinManager.getInstance().isOpenServer()) {
                if (networkReceiver != null) {
                    if (ObjectUtils.isNotNull(DolphinManager.getInstance().getContext())) {
                        DolphinManager.getInstance().getContext().unregisterReceiver(networkReceiver);
                    }
                    networkReceiver = null;
                }
                openServer = false;
            } else {
                openServer = true;
            }

        } catch (Exception e) {
            // toString equals the bare class name only for an InterruptedException with no
            // message; that case is dropped silently and everything else prints.
            if (!e.toString().equals("java.lang.InterruptedException")) {
                e.printStackTrace();
            }
        }
    }

    public boolean isRecovering() {
        return recovering;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isOpenServer() {
        return openServer;
    }

    public double getReconnectDelay() {
        return reconnectDelay;
    }

    public FaultTolerantBean getFaultTolerant() {
        // Created lazily with the bean's defaults when no configuration has been set.
        if (ObjectUtils.isNull(faultTolerant)) {
            faultTolerant = new FaultTolerantBean();
            return faultTolerant;
        } else {
            return faultTolerant;
        }
    }

    public final long calculateReconnectDelay() {
        double rbd;
        // First attempt: rbd plus a random fraction; later attempts: (previous delay + random
        // fraction) times rm, capped at rmd. With rbd 1, rm 2, rmd 30 and fractions 0.5 then 0.2,
        // the delays are 1.5 s, then (1.5 + 0.2) × 2 = 3.4 s, and the cap holds them at 30 s at
        // most.
        if (getInstance().getReconnectDelay() <= 0) {
            rbd = getInstance().getFaultTolerant().getRbd() + new Random().nextDouble();
        } else {
            rbd = (getInstance().getReconnectDelay() + new Random().nextDouble())
                    * getInstance().getFaultTolerant().getRm();

            if (rbd >= getInstance().getFaultTolerant().getRmd()) {
                rbd = getInstance().getFaultTolerant().getRmd();
            }
        }
        // Stored so the next call grows from it; within this file only setReconnectDelay resets
        // it. The result is returned in milliseconds for sendEmptyMessageDelayed.
        this.getInstance().setReconnectDelay(rbd);

        return (long) (rbd * 1000);
    }

    /**
     * 安全停止Socket线程
     */
    public final void stopSocketThread() throws IOException {
        if (socketThread != null) {
            socketThread.setRunning(false);
            socketThread.interrupt();
            // close runs after the interrupt; an IOException from it goes to the caller, which
            // resetConnection catches.
            try {
                socketThread.close();
            } finally {
                socketThread = null;
            }
        }

    }

    /**
     * 安全停止心跳线程
     */
    public final void stopHeartbeat() {
        if (heartbeatThread != null) {
            heartbeatThread.setRunning(false);
            heartbeatThread.interrupt();
            heartbeatThread = null;
        }
    }

    /**
     * 网络变化监听器
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CONNECTIVITY_ACTION arrives on each connectivity change; the network list is read
            // through the SDK's stored context, not the context the receiver is given.
            Network[] activeInfo = ((ConnectivityManager) DolphinManager.getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworks();
            if (ObjectUtils.isNotNull(activeInfo) && activeInfo.length > 0) {
                // NETWORK_RECOVERY is reported only on the change from disabled to enabled.
                if (!ConnectionManager.this.enabled){
                    ConnectionManager.this.enabled = true;
                    LogReporter.getInstance().report(SocketStatus.NETWORK_RECOVERY.getCode(), SocketStatus.NETWORK_RECOVERY.getDescription(), 0);
                }
                ConnectionManager.this.enabled = true;
                if (DolphinManager.getInstance().isOpenServer()){
                    ConnectionManager.this.scheduleConnect();
                }
            } else {
                // Losing the network blocks new connects and stops every thread; resetConnection
                // also decides whether this receiver stays registered.
                ConnectionManager.this.enabled = false;
                LogReporter.getInstance().report(SocketStatus.NETWORK_DISCONNECT.getCode(), SocketStatus.NETWORK_DISCONNECT.getDescription(), 0);
                ConnectionManager.this.resetConnection();
            }
        }
    }
}
