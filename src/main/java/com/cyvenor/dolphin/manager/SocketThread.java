/*
 * Runs one non-blocking NIO socket connection on its own thread. run opens a selector and channel
 * and starts a connect, going through reconnect when ConnectionManager.isOpenServer() is true;
 * runSelectLoop then dispatches each ready key to handleConnect or handleRead. handleConnect
 * writes a login packet and switches the channel to reads. handleRead rebuilds 33-byte headers and
 * their bodies across reads, using bodyLength, currentPacket and remainder, which persist between
 * calls. Depending on the header's timestamp value, a body finishes connection setup and starts
 * the heartbeat, is sent back through sendPacket, or starts a passcode check.
 */
package com.cyvenor.dolphin.manager;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cyvenor.dolphin.bean.FaultTolerantBean;
import com.cyvenor.dolphin.bean.PacketHeader;
import com.cyvenor.dolphin.bean.PbBean;
import com.cyvenor.dolphin.bean.SocketStatus;
import com.cyvenor.dolphin.bean.VerificationCodeBean;
import com.cyvenor.dolphin.utils.CompressUtils;
import com.cyvenor.dolphin.utils.ObjectUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Socket通信线程
 */
public class SocketThread extends NamedThread {
    /**
     * Opened in run and closed and nulled by close; runSelectLoop only selects while this and
     * channel are non-null and open.
     */
    public Selector selector;
    public SocketChannel channel;
    public PacketHeader currentPacket;
    /**
     * Checked once per loop pass, so setRunning(false) takes effect only after the current select
     * returns.
     */
    public volatile boolean running = true;
    /**
     * Bytes from an earlier read that did not yet hold a full header or body; the next handleRead flips them
     * and puts them at the front of its new buffer.
     */
    public ByteBuffer remainder;
    /**
     * -1 means a 33-byte header is expected next; any other value is the body length taken from
     * the last header's sequence value.
     */
    public int bodyLength = -1;
    /**
     * Stamped with SystemClock.elapsedRealtime() in sendPacket and handed to FaultTolerantBean
     * when a packet with timestamp 1002 arrives.
     */
    public long requestTime; // 请求开始时间

    public SocketThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        try {
            // 初始化Selector和Channel
            selector = Selector.open();
            channel = SocketChannel.open();
            channel.configureBlocking(false);

            // 连接到服务器
            if (ConnectionManager.getInstance().isOpenServer()) {
                reconnect();
            } else {
                connect();
            }

            runSelectLoop();
        } catch (final Exception e) {
            // Interruption is recognised by its toString text, so only an InterruptedException
            // without a message is ignored; every other failure goes to handleAbnormalConnection.
            if (!e.toString().equals("java.lang.InterruptedException")) {
                ConnectionManager.getInstance().handleAbnormalConnection(e.toString());
                Log.w(SocketThread.class.getName(), e.toString());
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public Selector getSelector() {
        return selector;
    }

    public SocketChannel getChannel() {
        return channel;
    }

    /**
     * Blocks in select until a key is ready, then handles it; when the selector or channel is null
     * or closed, select is skipped and the loop goes round again until running is cleared.
     */
    public final void runSelectLoop() throws IOException {
        while (running) {
            Selector sel = selector;
            if (ObjectUtils.isNotNull(sel) && sel.isOpen() && ObjectUtils.isNotNull(channel) && channel.isOpen()) {
                // 阻塞等待就绪事件
                sel.select();
                // close may close the selector while select is blocked, which wakes select, so
                // the selector is checked again before selectedKeys is touched.
                if (sel.isOpen()) {
                    Iterator<SelectionKey> it = sel.selectedKeys().iterator();
                    while (it.hasNext()) {
                        SelectionKey key = it.next();
                        // The key must leave the selected set here, or the next select would
                        // report it again.
                        it.remove();

                        if (!key.isValid()) continue;

                        if (key.isConnectable()) {
                            handleConnect(key);
                        } else if (key.isReadable()) {
                            handleRead(key);
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-blocking connect usually returns before the TCP handshake ends, so completion is
     * picked up later through OP_CONNECT in handleConnect.
     */
    public void connect() throws IOException {
        channel.connect(new InetSocketAddress("socket.service.example", 2880));
        channel.register(selector, SelectionKey.OP_CONNECT);
    }

    public void reconnect() throws IOException {
        DolphinManager.getInstance().setRequestTimeConsuming(System.currentTimeMillis());
        connect();
    }

    /**
     * finishConnect completes the pending connect, and nothing is sent unless the channel ends up
     * connected. The login packet is written in a loop because a non-blocking write may take only
     * part of the buffer. Registering OP_READ on the same selector replaces the OP_CONNECT
     * interest.
     */
    public final void handleConnect(SelectionKey key) throws IOException {
        SocketChannel sc = (SocketChannel) key.channel();
        if (ObjectUtils.isNull(sc)) return;
        if (sc.isConnectionPending()) {
            sc.finishConnect();
        }
        if (!sc.isOpen() || !sc.isConnected()) return;
        sc.configureBlocking(false);

        // 初始化重连次数
        ConnectionManager.getInstance().setRetryCount(1);

        // 构造登录协议
        ByteBuffer handshake = PacketEncoder.createLoginPacket(1);

        while (handshake.hasRemaining()) {
            sc.write(handshake);
        }
        sc.register(selector, SelectionKey.OP_READ);
        // 连接成功后启动监控
        ConnectionManager.getInstance().startMonitor();
    }

    /**
     * Each call allocates a new buffer sized for what comes next (33 bytes for a header,
     * bodyLength for a body) and puts any saved remainder at its front before reading. A negative
     * read means end of stream and is raised as SocketTimeoutException, which run reports as an
     * abnormal connection.
     */
    public final void handleRead(SelectionKey key) throws IOException {
        SocketChannel sc = (SocketChannel) key.channel();
        if (ObjectUtils.isNull(sc)) return;
        if (!sc.isOpen() || !sc.isConnected()) return;
        ByteBuffer buffer;
        if (bodyLength == -1) {
            // 包头固定33字节
            buffer = ByteBuffer.allocate(33);
        } else {
            // The 10485760-byte (10 MiB) limit caps how much memory one header value can make this
            // method allocate.
            if (bodyLength < 10485760) {
                buffer = ByteBuffer.allocate(bodyLength);
            } else {
                buffer = ByteBuffer.allocate(0);
            }
        }
        if (remainder != null) {
            ((Buffer) remainder).flip();
            buffer.put(remainder);
            remainder = null;
        }
        if (sc.read(buffer) < 0) {
            throw new SocketTimeoutException(SocketStatus.CONNECT_ABNORMAL.getDescription() + " Read timed out");
        }
        ((Buffer) buffer).flip();
        while (buffer.remaining() > 0) {
            if (bodyLength == -1) {
                // A header is parsed only once all 33 bytes are present; its sequence value
                // becomes bodyLength.
                if (buffer.remaining() >= 33) {
                    currentPacket = PacketHeader.parse(buffer);
                    // 更新期望body长度
                    bodyLength = currentPacket.getSequence();
                    if (bodyLength >= 10485760) {
                        throw new IOException(SocketStatus.CONNECT_ABNORMAL.getDescription() + " Body too large");
                    }
                    // An empty body has nothing to read, so the next header is expected at once.
                    if (bodyLength == 0) bodyLength = -1;
                } else {
                    remainder = ByteBuffer.allocate(buffer.remaining());
                    remainder.put(buffer);
                    return;
                }
            } else {
                if (buffer.remaining() >= bodyLength) {
                    // Exactly sequence bytes are copied out. subCommand 1 marks a compressed body
                    // that is decompressed before being decoded as UTF-8 text. A null result or
                    // blank text resets bodyLength and ends the call.
                    byte[] compressed = new byte[currentPacket.getSequence()];
                    buffer.get(compressed, 0, currentPacket.getSequence());
                    if (currentPacket.getSubCommand() == 1) {
                        compressed = CompressUtils.decompress(compressed);
                    }
                    if (ObjectUtils.isNull(compressed)) {
                        bodyLength = -1;
                        return;
                    }
                    String jsonString = new String(compressed, StandardCharsets.UTF_8).trim();
                    if (TextUtils.isEmpty(jsonString)) {
                        bodyLength = -1;
                        return;
                    }
                    // Timestamp 1002 completes setup. The fault-tolerant settings are parsed with
                    // requestTime, the server-status callback runs once and is cleared, connect or
                    // reconnect time is logged from the stamp set in reconnect, and the heartbeat
                    // starts.
                    if (currentPacket.getTimestamp() == 1002) {
                        FaultTolerantBean.getFaultTolerantBean(jsonString, requestTime);
                        currentPacket = null;
                        // 标记通道是否正在恢复
                        ConnectionManager.getInstance().setRecovering(true);
                        long requestTimeConsuming = System.currentTimeMillis() - DolphinManager.getInstance().getRequestTimeConsuming();
                        if (null != DolphinManager.getInstance().getMgDolphinServerStatusBlock()) {
                            DolphinManager.getInstance().getMgDolphinServerStatusBlock().mgDolphinServerStatusBlock();
                            DolphinManager.getInstance().setMgDolphinServerStatusBlock(null);
                        }
                        // 上报连接时间
                        if (ConnectionManager.getInstance().isOpenServer()) { //重连成功
                            // After a successful reconnect the isOpenServer state and the
                            // reconnect delay are cleared to false and 0.0.
                            ConnectionManager.getInstance().setOpenServer(false);
                            ConnectionManager.getInstance().setReconnectDelay(0.0);
                            LogReporter.getInstance().report(SocketStatus.SOCKET_RECONNECTION_TIME.getCode(), SocketStatus.SOCKET_RECONNECTION_TIME.getDescription(), requestTimeConsuming);
                        } else {
                            LogReporter.getInstance().report(SocketStatus.SOCKET_CONNECTION_TIME.getCode(), SocketStatus.SOCKET_CONNECTION_TIME.getDescription(), requestTimeConsuming);
                        }
                        // 上报连接成功
                        LogReporter.getInstance().report(SocketStatus.SOCKET_CONNECTION_SUCCESS.getCode(), SocketStatus.SOCKET_CONNECTION_SUCCESS.getDescription(), 1L);
                        // 启动心跳定时器
                        ConnectionManager.getInstance().startHeartbeat();
                    } else if (currentPacket.getTimestamp() == 1001) {
                        // Timestamp 1001 carries a PbBean that is attached to currentPacket and
                        // sent back at once through sendPacket, which then nulls currentPacket.
                        PbBean pbBean = new Gson().fromJson(jsonString, PbBean.class);
                        currentPacket.setBody(pbBean);
                        sendPacket(sc);
                    } else if (currentPacket.getTimestamp() == 1003) {
                        // Timestamp 1003 passes the decoded action to CaptchaManager for a
                        // passcode check.
                        VerificationCodeBean verificationCodeBean = new Gson().fromJson(jsonString, VerificationCodeBean.class);
                        CaptchaManager.getInstance().requestPasscodeCheck(verificationCodeBean.getAction());
                    }
                    // 重置状态，准备读取下一个包
                    bodyLength = -1;
                    // 重置下一个包的状态
                    if (ObjectUtils.isNotNull(remainder)) remainder = ByteBuffer.allocate(0);
                } else {
                    // body不足，保存剩余数据等待更多数据
                    if (buffer.remaining() < 10485760) {
                        // When the body is incomplete, the unread bytes are kept and the call
                        // returns with bodyLength still set. Example: header says 100, 60 bytes
                        // arrived; remainder holds 60, and the next call allocates 100, puts those
                        // 60 and reads up to 40 more.
                        remainder = ByteBuffer.allocate(buffer.remaining());
                        remainder.put(buffer);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Acts only on a current packet with timestamp 1001 and a body. It builds a packet with
     * createProtoPacket and retry count 2, writes it fully, clears currentPacket and re-registers
     * the channel for reads.
     */
    public final void sendPacket(SocketChannel sc) throws IOException {
        if (!ObjectUtils.isNotNull(currentPacket) || !ObjectUtils.isNotNull(currentPacket.getBody()) || currentPacket.getTimestamp() != 1001)
            return;
        if (!sc.isOpen() || !sc.isConnected()) return;
        requestTime = SystemClock.elapsedRealtime();
        // 初始化重连次数
        ConnectionManager.getInstance().setRetryCount(2);
        // 构造查询协议
        ByteBuffer handshake = PacketEncoder.createProtoPacket(currentPacket.getBody(), ConnectionManager.getInstance().getRetryCount());
        while (handshake.hasRemaining()) {
            sc.write(handshake);
        }
        currentPacket = null;
        sc.configureBlocking(false);
        sc.register(selector, SelectionKey.OP_READ);
    }

    /**
     * Closes the socket, then the channel, then the selector, nulling each so runSelectLoop stops
     * selecting; closing the selector also wakes a thread blocked in select.
     */
    public void close() throws IOException {
        if (null != channel) {
            channel.socket().close();
            channel.close();
            channel = null;
        }
        if (null != selector) {
            selector.close();
            selector = null;
        }
    }
}
