/*
 * A TextureView render view; its frames can be read back as a bitmap.
 */
package com.rallerel.media.player.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;

import com.rallerel.media.player.IMgtvRenderView;

public class TextureRenderView extends TextureView implements IMgtvRenderView {
    public TextureRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
