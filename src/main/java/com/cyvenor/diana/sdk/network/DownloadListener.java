/*
 * No-op base for download callbacks. Subclasses override only the events they need: start,
 * progress, completion and error.
 */
package com.cyvenor.diana.sdk.network;

import java.io.File;

public abstract class DownloadListener {

  public void onProgress(int progress, long cur, long total) {
  }

  public void onError(Exception e) {

  }

  public void onStart() {

  }

  public void onComplete(File file) {

  }

}
