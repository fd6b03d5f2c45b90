/*
 * Stands in for the native engine global helper: it keeps the player info value the engine logs with.
 */
package com.rallerel.media.player.libnative;

public class ImgoMediaPlayerHelp {
    private static volatile String logValue;

    public static void ImgoLogValueSet(String value) {
        logValue = value;
    }

    public static String ImgoLogValueGet() {
        return logValue;
    }
}
