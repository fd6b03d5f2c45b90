/*
 * Play modes a player user may switch the core to.
 */
package com.rallerel.media.player.mode;

public class PlayModeManager {
    public enum PlayMode {
        NORMAL
    }
}
