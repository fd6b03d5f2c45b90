/*
 * Stand-in for Qiniu RTC's native library (libqndroid_rtc), which does not load here: the SDK's
 * Java layer (com.qiniu.droid.rtc) hands its native calls to these methods. Rooms live in this
 * process: clients that join the same room see each other join, publish, send messages and leave,
 * and audio carries nothing. As the native library does through JNI, it reaches the Java layer's
 * classes by name (reflection), since they are built after this module. Events are posted to the
 * main looper, where the SDK delivers them.
 *
 * A room token is read like Qiniu's ("accessKey:sign:base64(JSON with roomName and userId)");
 * anything else names the room itself, and the user gets an id of its own.
 */
package standin.qnrtc;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Unlike the native library, no server is contacted: each call changes the in-process rooms at
 * once under the class lock, and only the listener callbacks wait, posted to the main looper. A
 * join therefore reaches CONNECTED inside the call, and a publish, subscribe or message reaches
 * only the clients of this process.
 */
public final class NativeRtc {
    private static final String PKG = "com.qiniu.droid.rtc.";
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Client> clients = new HashMap<>();
    private static final Map<Long, Track> tracks = new HashMap<>();
    private static final Map<String, Map<String, Client>> rooms = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static long engine;
    private static Object peerConnectionFactory;

    private NativeRtc() {
    }

    static final class Client {
        final long handle;
        final Object listener;
        String roomName;
        String userId;
        String userData = "";
        String state = "DISCONNECTED";
        boolean autoSubscribe = true;
        final List<Track> published = new ArrayList<>();
        /** Remote tracks this client holds, by the publisher's track handle. */
        final Map<Long, Track> remote = new LinkedHashMap<>();
        Object liveStreamingListener;
        final Map<String, String> relayRooms = new LinkedHashMap<>();

        Client(long handle, Object listener) {
            this.handle = handle;
            this.listener = listener;
        }
    }

    static final class Track {
        final long handle;
        final String trackId;
        final String tag;
        final boolean video;
        String userId = "";
        boolean muted;
        boolean subscribed;
        Object javaTrack;

        Track(long handle, String trackId, String tag, boolean video) {
            this.handle = handle;
            this.trackId = trackId;
            this.tag = tag;
            this.video = video;
        }
    }

    // ---- engine (QNRTCNative) ----

    /** Builds the peer-connection factory through the builder, as the library does at start. */
    public static synchronized long init(Object builder) {
        if (engine == 0) {
            engine = nextHandle.getAndIncrement();
            if (builder != null) {
                Object config = make(PKG + "utils.RTCSdkConfig");
                peerConnectionFactory = call(call(builder, "setConfig", config), "create");
            }
        }
        return engine;
    }

    public static synchronized void deInit(long handle) {
        if (handle != 0 && handle == engine) {
            if (peerConnectionFactory != null) {
                call(peerConnectionFactory, "dispose");
                peerConnectionFactory = null;
            }
            engine = 0;
        }
    }

    public static String sdkVersion() {
        return "stand-in";
    }

    public static synchronized long createClient(Object listener) {
        long handle = nextHandle.getAndIncrement();
        clients.put(handle, new Client(handle, listener));
        return handle;
    }

    /** Makes a local track of the given Java class (the SDK's track implementation). */
    public static synchronized Object createLocalTrack(String implClass, String tag, boolean video) {
        long handle = nextHandle.getAndIncrement();
        Track track = new Track(handle, "track-" + handle, tag == null ? "" : tag, video);
        tracks.put(handle, track);
        track.javaTrack = make(PKG + "track." + implClass, handle);
        return track.javaTrack;
    }

    /**
     * Only a fresh handle comes back: no mixer state is kept for it, so there is nothing for later
     * mixing calls to act on.
     */
    public static long createMixer() {
        return nextHandle.getAndIncrement();
    }

    // ---- tracks (TrackImpl and subclasses) ----

    private static synchronized Track track(long handle) {
        return tracks.get(handle);
    }

    public static String trackId(long handle) {
        Track t = track(handle);
        return t == null ? "" : t.trackId;
    }

    public static String userId(long handle) {
        Track t = track(handle);
        return t == null ? "" : t.userId;
    }

    public static String tag(long handle) {
        Track t = track(handle);
        return t == null ? "" : t.tag;
    }

    public static boolean isVideo(long handle) {
        Track t = track(handle);
        return t != null && t.video;
    }

    public static boolean isMuted(long handle) {
        Track t = track(handle);
        return t != null && t.muted;
    }

    public static boolean isSubscribed(long handle) {
        Track t = track(handle);
        return t != null && t.subscribed;
    }

    /** A remote track's mute follows its publisher's; a local one's is set here. */
    public static synchronized void setMuted(long handle, boolean muted) {
        Track t = tracks.get(handle);
        if (t != null) {
            t.muted = muted;
            for (Track other : tracks.values()) {
                if (other != t && other.trackId.equals(t.trackId)) {
                    other.muted = muted;
                }
            }
        }
    }

    /** Nothing is captured or played here, so every level is silence. */
    public static float volumeLevel(long handle) {
        return 0f;
    }

    // ---- client (QNRTCClient) ----

    private static Client client(long handle) {
        Client c = clients.get(handle);
        if (c == null) {
            throw new IllegalStateException("no client " + handle);
        }
        return c;
    }

    public static synchronized void join(long handle, String token, String userData) {
        Client c = client(handle);
        if (!"DISCONNECTED".equals(c.state)) {
            return;
        }
        // No token is rejected here. The signature part is ignored, only the last ':'-separated
        // part is decoded, and any failure falls back to using the whole token as the room name.
        String roomName = token;
        String userId = "user-" + handle;
        try {
            String[] parts = token.split(":");
            JSONObject json = new JSONObject(new String(Base64.decode(parts[parts.length - 1], Base64.URL_SAFE)));
            roomName = json.optString("roomName", roomName);
            userId = json.optString("userId", userId);
        } catch (Exception e) {
            // not a Qiniu token: the token names the room
        }
        c.roomName = roomName;
        c.userId = userId;
        c.userData = userData == null ? "" : userData;
        Map<String, Client> room = rooms.get(roomName);
        if (room == null) {
            room = new LinkedHashMap<>();
            rooms.put(roomName, room);
        }
        Client same = room.get(userId);
        if (same != null) {
            // the same user joining again takes over: the old client is kicked out
            dropFromRoom(same, "KICKED_OUT", 10006, "kicked out by a new login");
        }
        // CONNECTING and CONNECTED are set back to back, so the listener gets both events
        // together, with no network wait and no failure path between them.
        setState(c, "CONNECTING", null);
        room.put(userId, c);
        setState(c, "CONNECTED", null);
        for (Client other : room.values()) {
            if (other == c) {
                continue;
            }
            post(other.listener, "onUserJoined", c.userId, c.userData);
            post(c.listener, "onUserJoined", other.userId, other.userData);
            if (!other.published.isEmpty()) {
                announce(other, c, other.published);
            }
        }
    }

    public static synchronized void leave(long handle) {
        Client c = client(handle);
        if (c.roomName != null) {
            dropFromRoom(c, "LEAVE", 0, "");
        }
    }

    private static void dropFromRoom(Client c, String reason, int code, String message) {
        Map<String, Client> room = rooms.get(c.roomName);
        if (room != null && room.get(c.userId) == c) {
            room.remove(c.userId);
            for (Client other : room.values()) {
                if (!c.published.isEmpty()) {
                    post(other.listener, "onUserUnpublished", c.userId, remoteList(other, c.published, false));
                }
                post(other.listener, "onUserLeft", c.userId);
            }
            if (room.isEmpty()) {
                rooms.remove(c.roomName);
            }
        }
        c.published.clear();
        c.remote.clear();
        c.roomName = null;
        Object info = make(PKG + "QNConnectionDisconnectedInfo",
                enumOf(PKG + "QNConnectionDisconnectedInfo$Reason", reason), code, message);
        setState(c, "DISCONNECTED", info);
    }

    public static synchronized void publish(long handle, List<?> localTracks, Object callback) {
        Client c = client(handle);
        if (!"CONNECTED".equals(c.state) && !"RECONNECTED".equals(c.state)) {
            if (callback != null) {
                post(callback, "onError", 10002, "not connected to a room");
            }
            return;
        }
        List<Track> added = new ArrayList<>();
        for (Object javaTrack : localTracks) {
            Track t = tracks.get((Long) call(javaTrack, "getNativeTrack"));
            if (t != null && !c.published.contains(t)) {
                t.userId = c.userId;
                c.published.add(t);
                added.add(t);
            }
        }
        if (callback != null) {
            post(callback, "onPublished");
        }
        for (Client other : rooms.get(c.roomName).values()) {
            if (other != c && !added.isEmpty()) {
                announce(c, other, added);
            }
        }
    }

    public static synchronized void unpublish(long handle, List<?> localTracks) {
        Client c = client(handle);
        List<Track> removed = new ArrayList<>();
        for (Object javaTrack : localTracks) {
            Track t = tracks.get((Long) call(javaTrack, "getNativeTrack"));
            if (t != null && c.published.remove(t)) {
                removed.add(t);
            }
        }
        if (c.roomName == null || removed.isEmpty()) {
            return;
        }
        for (Client other : rooms.get(c.roomName).values()) {
            if (other != c) {
                post(other.listener, "onUserUnpublished", c.userId, remoteList(other, removed, false));
                for (Track t : removed) {
                    other.remote.remove(t.handle);
                }
            }
        }
    }

    /** Tells viewer what publisher published, and subscribes it when viewer auto-subscribes. */
    private static void announce(Client publisher, Client viewer, List<Track> published) {
        List<Object> remotes = remoteList(viewer, published, true);
        post(viewer.listener, "onUserPublished", publisher.userId, remotes);
        if (viewer.autoSubscribe) {
            subscribeTracks(viewer, remotes);
        }
    }

    /** The viewer's remote-track objects for these published tracks, made on first sight. */
    private static List<Object> remoteList(Client viewer, List<Track> published, boolean create) {
        List<Object> list = new ArrayList<>();
        for (Track t : published) {
            Track remote = viewer.remote.get(t.handle);
            if (remote == null && create) {
                long handle = nextHandle.getAndIncrement();
                remote = new Track(handle, t.trackId, t.tag, t.video);
                remote.userId = t.userId;
                remote.muted = t.muted;
                tracks.put(handle, remote);
                remote.javaTrack = make(PKG + "track." + (t.video ? "RemoteVideoTrackImpl" : "RemoteAudioTrackImpl"), handle);
                viewer.remote.put(t.handle, remote);
            }
            if (remote != null) {
                list.add(remote.javaTrack);
            }
        }
        return list;
    }

    public static synchronized void subscribe(long handle, List<?> remoteTracks) {
        subscribeTracks(client(handle), remoteTracks);
    }

    private static void subscribeTracks(Client c, List<?> remoteTracks) {
        Map<String, List<Object>> audio = new LinkedHashMap<>();
        Map<String, List<Object>> video = new LinkedHashMap<>();
        for (Object javaTrack : remoteTracks) {
            Track t = tracks.get((Long) call(javaTrack, "getNativeTrack"));
            if (t == null || t.subscribed) {
                continue;
            }
            // Subscription is immediate: onSubscribed is posted in this call for each publisher,
            // with that publisher's audio and video lists, without waiting for any media.
            t.subscribed = true;
            if (!audio.containsKey(t.userId)) {
                audio.put(t.userId, new ArrayList<>());
                video.put(t.userId, new ArrayList<>());
            }
            (t.video ? video : audio).get(t.userId).add(javaTrack);
        }
        for (String userId : audio.keySet()) {
            post(c.listener, "onSubscribed", userId, audio.get(userId), video.get(userId));
        }
    }

    public static synchronized void unsubscribe(long handle, List<?> remoteTracks) {
        for (Object javaTrack : remoteTracks) {
            if (javaTrack == null) {
                continue;
            }
            Track t = tracks.get((Long) call(javaTrack, "getNativeTrack"));
            if (t != null) {
                t.subscribed = false;
            }
        }
    }

    public static synchronized Object connectionState(long handle) {
        return enumOf(PKG + "QNConnectionState", client(handle).state);
    }

    public static synchronized void setAutoSubscribe(long handle, boolean autoSubscribe) {
        client(handle).autoSubscribe = autoSubscribe;
    }

    public static synchronized List<Object> remoteUsers(long handle) {
        Client c = client(handle);
        List<Object> users = new ArrayList<>();
        Map<String, Client> room = c.roomName == null ? null : rooms.get(c.roomName);
        if (room != null) {
            for (Client other : room.values()) {
                if (other != c) {
                    users.add(remoteUser(c, other));
                }
            }
        }
        return users;
    }

    public static synchronized Object remoteUser(long handle, String userId) {
        Client c = client(handle);
        Map<String, Client> room = c.roomName == null ? null : rooms.get(c.roomName);
        Client other = room == null ? null : room.get(userId);
        return other == null || other == c ? null : remoteUser(c, other);
    }

    private static Object remoteUser(Client viewer, Client user) {
        List<Object> audio = new ArrayList<>();
        List<Object> video = new ArrayList<>();
        for (Object javaTrack : remoteList(viewer, user.published, true)) {
            Track t = tracks.get((Long) call(javaTrack, "getNativeTrack"));
            (t.video ? video : audio).add(javaTrack);
        }
        return make(PKG + "QNRemoteUser", user.userId, user.userData, audio, video);
    }

    public static synchronized List<Object> publishedTracks(long handle) {
        List<Object> list = new ArrayList<>();
        for (Track t : client(handle).published) {
            list.add(t.javaTrack);
        }
        return list;
    }

    public static synchronized void sendMessage(long handle, List<String> userIds, String messageId, String content) {
        Client c = client(handle);
        Map<String, Client> room = c.roomName == null ? null : rooms.get(c.roomName);
        if (room == null) {
            return;
        }
        for (Client other : room.values()) {
            if (other != c && (userIds == null || userIds.isEmpty() || userIds.contains(other.userId))) {
                post(other.listener, "onMessageReceived",
                        make(PKG + "QNCustomMessage", messageId, c.userId, content, System.currentTimeMillis()));
            }
        }
    }

    public static synchronized void destroy(long handle) {
        Client c = clients.get(handle);
        if (c != null && c.roomName != null) {
            dropFromRoom(c, "LEAVE", 0, "");
        }
        clients.remove(handle);
    }

    /** The role is taken as asked: an audience member keeps seeing the room. */
    public static synchronized void setClientRole(long handle, Object role, Object callback) {
        client(handle);
        if (callback != null) {
            post(callback, "onResult", role);
        }
    }

    /** Relays into the named rooms succeed while they exist here; stopping reports them stopped. */
    public static synchronized void mediaRelay(long handle, Map<String, String> destRooms, boolean stop, Object callback) {
        Client c = client(handle);
        Map<String, String> named = new LinkedHashMap<>(stop ? c.relayRooms : destRooms);
        c.relayRooms.clear();
        if (!stop) {
            c.relayRooms.putAll(destRooms);
        }
        Map<String, Object> result = new HashMap<>();
        for (String roomName : named.keySet()) {
            result.put(roomName, enumOf(PKG + "QNMediaRelayState", stop ? "STOPPED" : rooms.containsKey(roomName) ? "SUCCESS" : "NO_ROOM"));
        }
        if (callback != null) {
            post(callback, "onResult", result);
        }
    }

    public static synchronized long setLiveStreamingListener(long handle, Object listener) {
        client(handle).liveStreamingListener = listener;
        return nextHandle.getAndIncrement();
    }

    public static synchronized void unsetLiveStreamingListener(long handle) {
        client(handle).liveStreamingListener = null;
    }

    /** A live stream starts, updates and stops as asked; nothing is pushed anywhere. */
    public static synchronized void liveStreaming(long handle, String streamId, String event) {
        Object listener = client(handle).liveStreamingListener;
        if (listener != null) {
            post(listener, event, streamId == null ? "" : streamId);
        }
    }

    private static void setState(Client c, String state, Object info) {
        c.state = state;
        post(c.listener, "onConnectionStateChanged", enumOf(PKG + "QNConnectionState", state), info);
    }

    // ---- up-calls into the Java layer, by name as JNI makes them ----

    private static void post(Object target, String method, Object... args) {
        if (target != null) {
            main.post(() -> call(target, method, args));
        }
    }

    /**
     * JNI finds a method by its full signature, but this takes the first non-static method with
     * that name and argument count. It searches each class and then that class's direct
     * interfaces, walking up the superclass chain, and argument types are checked only by invoke.
     */
    private static Object call(Object target, String name, Object... args) {
        for (Class<?> k = target.getClass(); k != null; k = k.getSuperclass()) {
            Method m = find(k, name, args.length);
            if (m == null) {
                for (Class<?> i : k.getInterfaces()) {
                    m = find(i, name, args.length);
                    if (m != null) {
                        break;
                    }
                }
            }
            if (m != null) {
                try {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                } catch (Exception e) {
                    throw new RuntimeException(name + " failed", e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new IllegalArgumentException("no method " + name + " on " + target.getClass());
    }

    private static Method find(Class<?> k, String name, int count) {
        for (Method m : k.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == count && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    /**
     * As JNI would not, this picks the first public constructor by argument count alone, and types
     * are checked only when newInstance runs.
     */
    private static Object make(String className, Object... args) {
        try {
            for (Constructor<?> c : Class.forName(className).getConstructors()) {
                if (c.getParameterCount() == args.length) {
                    return c.newInstance(args);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("new " + className + " failed", e.getCause() != null ? e.getCause() : e);
        }
        throw new IllegalArgumentException("no constructor of " + className + " with " + args.length + " arguments");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumOf(String className, String name) {
        try {
            return Enum.valueOf((Class<? extends Enum>) Class.forName(className), name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
