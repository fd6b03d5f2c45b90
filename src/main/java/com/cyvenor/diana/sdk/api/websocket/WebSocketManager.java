/*
 * Opens and tracks the WebSocket connections of one mini app and reports each connection's
 * lifecycle to the app's runtime as onSocketTaskStateChange events. connect builds an OkHttp
 * client and request for each socket and registers a listener for that connection. The sockets map
 * holds every live connection with a flag that is true only while the connection is open.
 * WebSocketModule uses findSocket to locate a connection by the task id stored in its request tag.
 */
package com.cyvenor.diana.sdk.api.websocket;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

final class WebSocketManager extends WebSocketListener
{
    public final int maxSockets;

    public final String appId;
    /**
     * A concurrent map, because OkHttp listener callbacks update it from their own threads while
     * bridge calls read and remove entries. The value is false while connecting or closing and
     * true after onOpen.
     */
    public final Map<WebSocket, Boolean> sockets;

    public WebSocketManager(String appId, int maxSockets)
    {
        this.appId = appId;
        this.maxSockets = maxSockets;
        this.sockets = new ConcurrentHashMap<>();
    }

    public void connect(String socketTaskId, String wsUrl, long timeout, JSONObject header)
    {
        // An empty URL returns without creating or tracking any socket, so no state events follow
        // for that task id.
        if (TextUtils.isEmpty(wsUrl))
        {
            return;
        }
        Map<String, String> headerMap = new HashMap<>();
        if (header != null)
        {
            // Header values are copied as strings through optString, so a numeric value such as 5
            // becomes "5".
            for (Iterator iter = header.keys(); iter.hasNext(); )
            {
                String key = (String) iter.next();
                headerMap.put(key, header.optString(key));
            }
        }
        // Zero or negative means unset: a request with no timeout field arrives as 0 and gets 5000
        // ms.
        if (timeout <= 0)
        {
            timeout = 5000;
        }
        // A new client is built for each connection, and the timeout is passed to the builder in
        // milliseconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();

        // the task id is kept as the request tag so the socket can be found again
        Request request = new Request.Builder()
                .url(wsUrl)
                .headers(Headers.of(headerMap))
                .tag(socketTaskId)
                .build();

        // Each connection gets its own listener that captures socketTaskId, so every event it
        // sends names the task that produced it.
        synchronized (sockets)
        {
        WebSocket webSocket = client.newWebSocket(request, new WebSocketListener()
        {
            // Marks the socket open and then emits the open state; send operations on this socket
            // are refused until this flag is true.
            @Override
            public void onOpen(WebSocket webSocket, Response response)
            {
                //socket is open
                synchronized (sockets)
                {
                    sockets.put(webSocket, true);
                }
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state", "open");
                    jsonObject.put("socketTaskId", socketTaskId);
                    //send socket state msg
                    MiniAppProcess.getInstance().getRuntime(appId).eventSendHelper.send("onSocketTaskStateChange", jsonObject.toString());
                    MiniLog.d("WebSocketManager", "onOpen: " + socketTaskId);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state", "message");
                    jsonObject.put("socketTaskId", socketTaskId);
                    jsonObject.put("data", text);
                    // Text frames are forwarded unchanged with isBuffer false, so the receiving
                    // side can tell them apart from binary frames.
                    jsonObject.put("isBuffer", Boolean.FALSE);
                    MiniAppProcess.getInstance().getRuntime(appId).eventSendHelper.send("onSocketTaskStateChange", jsonObject.toString());
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes)
            {
                try
                {
                    // Binary frames are turned into a string by ByteString.utf8 and flagged with
                    // isBuffer true.
                    String data = bytes.utf8();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state", "message");
                    jsonObject.put("socketTaskId", socketTaskId);
                    jsonObject.put("data", data);
                    jsonObject.put("isBuffer", Boolean.TRUE);

                    MiniAppProcess.getInstance().getRuntime(appId).eventSendHelper.send("onSocketTaskStateChange", jsonObject.toString());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason)
            {
                // The flag drops to false as soon as the peer starts closing, so send operations
                // are refused while the socket is still tracked. The close is answered, so that
                // onClosed follows.
                sockets.put(webSocket, false);
                webSocket.close(1000, null);
                MiniLog.e("WebSocketManager", String.format("onClosing, taskId:%s, code:%s, reason:%s", socketTaskId, code, reason));
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state", "close");
                    jsonObject.put("socketTaskId", socketTaskId);

                    MiniAppProcess.getInstance().getRuntime(appId).eventSendHelper.send("onSocketTaskStateChange", jsonObject.toString());
                    MiniLog.e("WebSocketManager", String.format("onClosed, taskId:%s, code:%s, reason:%s", socketTaskId, code, reason));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Runs after the try block, so the socket leaves the map even if building or
                // sending the event throws.
                sockets.remove(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state", "error");
                    jsonObject.put("socketTaskId", socketTaskId);
                    // errMsg is a fixed prefix followed by the throwable's message, or the prefix
                    // alone when t is null.
                    jsonObject.put("errMsg", "未能完成该操作，原因：" + (t == null ? "" : t.getMessage()));

                    MiniAppProcess.getInstance().getRuntime(appId).eventSendHelper.send("onSocketTaskStateChange", jsonObject.toString());
                    MiniLog.e("WebSocketManager", String.format("onFailure, taskId:%s, response:%s, t:%s", socketTaskId, response, t));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                synchronized (sockets)
                {
                    sockets.remove(webSocket);
                }
            }
        });
        // The socket is tracked as not yet open as soon as the connection is requested, so a
        // pending connection already counts toward the app's socket limit.
        sockets.put(webSocket, false);
        }
    }

    public Map<WebSocket, Boolean> getSockets()
    {
        return sockets;
    }

    public final Pair<WebSocket, Boolean> findSocket(String socketTaskId)
    {
        try
        {
            for (Map.Entry<WebSocket, Boolean> entry : sockets.entrySet())
            {
                WebSocket socket = entry.getKey();
                Boolean aBoolean = entry.getValue();
                // Matches on the request tag set in connect and returns the first socket whose tag
                // equals the id, together with its open flag.
                if (socket != null && TextUtils.equals(socketTaskId, (String) socket.request().tag()))
                {
                    return new Pair<>(socket, aBoolean);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns null when no socket has that id, including a socket already removed after a
        // close or a failure.
        return null;
    }
}
