/*
 * Default loading screen for a mini app: a FrameLayout that inflates a layout with a
 * LoadingProgress bar, an info line and a version label, and is driven through ILoadingPage. The
 * host calls setAppName first, so that later progress updates can prefix the info line with the
 * name, and then calls updateProgress repeatedly. setLoadingStyle can restyle the background from
 * the top color and the bar's colors and icon from a MiniAppLoadInfo. Both updateProgress and
 * setLoadingStyle post their work to the view's queue, so the widget changes run on the UI thread
 * after the call returns.
 */
package com.cyvenor.diana.sdk.ui.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.groot.arch.base.DrawableHelper;
import com.cyvenor.groot.arch.base.ImageViewKtxKtKt;
import com.cyvenor.groot.base.bean.MiniAppLoadInfo;

public class GrootAppLoadingPage extends FrameLayout implements ILoadingPage {

    private LoadingProgress progressBar;
    private ILoadingPage.TitleBarActionListener mListener;
    private TextView version;
    private TextView tv_info;
    /**
     * Starts empty, so updateProgress still formats a string before setAppName has been called.
     */
    private String appName = "";


    public GrootAppLoadingPage(@NonNull Context context) {
        super(context);
        init();
    }

    public GrootAppLoadingPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GrootAppLoadingPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {
            View.inflate(getContext(), R.layout.diana_default_app_loading, this);
            progressBar = findViewById(R.id.progressBar);
            tv_info = findViewById(R.id.tv_info);
            version = findViewById(R.id.version);
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    @Override
    public void setMiniAppIcon(String url) {

    }

    @Override
    public void setMiniAppName(String name) {

    }

    @Override
    public void setAppName(String name, String ver) {
        // The stored name is reused as the prefix by every later updateProgress call.
        this.appName = name;
        tv_info.setText(appName);
        tv_info.setText(name);
        version.setText(ver);
    }

    @Override
    public void hideAllWidgets() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setTitleBarActionListener(TitleBarActionListener listener) {
        this.mListener = listener;
    }

    @Override
    public void updateProgress(int progress, String curSel) {

        // Posting lets callers report progress from any thread. The values are captured and
        // applied in order, so the last posted update is the one left showing. For example, name
        // "Demo" and curSel "45%" show "Demo 45%".
        progressBar.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress);
            } else {
                progressBar.setProgress(progress);
            }
            tv_info.setText(String.format("%s %s", appName, curSel));
        });
    }

    @Override
    public void setLoadingStyle(MiniAppLoadInfo miniAppLoadInfo) {
        // A null load info leaves the current style untouched.
        if (miniAppLoadInfo == null) return;
        post(() -> {
            try {
                MiniLog.d("loadInfo", miniAppLoadInfo.getPgColor() + "," + miniAppLoadInfo.getTopColor());
                int[] colors = new int[3];
                colors[0] = ColorUtil.parseColorOrDefault(miniAppLoadInfo.getTopColor(), Color.BLACK);
                colors[1] = Color.BLACK;
                colors[2] = Color.BLACK;
                setBackground(DrawableHelper.INSTANCE.createGradientStateDrawable(getContext(), GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0, 0, 0, colors, false));
                // A missing or unparsable progress color falls back to the base main_color
                // resource through ColorUtil's default argument.
                int progressNormalColor = ColorUtil.parseColorOrDefault(miniAppLoadInfo.getPgColor(), getResources().getColor(com.cyvenor.groot.base.R.color.main_color));
                int progressTrackColor = ColorUtil.parseColor("#1fffffff");
                GradientDrawable progressTrackDrawable = new GradientDrawable();
                progressTrackDrawable.setColor(progressTrackColor);
                Drawable[] progressLayers = new Drawable[2];
                progressLayers[0] = progressTrackDrawable;
                // Layer 0 is the fixed track. Layer 1 is the fill wrapped in a ClipDrawable that
                // clips horizontally from the start edge, so only the share matching the bar's
                // level is drawn.
                progressLayers[1] = new ClipDrawable(new ColorDrawable(progressNormalColor), Gravity.START, ClipDrawable.HORIZONTAL);
                LayerDrawable progressLayerDrawable = new LayerDrawable(progressLayers);

                progressBar.setProgressDrawable(progressLayerDrawable);

                // The progress icon is replaced only when a URL is given; otherwise the layout's
                // own image stays.
                if (!TextUtils.isEmpty(miniAppLoadInfo.getPgIcon())) {
                    ImageViewKtxKtKt.loadUrl(progressBar.imageView, miniAppLoadInfo.getPgIcon(), null, false);
                }
            } catch (Exception e) {

            }
        });
    }

    @Override
    public View getSelfView() {
        return this;
    }
}
