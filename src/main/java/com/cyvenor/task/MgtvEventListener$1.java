/*
 * Factory that builds a fresh MgtvEventListener for every okhttp call, so each call gets its own
 * callId.
 */
package com.cyvenor.task;

import okhttp3.Call;
import okhttp3.EventListener;

public class MgtvEventListener$1 implements EventListener.Factory {
  public MgtvEventListener$1() {
  }

  @Override
  public EventListener create(Call call) {
    return new MgtvEventListener();
  }
}
