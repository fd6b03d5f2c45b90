/*
 * Saves the checkbox's checked state under the "shortcut_guide" preference key on every change;
 * the public context field must be set before the first change.
 */
package com.cyvenor.diana.sdk.ui.dialog;

import android.content.Context;
import android.widget.CompoundButton;

import com.cyvenor.diana.sdk.utils.SharePreferencesUtil;

class ShortCutGuideCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public Context context;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharePreferencesUtil.putBoolean(context, "shortcut_guide", isChecked);
    }
}
