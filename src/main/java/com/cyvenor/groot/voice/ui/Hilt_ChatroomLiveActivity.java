/*
 * Adds Hilt dependency injection to ChatroomLiveActivity on top of BaseBindingActivity. The
 * constructor registers an onContextAvailable listener, so injection runs once a context exists
 * rather than during construction. Injection goes through a lazily created
 * ActivityComponentManager, whose component is cast to ChatroomLiveActivity_GeneratedInjector.
 * onCreate sets up the SavedStateHandleHolder when the application provides components, and
 * onDestroy clears it.
 */
package com.cyvenor.groot.voice.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.voice.base.BaseBindingActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ChatroomLiveActivity<T extends ViewBinding> extends BaseBindingActivity<T> implements
    GeneratedComponentManagerHolder {
  /**
   * Volatile so that the double-checked creation in getComponentManager hands other threads a
   * fully built manager.
   */
  public volatile ActivityComponentManager componentManager;

  /**
   * Stays null unless onCreate finds the application is a GeneratedComponentManager, which is why
   * onDestroy checks for null before clearing.
   */
  public SavedStateHandleHolder savedStateHandleHolder;

  // Lock used to synchronize creating an instance of the component manager.
  public final Object componentManagerLock = new Object();

  // Boolean used to guard the injector, making sure we only inject once.
  public boolean injected = false;

  // Register the onContextAvailable listener to make sure that we're injecting once
  // a context is available to avoid calling @Inject methods in the Activity constructor
  public Hilt_ChatroomLiveActivity() {
    super();
    registerContextListener();
  }

  /**
   * Register the onContextAvailable listener to make sure that we're injecting once
   * a context is available to avoid calling @Inject methods in the Activity constructor
   */
  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    return getComponentManager();
  }

  private void initSavedStateHandle() {
    // Only an application that is a GeneratedComponentManager has a component to take the holder
    // from; otherwise the holder is left null.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
      // An invalid holder is given the default ViewModel creation extras so a SavedStateHandle can
      // be built from them.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory wraps the superclass factory and falls back to it.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    initSavedStateHandle();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Reads the field once so that the null check and the clear act on the same reference.
    SavedStateHandleHolder savedStateHandleHolder = this.savedStateHandleHolder;
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  /**
   * Returns the generated component manager, creating it on first use.
   */
  public final ActivityComponentManager getComponentManager() {
    // Unlocked read is the fast path; the second check under componentManagerLock ensures
    // concurrent first callers create only one manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. Subclasses may override this.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Injects this Activity once.
   */
  public void inject() {
    if (!injected) {
      // The flag is set before the injector call, so a reentrant inject() returns without
      // injecting twice.
      injected = true;
      ((ChatroomLiveActivity_GeneratedInjector) generatedComponent()).injectActivity(UnsafeCasts.unsafeCast(this));
    }
  }
}
