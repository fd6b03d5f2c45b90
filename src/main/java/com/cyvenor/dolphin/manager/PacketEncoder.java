/*
 * Builds framed binary packets for the socket. createPacket fills a PacketHeader from the stored
 * SDK model, the create helpers pick flags, command code and optional body, and encode turns the
 * body into JSON, compresses it and writes header plus payload into a flipped ByteBuffer ready to
 * write to a channel. The header values come from DolphinManager, so initDolphin must have stored
 * a model first.
 */
package com.cyvenor.dolphin.manager;

import com.google.gson.Gson;
import com.cyvenor.dolphin.bean.PacketHeader;
import com.cyvenor.dolphin.bean.PbBean;
import com.cyvenor.dolphin.utils.CompressUtils;
import com.cyvenor.dolphin.utils.ObjectUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 数据包编码工具
 */
public class PacketEncoder {
    /**
     * Not used by encode, which keeps the compressed body of each packet in a local variable.
     */
    public static byte[] cachedPayload;

    public static ByteBuffer encode(PacketHeader header) {
        byte[] payload = null;
        if (ObjectUtils.isNotNull(header.getBody())) {
            payload = CompressUtils.compress(new Gson().toJson(header.getBody()).getBytes());
        }
        // 消息体长度
        int length = payload != null ? payload.length : 0;
        // A payload of 10 MiB or more yields an empty buffer instead of a packet.
        if (length < 10 * 1024 * 1024) {
            // The 33 bytes hold the fixed fields (1+1+1+1+1+2+4+2+4+4 = 21 bytes) plus the
            // signature, so the allocation fits exactly only when the signature is 12 bytes.
            ByteBuffer byteBuffer = ByteBuffer.allocate(33 + length);
            byteBuffer.put(header.getType());
            byteBuffer.put(header.getFlags());
            byteBuffer.put(header.getCommand());
            byteBuffer.put(header.getSubCommand());
            byteBuffer.put(header.getStatus());
            byteBuffer.putShort(header.getLength());
            // total_length 是 Body 的长度
            byteBuffer.putInt(length);
            byteBuffer.putShort(header.getChecksum());
            byteBuffer.putInt(header.getTimestamp());
            byteBuffer.putInt(header.getAckId());
            byteBuffer.put(header.getSignature());
            if (null != payload) {
                byteBuffer.put(payload);
            }
            ((Buffer) byteBuffer).flip();
            return byteBuffer;
        } else {
            return ByteBuffer.allocate(0);
        }
    }

    public static ByteBuffer createHeartbeatPacket(int sequenceId) {
        // Heartbeat uses flags 0 and command 0 with no body, so the written payload length is 0.
        return encode(createPacket(0, 0, sequenceId));
    }

    public static ByteBuffer createLoginPacket(int sequenceId) {
        PacketHeader header = createPacket(1, 1001, sequenceId);
        PbBean pbBean = new PbBean();
        pbBean.setDid(DolphinManager.getInstance().getMgDolphinSdkModel().getDid());
        header.setBody(pbBean);
        return encode(header);
    }

    public static ByteBuffer createProtoPacket(PbBean protoData, int sequenceId) {
        PacketHeader header = createPacket(1, 1002, sequenceId);
        header.setBody(CompressUtils.pack(protoData));
        return encode(header);
    }

    public static PacketHeader createPacket(int flags, int command, int sequenceId) {
        PacketHeader header = new PacketHeader();
        header.setType((byte) 2);
        header.setFlags((byte) flags);
        header.setCommand((byte) 0);
        header.setSubCommand((byte) 1);
        header.setStatus((byte) 0);
        // The header's length slot carries the aid, the checksum slot the serverId, and the
        // timestamp slot the command code. The short cast keeps only the low 16 bits, so an aid of
        // 70000 goes out as 4464.
        header.setLength((short) DolphinManager.getInstance().getMgDolphinSdkModel().getAid());
        header.setTimestamp(command);
        header.setAckId(sequenceId);
        header.setChecksum((short) DolphinManager.getInstance().getMgDolphinSdkModel().getServerId());
        return header;
    }
}
