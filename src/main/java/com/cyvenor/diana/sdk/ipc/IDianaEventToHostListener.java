/*
 * Declares a listener, kept by @Keep, that receives an event name with a Bundle payload and an
 * optional Activity, and may throw JSONException.
 */
package com.cyvenor.diana.sdk.ipc;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.cyvenor.diana.remote.open.IDianaOpenService;

import org.json.JSONException;

@Keep
public interface IDianaEventToHostListener extends IDianaOpenService {
    void onDianaEvent(Bundle bundle, String event, @Nullable Activity activity) throws JSONException;
}
