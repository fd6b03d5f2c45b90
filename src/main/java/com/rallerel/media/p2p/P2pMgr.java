/*
 * Which P2P flavour serves a play: the built-in MG P2P, or a local proxy URL of the MG or YF kind.
 */
package com.rallerel.media.p2p;

public class P2pMgr {
    private static boolean mgP2p;

    public static boolean isMgP2p() {
        return mgP2p;
    }

    public static void setMgP2p(boolean enabled) {
        mgP2p = enabled;
    }

    public static boolean isMgProxyP2p(String url) {
        return url != null && url.startsWith("http://127.0.0.1") && url.contains("mgp2p");
    }

    public static boolean isYfProxyP2p(String url) {
        return url != null && url.startsWith("http://127.0.0.1") && !url.contains("mgp2p");
    }
}
