/*
 * Receives an activity result and may throw JSONException while handling its data.
 */
package com.cyvenor.diana.sdk.main;

import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import org.json.JSONException;

@Keep
public interface IActivityOnResult {
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) throws JSONException;
}
