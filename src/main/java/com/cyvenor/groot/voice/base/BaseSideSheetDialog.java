/*
 * Inflates a side sheet dialog's binding and sets it as content inside the constructor, then calls
 * the subclass's initView from onCreate. This means binding is already set by the time initView
 * runs.
 */
package com.cyvenor.groot.voice.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.sidesheet.SideSheetDialog;
import com.cyvenor.groot.voice.R;

public abstract class BaseSideSheetDialog<T extends ViewBinding> extends SideSheetDialog {

    public T binding;

    public T getBinding() {
        return binding;
    }

    public BaseSideSheetDialog(@NonNull Context context) {
        super(context, R.style.dialog_complete);
        setupDialog();
    }

    public abstract T inflateBinding(LayoutInflater inflater);

    /**
     * Runs from the superclass constructor, so inflateBinding sees subclass fields still at their
     * default values; the title feature is requested before setContentView, as Android requires.
     */
    public final void setupDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = inflateBinding(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public abstract void initView();

    @Override
    public void dismiss() {
        // Calling dismiss on a dialog that is not showing does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
