/*
 * Bottom sheet with a 0 to 100 slider for the volume of an H5 game. It starts from the stored
 * volume and echoes every change to a label, to the navigation bar's volume icon and, as a
 * VOLUME_RATIO event, to the game's WebView. The value is stored locally only when a touch on the
 * slider ends. Opening the dialog reports a click.
 */
package com.cyvenor.diana.sdk.ui.dialog;

import android.content.Context;

import java.util.Locale;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.game.GameMsgHelper;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.report.MiniReportCore;
import com.cyvenor.diana.sdk.ui.nativewidget.MiniAppNavigationBar;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.DeviceUtils;

import org.json.JSONObject;

public class MiniH5GameVolDialog extends MiniBottomDialog {
    public AppCompatSeekBar seekBar;
    public TextView volumeText;
    public TextView cancelButton;

    public MiniH5GameVolDialog(@NonNull final Context context, final MiniAppNavigationBar navigationBar, final DianaView dianaView) {
        super(context, dianaView);
        setContentView(R.layout.diana_dialog_game_vol);
        seekBar = findViewById(R.id.seek_bar);
        volumeText = findViewById(R.id.tv_vol);
        cancelButton = findViewById(R.id.cancel);
        // Label and slider start from the stored volume; setProgress runs before the listener is
        // attached, so opening sends no event to the game.
        volumeText.setText("" + GameMsgHelper.getGameVolume(context));
        seekBar.setProgress(GameMsgHelper.getGameVolume(context));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeText.setText("" + progress);
                JSONObject params = new JSONObject();
                try {
                    // 小程序进度是 0~1，要除以100，小数点后两位
                    params.put("ratio", String.format(Locale.US, "%.2f", seekBar.getProgress() * 1.0f / 100));
                    // Zero swaps in the mute icon and any other value the normal icon, so the bar
                    // follows the slider live.
                    if (progress == 0) {
                        navigationBar.btn_game_volume.setImageResource(R.drawable.diana_game_vol_mute);
                    } else {
                        navigationBar.btn_game_volume.setImageResource(R.drawable.diana_game_vol);
                    }
                } catch (Exception e) {
                    //ignore
                }
                // Sent even when filling params threw, in which case the event carries only the
                // fields already put.
                GameMsgHelper.sendWebViewEvent(dianaView.dianaRuntime.getTopWebView(), "VOLUME_RATIO", params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //保存本地音量
                GameMsgHelper.setGameVolume(context, seekBar.getProgress());

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        MiniReportCore.getInstance().reportClick(dianaView.dianaRuntime,
                "hy_volume", "HY-Volume", "", "");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Portrait keeps the full-width layout set by the base class; landscape narrows the window
        // to 320dp, still at the bottom.
        if (!DeviceUtils.isLandscape(getContext()))
            return;
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = (int) DensityUtils.dpToPx(320);
            attr.gravity = Gravity.BOTTOM;
            window.setAttributes(attr);
        }
    }
}
