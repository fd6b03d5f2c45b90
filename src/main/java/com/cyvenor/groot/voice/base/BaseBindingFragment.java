/*
 * Gives a fragment a view from a ViewBinding that subclasses inflate. The binding and its root are
 * cached in fields for one view lifetime and cleared when the view is destroyed.
 */
package com.cyvenor.groot.voice.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public abstract class BaseBindingFragment<T extends ViewBinding> extends BaseFragment {

    public T binding;
    public View rootView;
    public T getBinding(){
        return binding;
    }

    public abstract T inflateBinding(LayoutInflater inflater, ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached root if onCreateView is called again before onDestroyView; after
        // onDestroyView both fields are null, so a fresh binding is inflated.
        if (rootView == null) {
            T binding = inflateBinding(inflater, container);
            this.binding = binding;
            rootView = binding.getRoot();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
        this.rootView = null;
    }
}
