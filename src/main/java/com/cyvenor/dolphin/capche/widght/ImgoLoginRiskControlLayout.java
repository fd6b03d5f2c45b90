/*
 * Custom view for a slide-to-fit puzzle: a background image with a gap, a small cutout image moved
 * sideways by a SeekBar, and title, success and error overlays. setData checks the
 * SliderVerificationInfo, resets state, and loads both images with Glide. Once the background is
 * laid out, it scales all sizes from the data's original dimensions to the on-screen width. Seek
 * progress is treated as 0 to 1000 and maps linearly to the cutout's start margin. Releasing the
 * bar reports a width-normalized offset through RiskControlListener.onSubmit and locks the bar
 * until the next setData.
 */
package com.cyvenor.dolphin.capche.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.cyvenor.dolphin.R;
import com.cyvenor.dolphin.bean.SliderVerificationInfo;

import java.util.Locale;

/**
 * 滑块验证
 */
public class ImgoLoginRiskControlLayout extends FrameLayout {

    /**
     * Largest start margin in pixels for the cutout: the laid-out background width minus the
     * scaled cutout width, set in layoutVerifyViews and 0 before that.
     */
    private int maxOffset;
    private SeekBar seekBar;
    private ImageView verifyImage;
    private ImageView bgImage;
    private ImageView refreshButton, closeButton;
    private SliderVerificationInfo verificationInfo;

    //控件原始宽高
    private float widthRatio;
    /**
     * Sizes the server images are measured in; setOriginImgSize replaces them for each puzzle and
     * falls back to a 200x120 background with a 25x25 cutout.
     */
    private float originBgWidth = 200;
    private float originBgHeight = 120;
    private float originVerifyWidth = 25;
    private float originVerifyHeight = 25;

    private View errorLayer;
    private View titleView;
    private View okContainer;
    private TextView errorText;

    private RiskControlListener listener;


    public ImgoLoginRiskControlLayout(@NonNull Context context) {
        this(context, null);
    }

    public ImgoLoginRiskControlLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoLoginRiskControlLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this view itself, so the lookups below find those children.
        LayoutInflater.from(context).inflate(R.layout.layout_risk_control, this);

        // 初始化控件
        verifyImage = findViewById(R.id.img_verify);
        bgImage = findViewById(R.id.img_bg);
        seekBar = findViewById(R.id.seekBar);
        refreshButton = findViewById(R.id.img_refresh);
        closeButton = findViewById(R.id.img_close);
        titleView = findViewById(R.id.title);

        errorLayer = findViewById(R.id.img_layer);
        errorText = findViewById(R.id.txt_error);

        okContainer = findViewById(R.id.container_ok);
        // bindListeners sets these same click listeners again on every valid setData, after
        // unbindListeners clears them.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
            }
        });

        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyPassed();
            }
        });
    }

    //设置数据
    public void setData(SliderVerificationInfo info) {
        // 数据有效性校验
        if (info == null || info.getImageVerificationVo() == null || info.badImageData()) {
            // Bad data keeps the previous images and sizes; only the error layer appears, which
            // disables the bar and turns a tap into onPassed.
            showError(getContext().getString(R.string.string_risk_control_request_data_error));
            return;
        }
        this.verificationInfo = info;
        // Order matters: reset clears progress and the error layer, and the original sizes must be
        // set before the posted task computes the layout.
        reset();
        showTitle();
        setOriginImgSize(info);

        Glide.with(getContext())
                .load(info.getImageVerificationVo().getShadeImage())
                .into(bgImage);
        // 等待 bgImage 完成布局后再设置 verifyImage
        bgImage.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the pending layout pass so bgImage.getWidth() is real; measured
                // earlier it could be 0, making every scaled size 0.
                layoutVerifyViews(info);
                // 加载拼图图片
                Glide.with(getContext())
                        .load(info.getImageVerificationVo().getCutoutImage())
                        .into(verifyImage);
            }
        });
        // Listeners are rebound after the new info is stored, since the release handler reads
        // verificationInfo.
        unbindListeners();
        bindListeners();
    }

    private void layoutVerifyViews(SliderVerificationInfo info) {
        if(verifyImage == null){
            return;
        }
        // Both casts require the two images to sit directly inside a ConstraintLayout.
        ViewGroup.LayoutParams bgParams = (ConstraintLayout.LayoutParams) bgImage.getLayoutParams();
        ConstraintLayout.LayoutParams verifyParams = (ConstraintLayout.LayoutParams) verifyImage.getLayoutParams();
        widthRatio = bgImage.getWidth();
        // With the 200x120 defaults, a 600 px wide background gives ratio 3, height 360, a 75x75
        // cutout, maxOffset 525, and a top margin of 120 for verY 40.
        float ratio = widthRatio / originBgWidth;
        bgParams.height = (int) (originBgHeight * ratio);
        bgImage.setLayoutParams(bgParams);

        int imgVerifyWidth = (int) (originVerifyWidth * ratio);
        int imgVerifyHeight = (int) (originVerifyHeight * ratio);
        // The cutout's right edge stops exactly at the background's right edge at full progress.
        maxOffset = (int) (bgImage.getWidth() - originVerifyWidth * ratio);

        verifyParams.width = imgVerifyWidth;
        verifyParams.height = imgVerifyHeight;
        // verY is in original-image units, so it is scaled by the same ratio as the sizes.
        verifyParams.topMargin =  (int) (ratio * info.getImageVerificationVo().getVerY());
        verifyImage.setLayoutParams(verifyParams);
    }

    private void setOriginImgSize(SliderVerificationInfo info) {
        if ( info == null || info.getImageVerificationVo() == null) {
            return;
        }

        SliderVerificationInfo.SliderData data = info.getImageVerificationVo();

        // All four sizes must be non-zero to be used. A single zero sends all four to the
        // defaults, which also keeps originBgWidth from being a zero divisor.
        if (data.getOriginBgWidth() != 0
                && data.getOriginBgHeight() != 0
                && data.getOriginVerifyWidth() != 0
                && data.getOriginVerifyHeight() != 0) {

            originBgWidth = data.getOriginBgWidth();
            originBgHeight = data.getOriginBgHeight();
            originVerifyWidth = data.getOriginVerifyWidth();
            originVerifyHeight = data.getOriginVerifyHeight();
        } else {
            //默认值
            originBgWidth = 200;
            originBgHeight = 120;
            originVerifyWidth = 25;
            originVerifyHeight = 25;
        }
    }

    private void showTitle() {
        if (okContainer != null && titleView != null) {
            okContainer.setVisibility(INVISIBLE);
            titleView.setVisibility(VISIBLE);
        }
    }
    /**
     * Hides the title, locks the bar and detaches refresh, leaving only the close button active.
     */
    public   void showOkContainer() {
        if (okContainer != null && titleView != null) {
            okContainer.setVisibility(VISIBLE);
            titleView.setVisibility(INVISIBLE);
            setSeekBarEnable(false);
            refreshButton.setOnClickListener(null);
        }
    }

    /**
     * Stays visible until reset, which only a valid setData calls; tapping the layer reports
     * onPassed.
     */
    public void showError(String text) {
        errorLayer.setVisibility(VISIBLE);
        errorText.setText(text);
        setSeekBarEnable(false);
        errorLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyPassed();
            }
        });
    }


    public void setOnRiskControlListener(RiskControlListener listener) {
        this.listener = listener;
    }



    /**
     * Skipped entirely if any of the three views is missing, so either every listener is bound or
     * none is.
     */
    private void bindListeners() {
        if (isViewsMissing()) {
            return;
        }

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
            }
        });

        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyPassed();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves the cutout on every progress change, whether it comes from the user or
                // from code.
                setSliderOffset(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends one position per release and then disables the bar, so one slide yields
                // one submission until setData resets it.
                SliderPosition position = new SliderPosition();
                int progress = seekBar.getProgress();
                float progressRatio = progress / 1000.0f;
                // offsetX is the cutout margin as a fraction of the background width, rounded to
                // two decimals; offsetY is the data's percentageY unchanged.
                position.offsetX = scaleOffset(progressRatio);
                position.offsetY = verificationInfo.getImageVerificationVo().getPercentageY();
                notifySubmit(position); // 回调给外部处理逻辑
                setSeekBarEnable(false);
            }
        });
    }

    private void unbindListeners() {
        if (isViewsMissing()) {
            return;
        }

        closeButton.setOnClickListener(null);
        refreshButton.setOnClickListener(null);
        seekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * setData calls this before the new layout is computed, but at progress 0 the margin is 0
     * whatever maxOffset holds.
     */
    public void reset() {
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setSeekBarEnable(true);
        errorLayer.setVisibility(GONE);
        setSliderOffset(0);
    }

    private void setSliderOffset(int progress) {
        if (verifyImage == null) return;

        float progressRatio = progress / 1000.0f;
        // maxOffset 525 and progress 400 give a ratio of 0.4 and a start margin of 210 px.
        float offset = maxOffset * progressRatio;

        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) verifyImage.getLayoutParams();

        params.setMarginStart((int) offset);
        verifyImage.setLayoutParams(params);
    }

    private boolean isViewsMissing() {
        return closeButton == null || refreshButton == null || seekBar == null;
    }

    private void notifySubmit(SliderPosition position) {
        if (listener != null) {
            listener.onSubmit(position);
        }
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    private void notifyPassed() {
        if (listener != null) {
            listener.onPassed();
        }
    }

    /**
     * reset is the only caller that passes true, so every disable lasts until the next valid
     * setData.
     */
    public void setSeekBarEnable(boolean enable) {
        if (seekBar != null) {
            seekBar.setEnabled(enable);
        }
    }

    /**
     * offsetX is a fraction of the background width; offsetY is the data's percentageY.
     */
    public static class SliderPosition {
        public float offsetX;
        public float offsetY;
    }

    /**
     * onClose comes from the close button, onSubmit from a slider release, and onPassed from
     * refresh or a tap on the error layer.
     */
    public interface RiskControlListener {
        void onClose();

        void onSubmit(SliderPosition position);

        void onPassed();
    }

    private float scaleOffset(float progressRatio) {
        // widthRatio holds the background's pixel width from layoutVerifyViews. For example, 525 *
        // 0.4 / 600 = 0.35, which is formatted as "0.35" and parsed back.
        float scaleOffset = maxOffset * progressRatio / widthRatio;
        // 固定用点作小数分隔符，保证 parseFloat 能解析
        String formatted = String.format(Locale.US, "%.2f", scaleOffset);
        return Float.parseFloat(formatted);
    }
}
