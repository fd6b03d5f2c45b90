/*
 * Builds the mini-app loading screen by inflating a layout into this FrameLayout, and implements
 * ILoadingPage so a host can fill and update it. init runs from every constructor, looks up the
 * child views once, and wires the close button to the registered TitleBarActionListener.
 * setAppName stores the name in appName, and updateProgress later puts that name in front of each
 * progress message. setLoadingStyle and updateProgress both post their work to the view's message
 * queue, so the drawables and text change on the UI thread.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaImageLoaderService;
import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.groot.arch.base.DrawableHelper;
import com.cyvenor.groot.arch.base.ImageViewKtxKtKt;
import com.cyvenor.groot.base.bean.MiniAppLoadInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MiniAppLoadingPage extends FrameLayout implements ILoadingPage {
    /**
     * Action codes passed to TitleBarActionListener.onTitleBarAction; this class only ever sends
     * ACTION_CLOSE.
     */
    public static final int ACTION_MENU = 0;
    public static final int ACTION_CLOSE = 1;

    public MiniAppLoadingPage(@NonNull Context context) {
        super(context);
        init();
    }

    public MiniAppLoadingPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiniAppLoadingPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ImageView bg;
    private TextView version;
    private TextView tv_info;
    private LoadingProgress progressBar;
    private ImageButton mCloseButton;
    private ImageView mIconView;
    private TextView mNameView;
    private TitleBarActionListener mListener;
    /**
     * Starts empty, so an updateProgress call before setAppName yields a line of just a space and
     * the message.
     */
    private String appName = "";

    private void init() {
        // A failure while inflating or looking up views is logged and swallowed, so any field not
        // yet assigned stays null.
        try {
            inflate(getContext(), R.layout.diana_view_loading_page, this);
            mCloseButton = findViewById(R.id.ib_title_bar_close);
            mIconView = findViewById(R.id.loading_page_icon);
            progressBar = findViewById(R.id.progressBar);
            tv_info = findViewById(R.id.tv_info);
            bg = findViewById(R.id.bg);
            version = findViewById(R.id.version);
            mCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setTitleBarActionListener is called are ignored.
                    if (mListener != null) {
                        mListener.onTitleBarAction(ACTION_CLOSE, v);
                    }
                }
            });
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }


    @Override
    public void setAppName(String appname, String version) {
        appName = appname;
        tv_info.setText(appname);
        this.version.setText(version);
    }

    @Override
    public void setLoadingStyle(final MiniAppLoadInfo loadInfo) {
        if (loadInfo != null) {
            // The styling is deferred through post, and any exception inside the runnable stops
            // the remaining steps silently, leaving whatever was already applied.
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MiniLog.d("loadInfo", loadInfo.getPgColor() + "," + loadInfo.getTopColor());
                        // The three colour stops run top to bottom. For example, a top colour of
                        // "#FF0000" gives {red, black, black}. A missing or unparsable top colour
                        // falls back to black, which makes the whole gradient black.
                        int[] cols = new int[3];
                        cols[0] = ColorUtil.parseColorOrDefault(loadInfo.getTopColor(), Color.BLACK);
                        cols[1] = Color.BLACK;
                        cols[2] = Color.BLACK;
                        Drawable d = DrawableHelper.instance.createGradientStateDrawable(getContext(), GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0, 0, 0, cols, false);
                        bg.setBackground(d);
                        // The progress fill colour comes from pgColor, falling back to the host's
                        // main_color resource.
                        int mercury = ColorUtil.parseColorOrDefault(loadInfo.getPgColor(), getResources().getColor(com.cyvenor.groot.base.R.color.main_color));
                        int gainsboro = ColorUtil.parseColor("#1fffffff");
                        // Layer 0 is a solid track in a fixed colour. Layer 1 wraps the fill
                        // colour in a horizontal ClipDrawable anchored at START, which shows only
                        // the fraction of its width that its level sets, growing from the start
                        // edge.
                        Drawable[] drawArr = new Drawable[2];
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(gainsboro);
                        drawArr[0] = gd;
                        drawArr[1] = new ClipDrawable(new ColorDrawable(mercury), Gravity.START, ClipDrawable.HORIZONTAL);
                        LayerDrawable layerDrawable = new LayerDrawable(drawArr);
                        progressBar.setProgressDrawable(layerDrawable);
                        // The progress icon is loaded only when a URL is given; otherwise the
                        // image view keeps what the layout set.
                        if (!TextUtils.isEmpty(loadInfo.getPgIcon())) {
                            ImageViewKtxKtKt.loadUrl(progressBar.imageView, loadInfo.getPgIcon(), null, false);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

    }

    @Override
    public void hideAllWidgets() {

    }

    @Override
    public View getSelfView() {
        return this;
    }

    @Override
    public void setMiniAppIcon(String iconUrl) {
        if (mIconView != null) {
            // If no image-loader service is registered, the icon is left unchanged. Otherwise the
            // URL is passed along with the logo_holder resource.
            if (DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class) != null) {
                ((IDianaImageLoaderService) DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class)).loadImage(mIconView, iconUrl, com.cyvenor.groot.base.R.mipmap.logo_holder);
            }
        }
    }

    @Override
    public void setMiniAppName(String name) {
        if (mNameView != null) {
            mNameView.setText(name);
        }
    }

    @Override
    public void setTitleBarActionListener(TitleBarActionListener listener) {
        mListener = listener;
    }

    @Override
    public void updateProgress(int progress, String msg) {
        // Posting through progressBar lets callers report progress from any thread. For example,
        // appName "Demo" and msg "50%" show "Demo 50%".
        progressBar.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress);
            } else {
                progressBar.setProgress(progress);
            }
            tv_info.setText(String.format("%s %s", appName, msg));
        });
    }

    /**
     * Lint-time restriction of annotated int values to ACTION_MENU or ACTION_CLOSE; with SOURCE
     * retention it does not exist at runtime.
     */
    @IntDef({ACTION_MENU, ACTION_CLOSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }
}
