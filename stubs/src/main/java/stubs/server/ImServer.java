/*
 * Stand-in for the IM server behind im-server.example:1993, which can't be had: it sits on
 * MqttBroker and answers the protobuf RawMsg frames the IM SDK (MqttSdk) publishes on topic "im"
 * (RawMsg: 1 imVersion, 2 app, 3 command, 5 seqNum, 6 data). Login (1) is answered with a LoginResp
 * (2: code 0, server time) when the CommonMsg carries a user and a ticket; heartbeat (5) with 6;
 * logout (3) with 4; a chat message (7, CommonMsg) gets a msgid and send time, is acked to the
 * sender (8) and pushed to the receiver when online, else kept until the receiver pulls (9 -> 10,
 * MsgPullResp: 1 msgs, 2 version). A message sent by http through ApiServer (send) goes the same
 * way. Frames are read and written on protobuf's wire format alone.
 */
package stubs.server;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class ImServer implements MqttBroker.Listener {
    public static final String TOPIC = "im";
    static final int LOGIN = 1, LOGIN_RESP = 2, LOGOUT = 3, LOGOUT_RESP = 4, HEARTBEAT = 5, HEARTBEAT_RESP = 6,
            MSG = 7, MSG_ACK = 8, MSG_PULL = 9, MSG_PULL_RESP = 10;

    private static ImServer instance;

    public final MqttBroker broker;
    /** uid -> the client logged in as that user. */
    public final Map<String, MqttBroker.Client> online = Collections.synchronizedMap(new HashMap<String, MqttBroker.Client>());
    /** uid -> CommonMsg frames kept for it, in the order sent; a pull's version is the count already taken. */
    public final Map<String, List<byte[]>> inbox = Collections.synchronizedMap(new HashMap<String, List<byte[]>>());
    /** Every frame received, as "command uid". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicLong nextMsgId = new AtomicLong(1000);

    /** Starts MqttBroker (1993/1886) once per JVM and lets this server answer its publishes. */
    public static synchronized ImServer start() {
        if (instance == null) instance = new ImServer(MqttBroker.start());
        instance.broker.onPublish(instance);
        return instance;
    }

    private ImServer(MqttBroker broker) {
        this.broker = broker;
    }

    public synchronized ImServer reset() {
        broker.reset().onPublish(this);
        online.clear();
        inbox.clear();
        received.clear();
        return this;
    }

    @Override
    public synchronized void published(MqttBroker.Client from, String topic, byte[] payload) {
        Fields raw;
        try {
            raw = Fields.parse(payload);
        } catch (IOException e) {
            return;
        }
        int command = (int) raw.num(3);
        try {
            Fields data = Fields.parse(raw.bytes(6));
            String uid = uidOf(from);
            switch (command) {
                case LOGIN: {
                    Fields common = Fields.parse(data.bytes(1));
                    uid = common.str(5);
                    Fields resp = new Fields();
                    if (uid.isEmpty() || common.str(11).isEmpty()) {
                        resp.put(1, 1).put(2, "no user or ticket");
                    } else {
                        online.put(uid, from);
                        resp.put(1, 0).put(3, System.currentTimeMillis());
                    }
                    answer(from, raw, LOGIN_RESP, resp);
                    break;
                }
                case HEARTBEAT:
                    answer(from, raw, HEARTBEAT_RESP, new Fields());
                    break;
                case LOGOUT:
                    online.remove(uid);
                    answer(from, raw, LOGOUT_RESP, new Fields());
                    break;
                case MSG: {
                    if (data.str(5).isEmpty() && uid != null) data.set(5, uid);
                    Fields ack = new Fields().put(1, data.num(1)).put(2, 0).put(4, deliver(data));
                    answer(from, raw, MSG_ACK, ack);
                    break;
                }
                case MSG_PULL: {
                    int limit = (int) Math.max(1, data.num(2));
                    long version = data.num(3);
                    if (uid == null) uid = Fields.parse(data.bytes(1)).str(5);
                    List<byte[]> box = inbox.containsKey(uid) ? inbox.get(uid) : Collections.<byte[]>emptyList();
                    Fields resp = new Fields();
                    long end = Math.min(box.size(), version + limit);
                    for (long i = version; i < end; i++) resp.put(1, box.get((int) i));
                    resp.put(2, Math.max(version, end));
                    answer(from, raw, MSG_PULL_RESP, resp);
                    break;
                }
                default:
                    break;
            }
            received.add(command + " " + uid);
        } catch (IOException e) {
            received.add(command + " unreadable");
        }
    }

    /**
     * A chat message the SDK sends by http (https://im-api.example/paas/im/sendmsg, answered by
     * ApiServer): its RawMsg frame, decrypted. Returns the msgid given to it.
     */
    public synchronized long send(byte[] rawMsg) throws IOException {
        return deliver(Fields.parse(Fields.parse(rawMsg).bytes(6)));
    }

    private long deliver(Fields commonMsg) {
        long msgId = nextMsgId.incrementAndGet();
        commonMsg.set(4, msgId).set(17, System.currentTimeMillis());
        push(commonMsg.str(12), commonMsg.toBytes());
        return msgId;
    }

    /** Keeps a CommonMsg frame for a user and, when the user is online, pushes it at once (command 7). */
    public synchronized void push(String toUid, byte[] commonMsg) {
        inbox.computeIfAbsent(toUid, k -> new ArrayList<>()).add(commonMsg);
        MqttBroker.Client to = online.get(toUid);
        if (to != null && to.isConnected()) {
            Fields raw = new Fields().put(1, 1).put(3, MSG).put(6, commonMsg);
            to.send(TOPIC, raw.toBytes());
        }
    }

    private String uidOf(MqttBroker.Client client) {
        synchronized (online) {
            for (Map.Entry<String, MqttBroker.Client> e : online.entrySet()) if (e.getValue() == client) return e.getKey();
        }
        return null;
    }

    private static void answer(MqttBroker.Client to, Fields request, int command, Fields data) {
        Fields raw = new Fields().put(1, request.num(1)).put(2, request.num(2)).put(3, command)
                .put(5, request.num(5)).put(6, data.toBytes());
        to.send(TOPIC, raw.toBytes());
    }

    /** A protobuf message as its fields: varints as Long, length-delimited ones as byte[]. */
    static class Fields {
        final TreeMap<Integer, List<Object>> values = new TreeMap<>();

        static Fields parse(byte[] bytes) throws IOException {
            Fields f = new Fields();
            CodedInputStream in = CodedInputStream.newInstance(bytes);
            for (int tag; (tag = in.readTag()) != 0; ) {
                int field = WireFormat.getTagFieldNumber(tag);
                switch (WireFormat.getTagWireType(tag)) {
                    case WireFormat.WIRETYPE_VARINT: f.put(field, in.readInt64()); break;
                    case WireFormat.WIRETYPE_LENGTH_DELIMITED: f.put(field, in.readByteArray()); break;
                    default: in.skipField(tag);
                }
            }
            return f;
        }

        Fields put(int field, Object value) {
            if (value instanceof Integer) value = ((Integer) value).longValue();
            if (value instanceof String) value = ((String) value).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            values.computeIfAbsent(field, k -> new ArrayList<>()).add(value);
            return this;
        }

        Fields set(int field, Object value) {
            values.remove(field);
            return put(field, value);
        }

        long num(int field) {
            List<Object> v = values.get(field);
            return v == null ? 0 : (Long) v.get(0);
        }

        byte[] bytes(int field) {
            List<Object> v = values.get(field);
            return v == null ? new byte[0] : (byte[]) v.get(0);
        }

        String str(int field) {
            return ByteString.copyFrom(bytes(field)).toStringUtf8();
        }

        byte[] toBytes() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            try {
                for (Map.Entry<Integer, List<Object>> e : values.entrySet()) {
                    for (Object v : e.getValue()) {
                        if (v instanceof Long) out.writeInt64(e.getKey(), (Long) v);
                        else out.writeByteArray(e.getKey(), (byte[]) v);
                    }
                }
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }
    }
}
