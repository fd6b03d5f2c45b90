/*
 * Loads the native libraries of the engine and keeps the error of a failed load; nothing native is loaded here.
 */
package com.rallerel.media.player.loader;

public class ImgoLibLoader {
    private static final ImgoLibLoader INSTANCE = new ImgoLibLoader();
    private String drmLibLoadErrorMsg;

    public static ImgoLibLoader getInstance() {
        return INSTANCE;
    }

    public String getDrmLibLoadErrorMsg() {
        return drmLibLoadErrorMsg;
    }
}
