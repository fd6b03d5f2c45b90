/*
 * Service contract that takes an Activity and a parameter Bundle and answers through
 * IDianaAiCallback, with a Bundle on success or an Exception on failure.
 */
package com.cyvenor.diana.remote.open;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Keep;

public interface IDianaAiService extends IDianaOpenService {

    void doVerifyScanFace(Activity mini, Bundle params, IDianaAiCallback callback);

    @Keep
    interface IDianaAiCallback {

        void onSuccess(Bundle b);

        void onFail(Exception e);
    }
}
