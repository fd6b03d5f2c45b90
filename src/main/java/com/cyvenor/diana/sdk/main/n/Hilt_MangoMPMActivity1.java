/*
 * Base activity that sets up Hilt injection for MangoMPMActivity1 on top of MangoMiniAppActivity.
 * The constructor registers a context listener, so inject runs once the activity's context becomes
 * available during creation. inject reaches the component through the lazily built
 * ActivityComponentManager and casts it to MangoMPMActivity1_GeneratedInjector. onCreate prepares
 * the saved-state holder when the application is a GeneratedComponentManager, and onDestroy
 * releases it. The default ViewModel factory is passed through DefaultViewModelFactories together
 * with the base factory.
 */
package com.cyvenor.diana.sdk.main.n;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.cyvenor.diana.sdk.main.MangoMiniAppActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MangoMPMActivity1 extends MangoMiniAppActivity implements GeneratedComponentManagerHolder {

    /**
     * Created on first use by getComponentManager. volatile lets the unlocked first null check see
     * a manager built on another thread.
     */
    public volatile ActivityComponentManager componentManager;

    /**
     * Guards creation so only one manager is ever built per activity.
     */
    public final Object componentLock = new Object();

    /**
     * Marks injection as done, so repeated context callbacks do not inject twice.
     */
    public boolean injected = false;

    public Hilt_MangoMPMActivity1() {
        super();
        registerContextListener();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_MangoMPMActivity1.this.inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the outer check avoids taking the lock after creation, and the
        // inner check stops two racing threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Returns the {@link ActivityComponentManager} for this class. If this class needs to use a custom
     * component, override this method.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public SavedStateHandleHolder savedStateHandleHolder;

    public final void initSavedStateHandle() {
        // When the application is not a GeneratedComponentManager, the holder stays null and
        // onDestroy skips it.
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = this.componentManager().getSavedStateHandleHolder();
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSavedStateHandle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder is null when initSavedStateHandle skipped setup, and this guard keeps
        // onDestroy from dereferencing it.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }

    /**
     * Injects this activity once.
     */
    public void inject() {
        // The flag is set before the injection call, so even a failing injection is not attempted
        // again on this instance.
        if (!injected) {
            injected = true;
            ((MangoMPMActivity1_GeneratedInjector) generatedComponent()).injectActivity(UnsafeCasts.<MangoMPMActivity1>unsafeCast(this));
        }
    }
}
