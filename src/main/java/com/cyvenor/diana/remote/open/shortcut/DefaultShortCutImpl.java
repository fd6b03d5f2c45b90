/*
 * Fallback shortcut implementation that never creates a shortcut: it shows a short toast and
 * always returns false to report failure.
 */
package com.cyvenor.diana.remote.open.shortcut;

import android.content.Context;
import android.widget.Toast;

public class DefaultShortCutImpl extends AbstractShortcutImpl {

    private static final String TAG = "shortCut";

    @Override
    public boolean sendToDesktop(Context activity, ShortcutInfo shortcutInfo) {
        Toast.makeText(activity, "Not supported", Toast.LENGTH_SHORT).show();
        return false;
    }

}
