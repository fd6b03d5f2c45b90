/* Stand-in for the vivo push SDK: plain replacement written from the app's calls; supported on vivo/iQOO builds, turning push on yields a local reg id. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
