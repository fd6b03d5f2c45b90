/*
 * Listener interfaces of the player core that its users implement. Only those the widget's users
 * set stand here so far; the core's others join when MgtvPlayerCore builds.
 */
package com.rallerel.media.player;

public interface MgtvPlayerListener {
    interface OnWarningListener {
        void onWarning(int what, String extra, String msg, Object data);

        void onTsSkip(String url, int index, int duration);
    }
}
