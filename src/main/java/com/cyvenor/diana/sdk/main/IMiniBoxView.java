/*
 * Contract for a view hosted in an activity: init with the activity and a DianaAppStartupParam,
 * then receive forwarded results and the onStart, onResume and onStop lifecycle calls.
 */
package com.cyvenor.diana.sdk.main;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public interface IMiniBoxView {
    void init(Activity activity, DianaAppStartupParam bundle);



    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    void onStart();

    void onResume();

    void onStop();

}
