/*
 * Sets the activity's content view, then runs subclass hooks in a fixed order. onCreate sets the
 * layout, reads extras, makes the status bar transparent and calls afterCreate, and onPostCreate
 * then calls afterPostCreate. Subclasses supply either a positive layout id or a view from
 * createContentView.
 */
package com.cyvenor.groot.voice.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.cyvenor.groot.arch.GrootBaseActivity;
import com.cyvenor.groot.arch.base.ActivityKtxKtKt;

public abstract class BaseActivity extends GrootBaseActivity {

    /**
     * A layout id of 0 or less selects the view returned by createContentView instead of a layout
     * resource.
     */
    public void init() {
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }else {
            setContentView(createContentView());
        }
    }

    public View createContentView() {
        return null;
    }

    public abstract int getLayoutId();

    public void initExtras(Bundle savedInstanceState) {

    }

    public void initView(Bundle savedInstanceState) {

    }

    /**
     * 该方法在ActivityLifecycleCallbacks#onActivityPostCreated回调前调用
     */
    public void afterCreate() {

    }

    public void afterPostCreate() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initExtras(savedInstanceState);
        initView(savedInstanceState);
        ActivityKtxKtKt.setTransparentStatusBar(this);
        afterCreate();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        afterPostCreate();
    }

}
