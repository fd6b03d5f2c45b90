/*
 * A view that renders the video (a SurfaceView or TextureView), and the surface holder it hands the core.
 */
package com.rallerel.media.player;

import android.view.View;

public interface IMgtvRenderView {
    View getView();

    /** The render surface of a render view; it attaches itself to a core as its display. */
    interface ISurfaceHolder {
        IMgtvRenderView getRenderView();

        void bindToMediaPlayer(MgtvPlayerCore core);

        void bindToMediaPlayer(MgtvPlayerCore core, int renderType);
    }
}
