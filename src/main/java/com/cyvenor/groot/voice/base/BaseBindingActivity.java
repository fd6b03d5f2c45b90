/*
 * Builds the activity's content from a ViewBinding: getLayoutId returns 0, so BaseActivity.init
 * takes the createContentView path, which inflates and stores the binding before onCreate's later
 * hooks run.
 */
package com.cyvenor.groot.voice.base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

public abstract class BaseBindingActivity<T extends ViewBinding> extends BaseActivity {

    public T binding;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View createContentView() {
        binding = inflateBinding(getLayoutInflater());
        return binding.getRoot();
    }

    public abstract T inflateBinding(LayoutInflater inflater);

    public T getBinding() {
        return binding;
    }
}
