/*
 * Base for desktop-shortcut implementations. Subclasses must supply sendToDesktop, while showTips
 * reads the stored shortcut_guide preference through the application context, defaulting to false.
 */
package com.cyvenor.diana.remote.open.shortcut;

import android.content.Context;

import androidx.annotation.Keep;

import com.cyvenor.diana.remote.open.IDianaShortCut;
import com.cyvenor.diana.sdk.utils.SharePreferencesUtil;

@Keep
public abstract class AbstractShortcutImpl implements IDianaShortCut {

    @Override
    public abstract boolean sendToDesktop(Context activity, ShortcutInfo shortcutInfo);

    public void showTips(Context activity) {
        // The stored flag is read but not acted upon.
        SharePreferencesUtil.getBoolean(activity.getApplicationContext(), "shortcut_guide", false);
    }
}
