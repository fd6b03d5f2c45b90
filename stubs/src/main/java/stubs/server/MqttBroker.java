/*
 * Stand-in for the IM servers' MQTT side, which can't be had: im-server.example:1993 (the IM SDK's
 * MqttSdk, publishing protobuf RawMsg frames on topic "im") and mqtt.example:1886 (GrootMqtt, JSON
 * events). One loopback broker listens on both ports (the test hosts file maps the names to
 * 127.0.0.1). It accepts the clients as the code connects them (user name carrying the login; an
 * empty client id only with a clean session, as MQTT 3.1.1 [MQTT-3.1.3-8] has it), relays each publish to the clients subscribed to a matching
 * topic, answers pings and acks, and keeps every publish. The servers push to clients that never
 * subscribe: a listener set with onPublish plays that part and answers through Client.send.
 * MQTT framing comes from netty-codec-mqtt.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.mqtt.MqttConnAckMessage;
import io.netty.handler.codec.mqtt.MqttConnectMessage;
import io.netty.handler.codec.mqtt.MqttConnectReturnCode;
import io.netty.handler.codec.mqtt.MqttDecoder;
import io.netty.handler.codec.mqtt.MqttEncoder;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessage;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttMessageIdVariableHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.codec.mqtt.MqttSubAckMessage;
import io.netty.handler.codec.mqtt.MqttSubAckPayload;
import io.netty.handler.codec.mqtt.MqttSubscribeMessage;
import io.netty.handler.codec.mqtt.MqttTopicSubscription;
import io.netty.handler.codec.mqtt.MqttUnsubAckMessage;
import io.netty.handler.codec.mqtt.MqttUnsubscribeMessage;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * A single loopback broker per JVM relays MQTT publishes between connected clients, keeps each
 * publish in published, and hands each to an optional listener that may answer through
 * Client.send. Session handlers on both ports share the clients list. Unlike an MQTT 3.1.1 broker,
 * it grants at most QoS 1. It keeps no retained messages, wills or stored sessions, and it never
 * redelivers unacknowledged pushes.
 */
public class MqttBroker {
    public static final int IM_PORT = 1993;
    public static final int GROOT_PORT = 1886;

    private static MqttBroker instance;

    /** What a server does with a client's publish (e.g. answer an IM LoginReq frame). */
    public interface Listener {
        void published(Client from, String topic, byte[] payload);
    }

    public static class Publish {
        public final Client from;
        public final String topic;
        public final byte[] payload;

        Publish(Client from, String topic, byte[] payload) {
            this.from = from;
            this.topic = topic;
            this.payload = payload;
        }

        public String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }
    }

    public class Client {
        /** The id the client sent, or one the broker gave it when it sent none. */
        public final String id;
        public final String userName;
        public final byte[] password;
        /** The port it connected to: IM_PORT or GROOT_PORT. */
        public final int port;
        public final List<String> subscriptions = new CopyOnWriteArrayList<>();
        private final Channel channel;
        private final AtomicInteger nextId = new AtomicInteger(1);

        Client(String id, String userName, byte[] password, int port, Channel channel) {
            this.id = id;
            this.userName = userName;
            this.password = password;
            this.port = port;
            this.channel = channel;
        }

        public boolean isConnected() {
            return channel.isActive();
        }

        /** Sends a publish to this client (QoS 1), as the server pushes to a logged-in user. */
        public void send(String topic, byte[] payload) {
            int messageId = nextId.getAndUpdate(i -> i >= 0xffff ? 1 : i + 1);
            channel.writeAndFlush(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                    .messageId(messageId).payload(Unpooled.wrappedBuffer(payload)).build());
        }

        public void disconnect() {
            channel.close();
        }
    }

    private final NioEventLoopGroup group = new NioEventLoopGroup(2, new DefaultThreadFactory("mqtt-broker", true));
    private final AtomicInteger anonymous = new AtomicInteger();
    private volatile Listener listener;
    public final List<Client> clients = new CopyOnWriteArrayList<>();
    public final List<Publish> published = Collections.synchronizedList(new ArrayList<Publish>());

    /** Starts the broker once per JVM on 127.0.0.1:1993 and :1886; later calls return the running one. */
    public static synchronized MqttBroker start() {
        if (instance == null) {
            try {
                instance = new MqttBroker();
            } catch (Exception e) {
                throw new IllegalStateException("MqttBroker can't listen on 127.0.0.1:" + IM_PORT + "/" + GROOT_PORT, e);
            }
        }
        return instance;
    }

    private MqttBroker() throws InterruptedException {
        for (int port : new int[]{IM_PORT, GROOT_PORT}) {
            new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            ch.pipeline().addLast(new MqttDecoder(1 << 20), MqttEncoder.INSTANCE, new Session(port));
                        }
                    }).bind("127.0.0.1", port).sync();
        }
    }

    /** Sets who answers the clients' publishes (replacing the last one); null leaves relaying only. */
    public MqttBroker onPublish(Listener listener) {
        this.listener = listener;
        return this;
    }

    /** Drops every client and every kept publish, and the listener. */
    public MqttBroker reset() {
        listener = null;
        for (Client c : clients) c.disconnect();
        clients.clear();
        published.clear();
        return this;
    }

    /** Sends a publish to every client subscribed to a filter matching the topic. */
    public void relay(String topic, byte[] payload) {
        for (Client c : clients) {
            for (String filter : c.subscriptions) {
                if (matches(filter, topic)) {
                    // Each relayed copy goes out at QoS 1 whatever QoS it was published with: a
                    // QoS 0 publish reaches subscribers as QoS 1. MQTT delivers at the lower of
                    // the publish's QoS and the granted one.
                    c.send(topic, payload);
                    break;
                }
            }
        }
    }

    static boolean matches(String filter, String topic) {
        String[] f = filter.split("/", -1);
        String[] t = topic.split("/", -1);
        for (int i = 0; i < f.length; i++) {
            // "#" and "+" also match topics that begin with "$". MQTT 3.1.1 keeps such topics out
            // of filters that start with a wildcard.
            if (f[i].equals("#")) return true;
            if (i >= t.length || !(f[i].equals("+") || f[i].equals(t[i]))) return false;
        }
        return f.length == t.length;
    }

    private class Session extends SimpleChannelInboundHandler<MqttMessage> {
        private final int port;
        private Client client;

        Session(int port) {
            this.port = port;
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, MqttMessage msg) {
            if (msg.decoderResult().isFailure()) {
                ctx.close();
                return;
            }
            MqttMessageType type = msg.fixedHeader().messageType();
            if (client == null && type != MqttMessageType.CONNECT) {
                ctx.close();
                return;
            }
            switch (type) {
                case CONNECT: {
                    MqttConnectMessage connect = (MqttConnectMessage) msg;
                    String id = connect.payload().clientIdentifier();
                    if ((id == null || id.isEmpty()) && !connect.variableHeader().isCleanSession()) {
                        ctx.writeAndFlush(MqttMessageBuilders.connAck().returnCode(MqttConnectReturnCode.CONNECTION_REFUSED_IDENTIFIER_REJECTED)
                                .sessionPresent(false).build()).addListener(f -> ctx.close());
                        break;
                    }
                    if (id == null || id.isEmpty()) id = "anonymous-" + anonymous.incrementAndGet();
                    for (Client old : clients) {
                        if (old.id.equals(id)) {
                            clients.remove(old);
                            old.disconnect();
                        }
                    }
                    // The will, keep-alive and clean-session flags are not kept. No subscriptions
                    // survive a reconnect, so sessionPresent is always false.
                    client = new Client(id, connect.payload().userName(), connect.payload().passwordInBytes(), port, ctx.channel());
                    clients.add(client);
                    ctx.writeAndFlush(MqttMessageBuilders.connAck().returnCode(MqttConnectReturnCode.CONNECTION_ACCEPTED)
                            .sessionPresent(false).build());
                    break;
                }
                case PUBLISH: {
                    MqttPublishMessage publish = (MqttPublishMessage) msg;
                    int id = publish.variableHeader().packetId();
                    MqttQoS qos = publish.fixedHeader().qosLevel();
                    if (qos == MqttQoS.AT_LEAST_ONCE) {
                        ctx.writeAndFlush(ack(MqttMessageType.PUBACK, MqttQoS.AT_MOST_ONCE, id));
                    } else if (qos == MqttQoS.EXACTLY_ONCE) {
                        ctx.writeAndFlush(ack(MqttMessageType.PUBREC, MqttQoS.AT_MOST_ONCE, id));
                    }
                    String topic = publish.variableHeader().topicName();
                    byte[] payload = ByteBufUtil.getBytes(publish.payload());
                    published.add(new Publish(client, topic, payload));
                    relay(topic, payload);
                    Listener l = listener;
                    if (l != null) l.published(client, topic, payload);
                    break;
                }
                case PUBREL:
                    ctx.writeAndFlush(ack(MqttMessageType.PUBCOMP, MqttQoS.AT_MOST_ONCE, messageId(msg)));
                    break;
                case PUBREC:
                    ctx.writeAndFlush(ack(MqttMessageType.PUBREL, MqttQoS.AT_LEAST_ONCE, messageId(msg)));
                    break;
                case SUBSCRIBE: {
                    MqttSubscribeMessage subscribe = (MqttSubscribeMessage) msg;
                    List<Integer> granted = new ArrayList<>();
                    for (MqttTopicSubscription s : subscribe.payload().topicSubscriptions()) {
                        client.subscriptions.add(s.topicName());
                        // A request for QoS 2 is granted as QoS 1, where a standard broker may
                        // grant QoS 2.
                        granted.add(Math.min(1, s.qualityOfService().value()));
                    }
                    ctx.writeAndFlush(new MqttSubAckMessage(new MqttFixedHeader(MqttMessageType.SUBACK, false, MqttQoS.AT_MOST_ONCE, false, 0),
                            MqttMessageIdVariableHeader.from(subscribe.variableHeader().messageId()), new MqttSubAckPayload(granted)));
                    break;
                }
                case UNSUBSCRIBE: {
                    MqttUnsubscribeMessage unsubscribe = (MqttUnsubscribeMessage) msg;
                    client.subscriptions.removeAll(unsubscribe.payload().topics());
                    ctx.writeAndFlush(new MqttUnsubAckMessage(new MqttFixedHeader(MqttMessageType.UNSUBACK, false, MqttQoS.AT_MOST_ONCE, false, 0),
                            MqttMessageIdVariableHeader.from(unsubscribe.variableHeader().messageId())));
                    break;
                }
                case PINGREQ:
                    ctx.writeAndFlush(new MqttMessage(new MqttFixedHeader(MqttMessageType.PINGRESP, false, MqttQoS.AT_MOST_ONCE, false, 0)));
                    break;
                case DISCONNECT:
                    ctx.close();
                    break;
                default:
                    // PUBACK / PUBCOMP from the client end a push; nothing is kept for redelivery.
                    break;
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            // No will message is published when a client drops without DISCONNECT, unlike MQTT
            // 3.1.1, which publishes the will a client registered.
            if (client != null) clients.remove(client);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }

        private int messageId(MqttMessage msg) {
            return ((MqttMessageIdVariableHeader) msg.variableHeader()).messageId();
        }

        private MqttMessage ack(MqttMessageType type, MqttQoS qos, int id) {
            return new MqttMessage(new MqttFixedHeader(type, false, qos, false, 2), MqttMessageIdVariableHeader.from(id));
        }
    }
}
