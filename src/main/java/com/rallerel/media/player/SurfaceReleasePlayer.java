/*
 * A NativePlayer that releases the render surface itself, so the native side must not.
 */
package com.rallerel.media.player;

public interface SurfaceReleasePlayer extends NativePlayer {
}
