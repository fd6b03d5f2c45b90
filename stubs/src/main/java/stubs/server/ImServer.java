/*
 * Stand-in for the IM server behind im-server.example:1993, which can't be had: it sits on
 * MqttBroker and answers the protobuf RawMsg frames the IM SDK (MqttSdk) publishes on topic "im"
 * (RawMsg: 1 imVersion, 2 app, 3 command, 5 seqNum, 6 data). Login (1) is answered with a LoginResp
 * (2: code 0, server time) when the CommonMsg carries a user and a ticket (its nick and avatar are kept: a chat
 * or group message the server delivers or pushes carries its sender's, where the frame has none); heartbeat (5) with 6;
 * logout (3) with 4; a chat message (7, CommonMsg) gets a msgid and send time, is acked to the
 * sender (8) and pushed to the receiver when online, else kept until the receiver pulls (9 -> 10,
 * MsgPullResp: 1 msgs, 2 version). A message sent by http through ApiServer (send) goes the same
 * way; a chat-room one (a group frame, 20) goes to the room's history and the others in it. Every chat message is kept, and a user's inbox request (43) pages the messages between two
 * users, newest first (44). Groups: admin requests (22) create ("add"), read ("get", which also finds the app's
 * groups and the world channel, ImChatApi.imGroup) and change ("modify*") stored groups, member requests (24) add, delete and list members (23 and 25 answer
 * with the result); group frames (20) join a group (op 11, answered with op 12), exit it (op 13, acked with 21), enter and leave a
 * chat room (op 2 and 3, acked with 21 and told to the others in the room) and carry group chat
 * messages (op 0: msgid given, acked, pushed to the other members and kept for the group's history,
 * 26 -> 27). Marks (30: add, delete, list) are kept per user and echoed (31). A read receipt (41) is
 * handed to the peer. A system notification (40, a CommonMsg whose content is the app's JSON
 * {"type", "extra"}) is pushed to an online user by inform. Frames are read and written on protobuf's wire format alone.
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
            MSG = 7, MSG_ACK = 8, MSG_PULL = 9, MSG_PULL_RESP = 10, MSG_GROUP = 20, MSG_GROUP_ACK = 21,
            GROUP_ADMIN = 22, GROUP_ADMIN_RESP = 23, GROUP_MEMBER_ADMIN = 24, GROUP_MEMBER_ADMIN_RESP = 25,
            GROUP_HISTORY = 26, GROUP_HISTORY_RESP = 27, MARK = 30, MARK_RESP = 31, BIZ_INFORM = 40, RECEIPT = 41, INBOX = 43, INBOX_RESP = 44;

    private static ImServer instance;

    public final MqttBroker broker;
    /** uid -> the nick and avatar that user logged in with. */
    private final Map<String, String[]> profiles = Collections.synchronizedMap(new HashMap<String, String[]>());
    /** uid -> the client logged in as that user. */
    public final Map<String, MqttBroker.Client> online = Collections.synchronizedMap(new HashMap<String, MqttBroker.Client>());
    /** uid -> CommonMsg frames kept for it, in the order sent; a pull's version is the count already taken. */
    public final Map<String, List<byte[]>> inbox = Collections.synchronizedMap(new HashMap<String, List<byte[]>>());
    /** Every frame received, as "command uid". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** Every chat message between two users, in the order sent. */
    public final List<byte[]> history = Collections.synchronizedList(new ArrayList<byte[]>());
    /** gid -> GroupInfo fields; gid -> member uid -> GroupMember frame; chat room id -> uids in it. */
    public final Map<String, Fields> groups = Collections.synchronizedMap(new HashMap<String, Fields>());
    public final Map<String, Map<String, byte[]>> members = Collections.synchronizedMap(new HashMap<String, Map<String, byte[]>>());
    public final Map<String, Map<String, byte[]>> rooms = Collections.synchronizedMap(new HashMap<String, Map<String, byte[]>>());
    /** gid -> group chat messages; "gid type" -> msgids tagged so (pinned by the room's admins). */
    public final Map<String, List<byte[]>> groupHistory = Collections.synchronizedMap(new HashMap<String, List<byte[]>>());
    public final Map<String, List<Long>> tags = Collections.synchronizedMap(new HashMap<String, List<Long>>());
    /** uid -> "peer mark" -> MarkInfo frame. */
    public final Map<String, Map<String, byte[]>> marks = Collections.synchronizedMap(new HashMap<String, Map<String, byte[]>>());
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
        profiles.clear();
        inbox.clear();
        received.clear();
        history.clear();
        groups.clear();
        members.clear();
        rooms.clear();
        groupHistory.clear();
        tags.clear();
        marks.clear();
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
                        profiles.put(uid, new String[]{common.str(8), common.str(9)});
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
                case INBOX: {
                    String self = data.str(1), peer = data.str(2);
                    int page = (int) Math.max(1, data.num(4)), size = (int) Math.max(1, data.num(5));
                    List<byte[]> between = new ArrayList<>();
                    synchronized (history) {
                        for (byte[] m : history) {
                            Fields f = Fields.parse(m);
                            if (f.str(5).equals(self) && f.str(12).equals(peer) || f.str(5).equals(peer) && f.str(12).equals(self)) between.add(0, m);
                        }
                    }
                    Fields pull = new Fields();
                    for (int i = (page - 1) * size; i < Math.min(between.size(), page * size); i++) pull.put(1, between.get(i));
                    answer(from, raw, INBOX_RESP, new Fields().put(1, 0).put(3, peer).put(4, data.num(3)).put(5, page).put(6, size)
                            .put(7, (between.size() + size - 1) / size).put(8, pull.toBytes()));
                    break;
                }
                case GROUP_ADMIN:
                    answer(from, raw, GROUP_ADMIN_RESP, groupAdmin(data, uid));
                    break;
                case GROUP_MEMBER_ADMIN: {
                    String op = data.str(1), gid = data.str(2);
                    Map<String, byte[]> in = members.computeIfAbsent(gid, k -> new TreeMap<>());
                    Fields resp = new Fields().put(1, 0).put(3, op).put(4, gid);
                    for (byte[] m : data.all(3)) {
                        String member = Fields.parse(m).str(1);
                        if (op.equals("add")) in.put(member, m);
                        if (op.equals("delete")) in.remove(member);
                        if (!op.equals("list")) resp.put(5, m);
                    }
                    if (op.equals("list")) for (byte[] m : in.values()) resp.put(5, m);
                    answer(from, raw, GROUP_MEMBER_ADMIN_RESP, resp);
                    break;
                }
                case MSG_GROUP:
                    for (byte[] m : data.all(1)) groupMessage(from, raw, Fields.parse(m), uid);
                    break;
                case GROUP_HISTORY: {
                    List<byte[]> kept = groupHistory.getOrDefault(data.str(1), Collections.<byte[]>emptyList());
                    Fields resp = new Fields().put(1, 0);
                    List<byte[]> before = new ArrayList<>();
                    for (byte[] m : kept) if (data.num(2) == 0 || Fields.parse(m).num(4) < data.num(2)) before.add(m);
                    for (byte[] m : before.subList(Math.max(0, before.size() - (int) Math.max(1, data.num(3))), before.size())) resp.put(3, m);
                    answer(from, raw, GROUP_HISTORY_RESP, resp);
                    break;
                }
                case MARK: {
                    String op = data.str(1);
                    Map<String, byte[]> mine = marks.computeIfAbsent(uid, k -> new TreeMap<>());
                    Fields resp = new Fields().put(1, 0).put(3, op);
                    if (op.equals("list")) {
                        for (byte[] m : mine.values()) resp.put(5, m);
                    } else {
                        Fields info = Fields.parse(data.bytes(2));
                        String key = info.str(1) + " " + info.num(3);
                        if (op.equals("add")) mine.put(key, data.bytes(2));
                        if (op.equals("delete")) mine.remove(key);
                        resp.put(4, data.bytes(2));
                    }
                    answer(from, raw, MARK_RESP, resp);
                    break;
                }
                case RECEIPT: {
                    MqttBroker.Client to = online.get(data.str(3));
                    if (to != null && to.isConnected()) to.send(TOPIC, new Fields().put(1, 1).put(3, RECEIPT).put(6, data.toBytes()).toBytes());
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
        Fields raw = Fields.parse(rawMsg);
        if (raw.num(3) == MSG_GROUP) return roomMessage(Fields.parse(Fields.parse(raw.bytes(6)).bytes(1)));
        return deliver(Fields.parse(raw.bytes(6)));
    }

    /** A chat-room (group) message sent by http: kept for the group's history and pushed to the others in it. */
    private long roomMessage(Fields msg) {
        long msgId = nextMsgId.incrementAndGet();
        if (msg.num(1) == 13) {
            quit(msg.str(12), msg.str(5));
            return msgId;
        }
        withSender(msg).set(4, msgId).set(17, System.currentTimeMillis());
        groupHistory.computeIfAbsent(msg.str(12), k -> new ArrayList<>()).add(msg.toBytes());
        toOthers(msg.str(12), msg.str(5), msg);
        return msgId;
    }

    /** A message the server sends in its sender's name (a gift sent by http): delivered, and echoed to the sender's own session. */
    synchronized void sendAs(Fields commonMsg) {
        deliver(commonMsg);
        inbox.computeIfAbsent(commonMsg.str(5), k -> new ArrayList<>()).add(commonMsg.toBytes());
        MqttBroker.Client from = online.get(commonMsg.str(5));
        if (from != null && from.isConnected()) from.send(TOPIC, new Fields().put(1, 1).put(3, MSG).put(6, commonMsg.toBytes()).toBytes());
    }

    private long deliver(Fields commonMsg) {
        withSender(commonMsg);
        long msgId = nextMsgId.incrementAndGet();
        commonMsg.set(4, msgId).set(17, System.currentTimeMillis());
        push(commonMsg.str(12), commonMsg.toBytes());
        return msgId;
    }

    private Fields groupAdmin(Fields req, String uid) throws IOException {
        String op = req.str(1);
        Fields asked = Fields.parse(req.bytes(2));
        String gid = asked.str(1);
        Fields group = groups.get(gid);
        // The app's groups (and the world channel) are known here by their IM group id.
        if (group == null && op.equals("get")) group = ImChatApi.imGroup(gid);
        if (op.equals("add")) {
            if (asked.str(3).isEmpty()) asked.set(3, uid == null ? "" : uid);
            Map<String, byte[]> in = members.computeIfAbsent(gid, k -> new TreeMap<>());
            for (byte[] m : req.all(6)) in.put(Fields.parse(m).str(1), m);
            groups.put(gid, group = asked);
        } else if (group != null && op.startsWith("modify")) {
            for (Map.Entry<Integer, List<Object>> e : asked.values.entrySet()) if (e.getKey() > 1) group.values.put(e.getKey(), e.getValue());
        } else if (group != null && op.equals("delete")) {
            groups.remove(gid);
            members.remove(gid);
        }
        if (group == null) return new Fields().put(1, 404).put(2, "no such group").put(3, op).put(4, asked.toBytes());
        group.set(11, members.getOrDefault(gid, Collections.<String, byte[]>emptyMap()).size());
        Fields resp = new Fields().put(1, 0).put(3, op).put(4, group.toBytes());
        for (byte[] m : req.all(6)) resp.put(5, m);
        return resp;
    }

    /** One CommonMsg of a group frame: a join, a chat room entered or left, or a message. */
    private void groupMessage(MqttBroker.Client from, Fields raw, Fields msg, String uid) {
        int op = (int) msg.num(1);
        String gid = msg.str(12);
        if (uid == null) return;
        if (uid != null && msg.str(5).isEmpty()) msg.set(5, uid);
        if (op == 11) {
            join(gid, uid, msg.str(8));
            groupAnswer(from, raw, MSG_GROUP, msg.set(1, 12).set(2, 0));
        } else if (op == 13) {
            quit(gid, uid);
            groupAnswer(from, raw, MSG_GROUP_ACK, msg.set(2, 0));
        } else if (op == 2 || op == 3) {
            Map<String, byte[]> room = rooms.computeIfAbsent(gid, k -> new TreeMap<>());
            if (op == 2) room.put(uid, null); else room.remove(uid);
            groupAnswer(from, raw, MSG_GROUP_ACK, msg.set(2, 0));
            toOthers(gid, uid, msg);
        } else if (op == 0) {
            withSender(msg).set(4, nextMsgId.incrementAndGet()).set(17, System.currentTimeMillis());
            groupHistory.computeIfAbsent(gid, k -> new ArrayList<>()).add(msg.toBytes());
            groupAnswer(from, raw, MSG_GROUP_ACK, msg.set(2, 0));
            toOthers(gid, uid, msg);
        }
    }

    /** Makes [uid] a member of group [gid] (as a join does, also one made over http). */
    public synchronized void join(String gid, String uid, String nick) {
        members.computeIfAbsent(gid, k -> new TreeMap<>()).put(uid, new Fields().put(1, uid).put(2, nick).toBytes());
    }

    public synchronized void quit(String gid, String uid) {
        members.getOrDefault(gid, new TreeMap<>()).remove(uid);
    }

    private void toOthers(String gid, String uid, Fields msg) {
        java.util.Set<String> to = new java.util.TreeSet<>(rooms.getOrDefault(gid, Collections.<String, byte[]>emptyMap()).keySet());
        to.addAll(members.getOrDefault(gid, Collections.<String, byte[]>emptyMap()).keySet());
        to.remove(uid);
        byte[] frame = new Fields().put(1, 1).put(3, MSG_GROUP).put(6, new Fields().put(1, msg.toBytes()).toBytes()).toBytes();
        for (String member : to) {
            MqttBroker.Client c = online.get(member);
            if (c != null && c.isConnected()) c.send(TOPIC, frame);
        }
    }

    private static void groupAnswer(MqttBroker.Client to, Fields request, int command, Fields msg) {
        answer(to, request, command, new Fields().put(1, msg.toBytes()));
    }

    /** Tags a group message (e.g. "top", as the room's admins pin one), for the paas group/user/msg request. */
    public synchronized void tag(String gid, String type, long msgId) {
        tags.computeIfAbsent(gid + " " + type, k -> new ArrayList<>()).add(msgId);
    }

    /** The tagged messages of a group as the paas group/user/msg answer's data entries (msgid, uid, content). */
    public synchronized List<Map<String, Object>> tagged(String gid, String type) throws IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Long> ids = tags.getOrDefault(gid + " " + type, Collections.<Long>emptyList());
        for (byte[] m : groupHistory.getOrDefault(gid, Collections.<byte[]>emptyList())) {
            Fields f = Fields.parse(m);
            if (!ids.contains(f.num(4))) continue;
            Map<String, Object> e = new java.util.LinkedHashMap<>();
            e.put("msgid", f.num(4));
            e.put("uid", f.str(5));
            e.put("content", f.str(16));
            out.add(e);
        }
        return out;
    }

    /** Keeps a CommonMsg frame for a user and, when the user is online, pushes it at once (command 7). */
    public synchronized void push(String toUid, byte[] commonMsg) {
        try {
            commonMsg = withSender(Fields.parse(commonMsg)).toBytes();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        history.add(commonMsg);
        inbox.computeIfAbsent(toUid, k -> new ArrayList<>()).add(commonMsg);
        MqttBroker.Client to = online.get(toUid);
        if (to != null && to.isConnected()) {
            Fields raw = new Fields().put(1, 1).put(3, MSG).put(6, commonMsg);
            to.send(TOPIC, raw.toBytes());
        }
    }

    /**
     * Stamps a chat message with its sender's nick and avatar where the frame has none, as the server
     * knows the player: from the sender's login, else ImChatApi's player info; a player without an
     * avatar has the default one, images.example/avatar/<uid>.png.
     */
    private Fields withSender(Fields msg) {
        String uid = msg.str(5);
        String[] known = profiles.getOrDefault(uid, new String[]{"", ""});
        if (msg.str(8).isEmpty()) msg.set(8, known[0].isEmpty() ? ImChatApi.nickName(uid) : known[0]);
        if (msg.str(9).isEmpty()) msg.set(9, known[1].isEmpty() ? "https://images.example/avatar/" + uid + ".png" : known[1]);
        return msg;
    }

    /** Pushes a system notification (command 40, a CommonMsg frame) to the user when online. */
    public synchronized void inform(String toUid, byte[] commonMsg) {
        MqttBroker.Client to = online.get(toUid);
        if (to != null && to.isConnected()) to.send(TOPIC, new Fields().put(1, 1).put(3, BIZ_INFORM).put(6, commonMsg).toBytes());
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

        List<byte[]> all(int field) {
            List<byte[]> out = new ArrayList<>();
            for (Object v : values.getOrDefault(field, Collections.emptyList())) out.add((byte[]) v);
            return out;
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
