/*
 * Acts as a watchdog: it sleeps getTo() seconds and, if still running, logs a zero-duration send
 * timeout, resets the connection and schedules a new connect, then repeats. An interruption whose
 * text is bare InterruptedException ends it silently; other failures are only logged.
 */
package com.cyvenor.dolphin.manager;

import android.util.Log;

import com.cyvenor.dolphin.bean.SocketStatus;

/**
 * Socket超时线程
 */
public class TimeoutThread extends NamedThread {
    public volatile boolean running = true;

    public TimeoutThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        try {
            while (running) {
                Thread.sleep(ConnectionManager.getInstance().getFaultTolerant().getTo() * 1000);
                // running is checked again after the sleep, so a thread stopped mid-sleep does not
                // reset the connection.
                if (!running) {
                    return;
                }
                // 上报发送超时
                LogReporter.getInstance().report(SocketStatus.SEND_TIMEOUT.getCode(), SocketStatus.SEND_TIMEOUT.getDescription(), 0);
                ConnectionManager.getInstance().resetConnection();
                ConnectionManager.getInstance().scheduleConnect();
            }
        } catch (final Exception e) {
            if (!e.toString().equals("java.lang.InterruptedException")) {
                Log.w(TimeoutThread.class.getName(), e.toString());
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
