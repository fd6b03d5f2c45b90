/*
 * Outcome callback for forest service tasks, with a Bundle for each result.
 */
package com.cyvenor.diana.remote.open.forest;

import android.os.Bundle;

public interface ICallBack {

    /**
     * 任务成功
     */
    void onSuccess(Bundle bundle);

    /**
     * 任务失败
     */
    void onFailed(Bundle bundle);
}
