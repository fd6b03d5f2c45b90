/*
 * Inflates a fixed layout holding an icon, an info text and a command button, and reports clicks
 * to an optional listener as an integer action code. Each constructor repeats the same
 * inflate-and-lookup sequence, so the view is wired the same way however the framework or caller
 * creates it. setIcon and setTitle only write into the inflated children.
 */
package com.cyvenor.diana.sdk.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.utils.MiniLog;

public class DianaInfoPartyView extends LinearLayout implements View.OnClickListener {

    private ImageView iv_icon;
    private TextView tv_info;
    private TextView btn_cmd;
    /**
     * Public and assigned directly by the owner; while it is null, clicks are ignored.
     */
    public InfoPageListener infoPageListener;

    public DianaInfoPartyView(@NonNull Context context) {
        super(context);
        try {
            View.inflate(getContext(), R.layout.diana_view_info_party, this);
            iv_icon = findViewById(R.id.iv_icon);
            tv_info = findViewById(R.id.tv_info);
            btn_cmd = findViewById(R.id.btn_cmd);
            // If inflation or a lookup throws, the exception is only logged and the child fields
            // stay null, so a later setIcon or setTitle would throw.
            btn_cmd.setOnClickListener(this);
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The close-button id maps to 0, and any other clicked view maps to 1.
        if (null != v && null != infoPageListener) {
            if (v.getId() == R.id.ib_title_bar_close) {
                infoPageListener.onInfoPageAction(0);
            } else {
                infoPageListener.onInfoPageAction(1);
            }
        }
    }

    public DianaInfoPartyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        try {
            View.inflate(getContext(), R.layout.diana_view_info_party, this);
            iv_icon = findViewById(R.id.iv_icon);
            tv_info = findViewById(R.id.tv_info);
            btn_cmd = findViewById(R.id.btn_cmd);
            btn_cmd.setOnClickListener(this);
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    public DianaInfoPartyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            View.inflate(getContext(), R.layout.diana_view_info_party, this);
            iv_icon = findViewById(R.id.iv_icon);
            tv_info = findViewById(R.id.tv_info);
            btn_cmd = findViewById(R.id.btn_cmd);
            btn_cmd.setOnClickListener(this);
        } catch (Exception e) {
            MiniLog.e(e);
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
