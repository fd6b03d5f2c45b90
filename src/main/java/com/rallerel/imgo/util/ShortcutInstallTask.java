/*
 * Requests shortcut installation, then records the flag as true through ApkUtil's static prefs.
 */
package com.rallerel.imgo.util;

import android.content.Context;

class ShortcutInstallTask implements Runnable {

    public Context context;

    @Override
    public void run() {
        ApkUtil.createOrRemoveShortcut(context, true);
        ApkUtil.saveShortcutFlag(ApkUtil.getPrefs(), true);
    }

}
