/*
 * Full-page info view that inflates a layout with a close button, icon, message text, command
 * button and a top spacer, and forwards both buttons' clicks to an optional listener as 0 or 1.
 * The owner sets isHalf and the listener, then fills in the icon, title and button text. When the
 * view attaches, onAttachedToWindow sizes the spacer either to zero or to the system status-bar
 * height, so full-screen content sits below the status bar. All three constructors run the same
 * setup.
 */
package com.cyvenor.diana.sdk.ui.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.SelectorUtils;

public class DianaInfoView extends LinearLayout implements View.OnClickListener {

    /**
     * Read only in onAttachedToWindow, so it must be set before the view is attached; changing it
     * later has no effect until the next attach.
     */
    public boolean isHalf = false;
    private ImageView iv_icon;
    private TextView tv_info;
    private View closeBtn;
    private TextView btn_cmd;
    public InfoPageListener infoPageListener;
    private View space;

    public DianaInfoView(@NonNull Context context) {
        super(context);
        try {
            View.inflate(getContext(), R.layout.diana_view_info, this);
            closeBtn = findViewById(R.id.ib_title_bar_close);
            iv_icon = findViewById(R.id.iv_icon);
            tv_info = findViewById(R.id.tv_info);
            space = findViewById(R.id.space);
            btn_cmd = findViewById(R.id.btn_cmd);
            closeBtn.setOnClickListener(this);
            btn_cmd.setOnClickListener(this);
            // The command button's background is built in code by SelectorUtils from the color
            // resource, with 5 as its corner argument, instead of coming from the layout.
            btn_cmd.setBackground(SelectorUtils.createRoundedDrawable(5, getContext().getResources().getColor(R.color.diana_main_button_less)));
        } catch (Exception e) {
            // A failure here is only logged and leaves the remaining fields null, so setIcon,
            // setTitle or setCmdButtonText called afterwards would throw.
            MiniLog.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (null != v && null != infoPageListener) {
            if (v.getId() == R.id.ib_title_bar_close) {
                infoPageListener.onInfoPageAction(0);
            } else {
                infoPageListener.onInfoPageAction(1);
            }
        }
    }

    public DianaInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        try {
            View.inflate(getContext(), R.layout.diana_view_info, this);
            closeBtn = findViewById(R.id.ib_title_bar_close);
            iv_icon = findViewById(R.id.iv_icon);
            tv_info = findViewById(R.id.tv_info);
            space = findViewById(R.id.space);
            btn_cmd = findViewById(R.id.btn_cmd);
            closeBtn.setOnClickListener(this);
            btn_cmd.setOnClickListener(this);
            btn_cmd.setBackground(SelectorUtils.createRoundedDrawable(5, getContext().getResources().getColor(R.color.diana_main_button_less)));
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    public DianaInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            View.inflate(getContext(), R.layout.diana_view_info, this);
            closeBtn = findViewById(R.id.ib_title_bar_close);
            iv_icon = findViewById(R.id.iv_icon);
            tv_info = findViewById(R.id.tv_info);
            space = findViewById(R.id.space);
            btn_cmd = findViewById(R.id.btn_cmd);
            closeBtn.setOnClickListener(this);
            btn_cmd.setOnClickListener(this);
            btn_cmd.setBackground(SelectorUtils.createRoundedDrawable(5, getContext().getResources().getColor(R.color.diana_main_button_less)));
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    private int getStatusBarHeight(@NonNull Context context) {
        try {
            int result = 0;
            // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
            // when the dimension does not exist, and both that case and any exception yield a
            // height of 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
            return result;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (isHalf) {
                // The half-height presentation needs no status-bar gap, so the spacer collapses.
                // Otherwise the spacer takes the status-bar height; for example, it is 72 px on a
                // device whose dimension resolves to 72 px.
                space.getLayoutParams().height = 0;
            } else {
                space.getLayoutParams().height = getStatusBarHeight(getContext());
            }
        } catch (Exception e) {
            //ignore this
        }
    }

    public void setCmdButtonText(String txt) {
        // Null or empty text hides the button with INVISIBLE rather than GONE, so it keeps its
        // place in the layout.
        if (!TextUtils.isEmpty(txt)) {
            btn_cmd.setText(txt);
            btn_cmd.setVisibility(VISIBLE);
        } else {
            btn_cmd.setVisibility(INVISIBLE);
        }
    }

    public void setIcon(int res) {
        iv_icon.setImageResource(res);
    }

    public void setTitle(String title) {
        tv_info.setText(title);
    }

    public interface InfoPageListener {

        // 0: close button, 1: command button
        void onInfoPageAction(int type);
    }

}
