/*
 * Application base class that owns the app-wide Hilt component and injects the App subclass
 * exactly once. componentManager builds the component through its supplier, and generatedComponent exposes that
 * component. injectIfNecessary casts the component to App_GeneratedInjector and injects, and
 * onCreate runs it before GrootBaseApp's own onCreate.
 */
package com.cyvenor.groot;

import androidx.annotation.CallSuper;

import com.cyvenor.groot.base.GrootBaseApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_App extends GrootBaseApp implements GeneratedComponentManagerHolder {
    /**
     * The supplier runs only when the component manager needs the component, and it binds the
     * application context module to this instance.
     */
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerApp_HiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(Hilt_App.this))
                    .build();
        }
    });
    /**
     * Guard that keeps injection from running twice on one instance.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @CallSuper
    @Override
    public void onCreate() {
        // Injecting first means fields are already set when GrootBaseApp.onCreate and anything it
        // triggers use them.
        injectIfNecessary();
        super.onCreate();
    }

    public void injectIfNecessary() {
        if (!injected) {
            // The flag is set before injecting, so a repeat call, even one made during injection,
            // returns without injecting again.
            injected = true;
            ((App_GeneratedInjector) generatedComponent()).injectApp((App) UnsafeCasts.unsafeCast(this));
        }
    }
}
