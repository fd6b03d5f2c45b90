/*
 * Sends a heartbeat over the selector and channel passed in, every getHb() seconds, until stopped.
 * Each round stops the ConnectionManager monitor, raises the shared retry count and encodes it
 * into the heartbeat, writes it fully, and registers the channel for reads so the select loop
 * receives the reply. Failures other than a bare interruption are reported as an abnormal
 * connection.
 */
package com.cyvenor.dolphin.manager;

import android.util.Log;

import com.cyvenor.dolphin.utils.ObjectUtils;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * Socket心跳线程
 */
public class HeartbeatThread extends NamedThread {
    public final Selector selector;
    public final SocketChannel channel;
    public volatile boolean running = true;
    /**
     * Set to true just before each heartbeat is written.
     */
    public boolean heartbeatSent = false; //是否有心跳数据在发送中

    public HeartbeatThread(String name, Selector selector, SocketChannel channel) {
        super(name);
        this.selector = selector;
        this.channel = channel;
    }

    @Override
    public void run() {
        try {
            while (running) {
                // While the selector or channel is missing, closed or not yet connected, the loop
                // checks again at once without sleeping.
                if (!ObjectUtils.isNotNull(selector) || !selector.isOpen() || !ObjectUtils.isNotNull(channel) || !channel.isConnected() || !channel.isOpen())
                    continue;
                ConnectionManager.getInstance().stopMonitor();
                // Example: after handleConnect sets 1 and sendPacket sets 2, the first heartbeat
                // carries 3 and the next 4.
                int retryCount = ConnectionManager.getInstance().getRetryCount() + 1;
                ConnectionManager.getInstance().setRetryCount(retryCount);
                ByteBuffer heartbeat = PacketEncoder.createHeartbeatPacket(retryCount);
                setHeartbeatSent(true);
                channel.configureBlocking(false);
                while (heartbeat.hasRemaining()) {
                    channel.write(heartbeat);
                }
                //设置网络的读取事件
                channel.register(selector, SelectionKey.OP_READ);
                // 按心跳间隔（秒）休眠
                Thread.sleep(ConnectionManager.getInstance().getFaultTolerant().getHb() * 1000);
            }
        } catch (final Exception e) {
            if (!e.toString().equals("java.lang.InterruptedException")) {
                ConnectionManager.getInstance().handleAbnormalConnection(e.toString());
                Log.w(HeartbeatThread.class.getName(), e.toString());
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setHeartbeatSent(boolean heartbeatSent) {
        this.heartbeatSent = heartbeatSent;
    }
}
