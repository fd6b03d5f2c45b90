package com.cyvenor.groot.arch;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Receives the taps that CustomClickHandler tells apart.
 */
public interface CustomClickListener {

    void onSingleClick(@NonNull View view);

    void onDoubleClick(@NonNull View view);
}
