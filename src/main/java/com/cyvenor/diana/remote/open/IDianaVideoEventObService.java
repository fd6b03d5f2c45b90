/*
 * Receives a boolean telling whether videoInfo events are currently observed.
 */
package com.cyvenor.diana.remote.open;

import androidx.annotation.Keep;

/**
 * videoInfo事件监听状态变更
 */
@Keep
public interface IDianaVideoEventObService extends IDianaOpenService {

   void onObserveStateChange(boolean isObserved);
}
