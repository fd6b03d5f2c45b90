/*
 * Adds Hilt dependency injection to RoomBackgroundDialog2, a ComposeBaseSheetDialog fragment. The
 * fragment's context is wrapped once in a component-aware ContextWrapper, which getContext and the
 * layout inflater hand out. Either onAttach overload builds that wrapper and then injects once
 * through RoomBackgroundDialog2_GeneratedInjector. That injector is obtained from a lazily created
 * FragmentComponentManager.
 */
package com.cyvenor.groot.voice.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.cyvenor.groot.base.ComposeBaseSheetDialog;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RoomBackgroundDialog2 extends ComposeBaseSheetDialog implements
    GeneratedComponentManagerHolder {
  /**
   * Built on first need from the base context and then reused; onAttach(Activity) compares its
   * Activity against a newly attached one.
   */
  public ContextWrapper componentContext;

  public volatile FragmentComponentManager componentManager;
  public final Object componentManagerLock = new Object();
  public boolean contextFixEnabled;
  public boolean injected = false;

  private void initializeContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Stores whether FragmentGetContextFix is disabled for this context; getContext reads it
      // when the base context is null.
      contextFixEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With no base context and the flag false, null is returned rather than building a wrapper
    // around a missing base.
    if (super.getContext() == null && !contextFixEnabled) {
      return null;
    }
    initializeContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    return getComponentManager();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    inject();
  }

  @CallSuper
  @Override
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = componentContext;
    // Fails when an earlier attach wrapped a different Activity, because componentContext is never
    // rebuilt once set.
    Preconditions.checkState(
        wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    initializeContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned into a component wrapper so views the fragment inflates resolve
    // against its component.
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
  }

  /** Returns the generated component manager, creating it on first use. */
  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the re-check under componentManagerLock keeps concurrent first
    // callers from creating two managers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Injects this UI element once.
   */
  public void inject() {
    if (!injected) {
      // Setting the flag first means repeated attaches or reentrant calls skip injection.
      injected = true;
      ((RoomBackgroundDialog2_GeneratedInjector) generatedComponent()).injectDialog(UnsafeCasts.unsafeCast(this));
    }
  }
}
