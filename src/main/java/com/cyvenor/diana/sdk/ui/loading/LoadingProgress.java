/*
 * Progress bar with an icon that rides at the end of the filled part. It forwards progress and
 * drawable changes to an inner ProgressBar and moves the image horizontally to follow the fill.
 */
package com.cyvenor.diana.sdk.ui.loading;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvenor.diana.R;

public class LoadingProgress extends RelativeLayout {

    public ImageView imageView;
    private ProgressBar progressBar;

    public LoadingProgress(Context context) {
        this(context, null);
    }

    public LoadingProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.diana_forest_progress, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up here, not in the constructor, so setProgress and
        // setProgressDrawable depend on this having run.
        progressBar = findViewById(R.id.progressBar2);
        imageView = findViewById(R.id.img);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        int curProgress = progressBar.getProgress();
        int totalWidth = progressBar.getWidth();
        int imageViewWidth = imageView.getWidth();
        // Example: with max 100, progress 50, a bar 400 px wide at left 0 and a 40 px icon, the
        // fill width is 200 and finalX is 160, which puts the icon's right edge at the fill's end.
        // Progress 0 gives -40, which is clamped to 0, and the upper clamp keeps the icon inside
        // the bar.
        float curProgressWidth = totalWidth * (curProgress * 1.0f / progressBar.getMax());
        int finalX = (int) (progressBar.getLeft() + curProgressWidth) - imageViewWidth;
        if (finalX < 0) {
            finalX = 0;
        }
        if (finalX > totalWidth - imageViewWidth) {
            finalX = totalWidth - imageViewWidth;
        }
        imageView.setTranslationX(finalX);
    }

    public void setProgressDrawable(LayerDrawable drawable) {
        progressBar.setProgressDrawable(drawable);
    }
}
