/*
 * Stand-in for Unity's player lifecycle callback (com.unity3d.player.IUnityPlayerLifecycleEvents).
 */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
