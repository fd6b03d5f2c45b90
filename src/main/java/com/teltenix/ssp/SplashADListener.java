/*
 * Callbacks a splash ad sends to the host app: fill with its eCPM, display and exposure, click,
 * countdown ticks and dismissal, plus a hook that supplies the skip view's layout.
 */
package com.teltenix.ssp;

import android.widget.RelativeLayout;

import androidx.annotation.Keep;

@Keep
public interface SplashADListener extends BasicADListener {
    /**
     * 广告可见时，展示成功
     *
     */
    void onADPresent();

    /**
     * 广告点击时
     */
    void onADClicked();
    /**
     * 广告填充
     *
     * @param ecpm 广告返回的eCPM，没有时为-1
     */

    void onADLoad(int ecpm);
    void onADExposure();


    /* used in countdown of adsplash
     */
    void onADTick(long millisUntilFinished);

    /**
     * 广告被关闭时
     */
    void onADDismissed();

    RelativeLayout.LayoutParams setSkipViewLayoutParams();
}
