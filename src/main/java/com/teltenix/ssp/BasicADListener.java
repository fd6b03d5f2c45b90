/*
 * Minimal callback shared by every ad listener, reporting a failure with a non-null AdError.
 */
package com.teltenix.ssp;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 文件描述：广告监听
 */
@Keep
public interface BasicADListener {

    void onNoAd(@NonNull AdError error);

}
