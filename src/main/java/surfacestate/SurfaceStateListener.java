/*
 * Told when the game's drawing surface becomes ready or is lost.
 */
package surfacestate;

public interface SurfaceStateListener {
}
