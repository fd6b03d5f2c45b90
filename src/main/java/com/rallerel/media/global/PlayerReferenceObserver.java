/*
 * Counts the player cores alive in the process, for the reports.
 */
package com.rallerel.media.global;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class PlayerReferenceObserver {
    private static final Map<Object, Boolean> PLAYERS = Collections.synchronizedMap(new WeakHashMap<>());

    public static void add(Object player) {
        PLAYERS.put(player, Boolean.TRUE);
    }

    public static void remove(Object player) {
        PLAYERS.remove(player);
    }

    public static int size() {
        return PLAYERS.size();
    }
}
