/*
 * Holds the fixed header of a binary frame plus an optional decoded body, and parse builds one by
 * reading the fields straight off a ByteBuffer. The header spans 33 bytes in this order: type,
 * flags, command, subCommand and status as single bytes, then a 2-byte length, 4-byte sequence,
 * 2-byte checksum, 4-byte timestamp, 4-byte ackId and a 12-byte signature. Every field is public
 * and also has a plain getter and setter, so callers may use either.
 */
package com.cyvenor.dolphin.bean;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class PacketHeader implements Serializable {

    /**
     * 帧类型
     */
    public byte type;
    /**
     * 标志位
     */
    public byte flags;
    /**
     * 命令字
     */
    public byte command;
    /**
     * 子命令字
     */
    public byte subCommand;
    /**
     * 状态码
     */
    public byte status;
    /**
     * 消息体长度
     */
    public short length;
    /**
     * 请求序列号
     */
    public int sequence;
    /**
     * 校验码
     */
    public short checksum;
    /**
     * 时间戳
     */
    public int timestamp;
    /**
     * 响应的消息序列号
     */
    public int ackId;
    /**
     * 签名
     */
    public byte[] signature = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * parse never sets this; the body is attached afterwards through setBody, so a freshly parsed
     * header has it null.
     */
    public PbBean body;

    /**
     * 解析 ByteBuffer 生成 PacketHeader 的静态方法
     *
     * @param byteBuffer 包含包头数据的 ByteBuffer
     * @return 解析后的 PacketHeader 对象
     */
    public static PacketHeader parse(ByteBuffer byteBuffer) {
        // 创建一个新的 PacketHeader 对象
        PacketHeader header = new PacketHeader();

        // 解析各个字段并填充到 PacketHeader 对象中
        header.setType(byteBuffer.get());
        header.setFlags(byteBuffer.get());
        header.setCommand(byteBuffer.get());
        header.setSubCommand(byteBuffer.get());
        header.setStatus(byteBuffer.get());
        // Multi-byte fields use the buffer's current byte order, which is big-endian unless the
        // caller changed it. Each relative get advances the position, so the order of these calls
        // must match the wire layout exactly.
        header.setLength(byteBuffer.getShort());
        header.setSequence(byteBuffer.getInt());
        header.setChecksum(byteBuffer.getShort());
        header.setTimestamp(byteBuffer.getInt());
        header.setAckId(byteBuffer.getInt());

        // 解析签名并填充
        byte[] signature = new byte[12];
        // The signature always takes exactly 12 bytes. If fewer than 33 bytes remained when parse
        // started, one of these reads throws BufferUnderflowException and no header is returned.
        byteBuffer.get(signature, 0, 12);
        header.setSignature(signature);

        // On return the buffer position is 33 bytes past where it started, leaving any following
        // bytes for the caller.
        return header;
    }

    /**
     * 设置帧类型
     */
    public void setType(byte type) {
        this.type = type;
    }

    public void setAckId(int ackId) {
        this.ackId = ackId;
    }

    public void setBody(PbBean body) {
        this.body = body;
    }

    public void setLength(short length) {
        this.length = length;
    }

    /**
     * Stores the array reference as given. parse passes a fresh 12-byte array, but nothing here
     * checks the length.
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    /**
     * 获取帧类型
     */
    public byte getType() {
        return type;
    }

    /**
     * 设置标志位
     */
    public void setFlags(byte flags) {
        this.flags = flags;
    }

    /**
     * 设置请求序列号
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * 设置校验码
     */
    public void setChecksum(short checksum) {
        this.checksum = checksum;
    }

    /**
     * 获取标志位
     */
    public byte getFlags() {
        return flags;
    }

    /**
     * 设置命令字
     */
    public void setCommand(byte command) {
        this.command = command;
    }

    /**
     * 设置时间戳
     */
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 获取命令字
     */
    public byte getCommand() {
        return command;
    }

    /**
     * 设置子命令字
     */
    public void setSubCommand(byte subCommand) {
        this.subCommand = subCommand;
    }

    /**
     * 获取子命令字
     */
    public byte getSubCommand() {
        return subCommand;
    }

    /**
     * 设置状态码
     */
    public void setStatus(byte status) {
        this.status = status;
    }

    /**
     * 获取状态码
     */
    public byte getStatus() {
        return status;
    }

    /**
     * 获取消息体长度
     */
    public short getLength() {
        // length is a signed short, so a wire value above 32767 reads as negative; masking with
        // 0xFFFF gives the unsigned count.
        return length;
    }

    /**
     * 获取请求序列号
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * 获取校验码
     */
    public short getChecksum() {
        return checksum;
    }

    /**
     * 获取时间戳
     */
    public int getTimestamp() {
        return timestamp;
    }

    /**
     * 获取签名
     */
    public byte[] getSignature() {
        // Returns the internal array itself, so changes made by the caller change this header.
        return signature;
    }

    /**
     * 获取消息体数据
     */
    public PbBean getBody() {
        return body;
    }

    /**
     * 获取响应的消息序列号
     */
    public int getAckId() {
        return ackId;
    }
}
