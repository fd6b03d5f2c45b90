/*
 * Keeps a process-wide registry that maps each app id to its WebSocketManager, plus a shared
 * counter that issues socket task ids. WebSocketModule registers managers through putManager and
 * looks them up on each call. closeManager and closeAll shut down an app's sockets and drop its
 * entry.
 */
package com.cyvenor.diana.sdk.api.websocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.WebSocket;

public final class WebSocketHelper
{
    public static AtomicInteger idCounter = new AtomicInteger(1);

    public static int nextId()
    {
        // The counter starts at 1 and increments before returning, so the first id is 2, and ids
        // are unique across all apps.
        return idCounter.incrementAndGet();
    }

    public volatile static WebSocketHelper instance;
    public final Map<String, WebSocketManager> managers = new HashMap<>();

    public static WebSocketHelper getInstance()
    {
        if (instance == null)
        {
            synchronized (WebSocketHelper.class)
            {
                if (instance == null)
                {
                    instance = new WebSocketHelper();
                }
            }
        }
        return instance;
    }

    public void closeManager(String appId)
    {
        WebSocketManager manager = getManager(appId);
        if (manager != null)
        {
            if (manager.getSockets() != null && !manager.getSockets().isEmpty())
            {
                for (Map.Entry<WebSocket, Boolean> entry : manager.getSockets().entrySet())
                {
                    // Every tracked socket is closed with the normal-closure code 1000, whether it
                    // is open or still connecting.
                    entry.getKey().close(1000, "app close");
                }
            }
        }
        // Also runs when no manager exists, in which case it has no effect.
        managers.remove(appId);
    }

    public void closeAll()
    {
        // closeManager removes entries, so iterate over a copy of the keys
        for (String appId : new ArrayList<>(managers.keySet()))
        {
            closeManager(appId);
        }
    }

    public void putManager(String appId, WebSocketManager manager)
    {
        // The first manager registered for an app id wins; later ones are ignored.
        if (!managers.containsKey(appId))
        {
            managers.put(appId, manager);
        }
    }

    public final WebSocketManager getManager(String appId)
    {
        if (managers.containsKey(appId))
        {
            return managers.get(appId);
        }
        return null;
    }

    public Map<String, WebSocketManager> getManagers()
    {
        return managers;
    }
}
