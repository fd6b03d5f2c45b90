/*
 * Adds an optional loading view to the binding fragment; hideLoading posts the hide to that view's
 * queue and does nothing when the view is null.
 */
package com.cyvenor.groot.voice.base;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public abstract class BaseViewBindingFragment<T extends ViewBinding> extends BaseBindingFragment<T> {

    public View loadingView;//loading view


    public final void hideLoading() {
        if (loadingView != null) {
            loadingView.removeCallbacks(null);
            loadingView.post(() -> loadingView.setVisibility(View.GONE));
        }
    }
}
