/*
 * Tracks whether the game view has a drawing surface.
 */
package gameview;

import surfacestate.SurfaceStateListener;

public class GameViewController implements SurfaceStateListener {
    public boolean surfaceReady;

    public void onSurfaceReady() {
        surfaceReady = true;
    }

    public void onSurfaceLost() {
        surfaceReady = false;
    }
}
