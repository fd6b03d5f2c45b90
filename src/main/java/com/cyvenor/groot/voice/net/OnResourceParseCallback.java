/*
 * Base callback for loading a resource.
 */
package com.cyvenor.groot.voice.net;

import androidx.annotation.Nullable;

/**
 * Only onSuccess must be overridden; onStart, onCache and onError default to no-ops. The public
 * ready flag starts false and is left for callers to set.
 */
public abstract class OnResourceParseCallback<T> {
  public boolean ready = false;

  public void onStart() {
  }

  public void onCache(@Nullable T data) {
  }

  public abstract void onSuccess(@Nullable T data);

  public void onError(int code, String message) {
  }

}
