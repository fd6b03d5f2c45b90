/*
 * Serves the mini app's socket APIs over the bridge. createSocketTask runs synchronously: it opens
 * a connection through the app's WebSocketManager and returns the new task id. operateSocketTask
 * runs asynchronously and sends on, or closes, the socket found by that id. Managers are kept per
 * app id in the WebSocketHelper registry, and each socket's open flag in its manager decides
 * whether sending is allowed.
 */
package com.cyvenor.diana.sdk.api.websocket;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.network.WebSocketApiError;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import okhttp3.WebSocket;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：websocket 模块
 */
public class WebSocketModule extends LocalApi
{

    @Override
    public String[] apis()
    {
        return new String[]{
                "createSocketTask",
                "operateSocketTask"
        };
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String method, String data)
    {
        try
        {
            DianaFacade dianaFacade = bridge.getDianaFacade();
            // Unparseable data throws JSONException, which is reported as CREATE_SOCKET_TASK_FAIL;
            // the same failure is returned for any method other than createSocketTask.
            JSONObject jsonObject = new JSONObject(data);
            if ("createSocketTask".equals(method))
            {
                String url = jsonObject.optString("url");
                // A missing timeout reads as 0, which connect replaces with 5000 ms.
                long timeOut = jsonObject.optLong("timeout");
                JSONObject header = jsonObject.optJSONObject("header");
                WebSocketManager manager;
                // Reuses the app's registered manager if there is one; otherwise a new manager is
                // made here and registered only after connect below.
                if (WebSocketHelper.getInstance().getManagers().get(dianaFacade.appId) == null)
                {
                    manager = new WebSocketManager(dianaFacade.appId, 5);
                } else
                {
                    manager = WebSocketHelper.getInstance().getManager(dianaFacade.appId);
                }
                // The limit counts every tracked socket, including ones still connecting or
                // closing; with five tracked, a sixth request fails before any id is issued.
                if (manager.getSockets().size() >= 5)
                {
                    return JsBridgeInvokeResponse.fail(WebSocketApiError.MAX_COUNT_CONNECT_ERROR);
                }
                // Ids come from the process-wide counter, so they never repeat across apps within
                // the process; the first id handed out is 2.
                int socketTaskId = WebSocketHelper.nextId();
                manager.connect(String.valueOf(socketTaskId), url, timeOut, header);
                Map<String, String> map = new HashMap<>();
                // The id is returned as a string, the same form that operateSocketTask later reads
                // and findSocket compares with the request tag.
                map.put("socketTaskId", String.valueOf(socketTaskId));
                WebSocketHelper.getInstance().putManager(dianaFacade.appId, manager);
                return JsBridgeInvokeResponse.success(map);
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return JsBridgeInvokeResponse.fail(WebSocketApiError.CREATE_SOCKET_TASK_FAIL);
    }

    @Override
    public void invoke(IBridge bridge, String method, String data, @NonNull ICallback callback)
    {
        if ("operateSocketTask".equals(method))
        {
            DianaFacade dianaFacade = bridge.getDianaFacade();
            WebSocketManager manager = WebSocketHelper.getInstance().getManager(dianaFacade.appId);
            // No manager means this app has never created a socket, or closeManager has since
            // dropped its entry.
            if (manager == null)
            {
                callback.onApiError(WebSocketApiError.HAS_NOT_CREATED_SOCKET_INSTANCE);
                return;
            }
            try
            {
                JSONObject jsonObject = new JSONObject(data);
                String socketTaskId = jsonObject.optString("socketTaskId");
                if (TextUtils.isEmpty(socketTaskId))
                {
                    callback.onApiError(WebSocketApiError.SOCKET_TASK_ID_IS_NULL);
                    return;
                }
                Pair<WebSocket, Boolean> pair = manager.findSocket(socketTaskId);
                // An id that is unknown, or whose socket has already closed or failed and left the
                // map, is reported as not created.
                if (pair != null && pair.first != null)
                {
                    WebSocket socket = pair.first;
                    String type = jsonObject.optString("operationType");
                    if (TextUtils.isEmpty(type))
                    {
                        callback.onApiError(WebSocketApiError.OPT_TYPE_IS_NULL);
                        return;
                    }
                    switch (type)
                    {
                        case "close":
                            MiniLog.d("WebSocketManager", jsonObject + "");
                            closeSocket(jsonObject, socket, callback);
                            // A socket closed with an accepted code is dropped from the map at
                            // once, without waiting for onClosed, so its id can no longer be found
                            // and it no longer counts toward the limit.
                            int closeCode = jsonObject.optInt("code", 1000);
                            if (closeCode == 1000 || (closeCode >= 3000 && closeCode < 5000))
                            {
                                manager.getSockets().remove(socket);
                            }
                            break;
                        case "send":
                            // Sending requires the open flag, which is false while the socket is
                            // connecting and after the peer starts closing.
                            if (!pair.second)
                            {
                                callback.onApiError(WebSocketApiError.SOCKET_IS_NOT_CONNECT);
                                return;
                            }
                            sendMessage(jsonObject, socket, callback);
                            break;
                        // Other operation types are ignored, and the callback is not called.
                        default:
                            break;
                    }
                } else
                {
                    callback.onApiError(WebSocketApiError.HAS_NOT_CREATED_SOCKET_INSTANCE);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                // Any exception while parsing the data or running the operation is reported as
                // PARAMS_PARSE_FAIL.
                callback.onApiError(WebSocketApiError.PARAMS_PARSE_FAIL);
            }
        }
    }

    public final void closeSocket(JSONObject jsonObject, WebSocket socket, ICallback callback)
    {
        // A missing code defaults to 1000; for example, 1001 or 2000 is rejected while 3500
        // passes.
        int code = jsonObject.optInt("code", 1000);
        // only 1000 and the 3000-4999 range are accepted as close codes
        if (code != 1000 && !(code >= 3000 && code < 5000))
        {
            callback.onApiError(WebSocketApiError.CLOSE_CODE_INVALID);
            return;
        }
        String reason = jsonObject.optString("reason", "");
        try
        {
            // Errors from close are logged and swallowed, so the caller is told of success
            // whenever the code is valid.
            socket.close(code, reason);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        callback.onSuccess(null);
    }

    //发送socket消息
    public final void sendMessage(JSONObject jsonObject, WebSocket socket, ICallback callback)
    {
        Object msg = jsonObject.opt("data");
        // isBuffer defaults to false, so a string is sent as a text frame unless the caller asks
        // otherwise.
        boolean isBuffer = jsonObject.optBoolean("isBuffer", false);
        if (msg == null)
        {
            callback.onApiError(WebSocketApiError.MESSAGE_IS_NULL);
            return;
        }
        if (msg instanceof ByteBuffer)
        {
            ByteBuffer buffer = (ByteBuffer) msg;
            // Copies only the bytes between the buffer's position and its limit, and advances its
            // position.
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            socket.send(ByteString.of(bytes));
            //web callback
            callback.onSuccess(null);
        } else if (msg instanceof String)
        {
            String str = (String) msg;
            if (isBuffer)
            {
                // With isBuffer true, the string goes through ByteString.encodeUtf8 and is sent as a
                // binary frame.
                socket.send(ByteString.encodeUtf8(str));
            } else
            {
                socket.send(str);
            }
            //web callback
            callback.onSuccess(null);
        } else
        {
            // Values that are neither a ByteBuffer nor a string, such as numbers or nested
            // objects, are refused.
            callback.onApiError(WebSocketApiError.MESSAGE_TYPE_UNKNOWN);
        }
    }
}
