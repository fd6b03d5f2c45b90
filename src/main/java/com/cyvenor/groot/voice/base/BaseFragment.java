/*
 * Runs initView, initData and initListeners, in that order, once per created view. The initialized
 * flag blocks repeats, and onDestroyView resets it so that a recreated view is set up again.
 */
package com.cyvenor.groot.voice.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {


    public boolean initialized = false;

    public void initData() {
    }

    public void initView() {
    }

    public void initListeners() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initialized) {
            initView();
            initData();
            initListeners();
            initialized = true;
        }
    }

}
