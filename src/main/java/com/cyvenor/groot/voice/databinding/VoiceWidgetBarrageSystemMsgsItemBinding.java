/*
 * Holds a LinearLayout root in a public, non-final field that callers assign directly; getRoot
 * returns that field as it currently stands.
 */
package com.cyvenor.groot.voice.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceWidgetBarrageSystemMsgsItemBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
