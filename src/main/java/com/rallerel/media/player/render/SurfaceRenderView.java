/*
 * A SurfaceView render view.
 */
package com.rallerel.media.player.render;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.rallerel.media.player.IMgtvRenderView;

public class SurfaceRenderView extends SurfaceView implements IMgtvRenderView {
    public SurfaceRenderView(Context context) {
        super(context);
    }

    /**
     * Returns this view itself, so a caller adds the SurfaceView straight to a layout as the
     * render surface.
     */
    @Override
    public View getView() {
        return this;
    }
}
