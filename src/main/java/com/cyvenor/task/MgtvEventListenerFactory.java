/*
 * Factory that builds a fresh MgtvEventListener for every okhttp call, so each call gets its own
 * callId.
 */
package com.cyvenor.task;

import okhttp3.Call;
import okhttp3.EventListener;

public class MgtvEventListenerFactory implements EventListener.Factory {
  public MgtvEventListenerFactory() {
  }

  @Override
  public EventListener create(Call call) {
    return new MgtvEventListener();
  }
}
