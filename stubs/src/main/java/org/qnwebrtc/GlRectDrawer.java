/*
 * Stand-in for Qiniu WebRTC's GlRectDrawer (org.qnwebrtc): draws textures with GL (nothing to free here).
 */
package org.qnwebrtc;

public class GlRectDrawer {
    public void release() {
    }
}
