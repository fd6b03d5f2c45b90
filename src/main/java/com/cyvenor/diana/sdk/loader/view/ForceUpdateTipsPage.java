/*
 * Full-page view shown for a forced update. It inflates its layout, sets the navigation bar to a
 * blank title with back and menu disabled, and forwards the confirm button and the bar's close
 * action to an OnActionListener. The app icon and name come from a MiniAppInfo that must be set
 * with setMessageInfo before the view is attached, because onAttachedToWindow reads it then.
 */
package com.cyvenor.diana.sdk.loader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaImageLoaderService;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.ui.nativewidget.MiniAppNavigationBar;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.SelectorUtils;

public class ForceUpdateTipsPage extends LinearLayout {
    private LinearLayout mForceUpdateTipsContainer;
    private TextView mForceUpdateTipsTv;
    private Button mForceUpdateConfirmBtn;
    private MiniAppNavigationBar mNavigationBar;
    private ImageView image;
    private TextView loading_page_app_name;
    private OnActionListener mListener;
    private MiniAppInfo miniAppInfo;

    public ForceUpdateTipsPage(Context context) {
        super(context);
        init();
    }

    public ForceUpdateTipsPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ForceUpdateTipsPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Any failure during inflation or lookup is logged and swallowed, leaving later fields null.
     */
    private void init() {
        try {
            inflate(getContext(), R.layout.diana_view_force_update_tips, this);
            mNavigationBar = findViewById(R.id.force_update_navigation_bar);

            image = findViewById(R.id.image);
            loading_page_app_name = findViewById(R.id.loading_page_app_name);

            mNavigationBar.disableBack();
            mNavigationBar.disableMenu();
            mNavigationBar.setTitle("");
            mNavigationBar.setNavBarTextStyle("black");

            mForceUpdateTipsContainer = findViewById(R.id.force_update_content);
            mForceUpdateTipsTv = findViewById(R.id.force_update_tips);
            mForceUpdateConfirmBtn = findViewById(R.id.force_update_confirm);
            mForceUpdateConfirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after init; with none
                    // set, clicks do nothing.
                    if (mListener != null) {
                        mListener.onConfirm();
                    }
                }
            });
            mNavigationBar.setOnActionListener(new MiniAppNavigationBar.OnActionListener() {
                @Override
                public void onNavigationAction(int action) {
                    // 3: close button
                    if (action == 3 && mListener != null) {
                        mListener.onCloseClick();
                    }
                }
            });
            // Background is built in code with corner value 5 and color diana_main_button_less,
            // replacing any from the layout.
            mForceUpdateConfirmBtn.setBackground(
                    SelectorUtils.createRoundedDrawable(5, getContext().getResources().getColor(R.color.diana_main_button_less)));
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The icon loads only when an IDianaImageLoaderService is registered, with
            // diana_default_app as the fallback; any exception, including a null miniAppInfo, is
            // swallowed and also skips setting the name.
            if (image != null && DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class) != null) {
                IDianaImageLoaderService iDianaImageLoaderService = DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class);
                iDianaImageLoaderService.loadImage(image, miniAppInfo.getImage(), R.drawable.diana_default_app);
            }
            loading_page_app_name.setText(miniAppInfo.getName());
        } catch (Exception e) {
        }
    }

    /**
     * Only stored; it takes effect at the next onAttachedToWindow, so calling it after attach does
     * not refresh the page.
     */
    public void setMessageInfo(MiniAppInfo miniAppInfo) {
        this.miniAppInfo = miniAppInfo;
    }

    /**
     * Passing false does nothing, so a removed placeholder is not restored.
     */
    public void setHalf(boolean isHalf) {
        if (isHalf) {
            mNavigationBar.removeStatusBarPlaceholder();
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    public void setTips(String tips) {
        // Ignored when init could not find the text view.
        if (mForceUpdateTipsTv != null) {
            mForceUpdateTipsTv.setText(tips);
        }
    }


    public interface OnActionListener {
        void onConfirm();

        void onCloseClick();
    }
}
