/*
 * Process-wide registry that maps an app's unique id to its DownloadTaskManager and issues
 * download task ids. The single instance is created eagerly by the nested holder class. The map is
 * a plain HashMap, with no locking of its own.
 */
package com.cyvenor.diana.sdk.api.network;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class DownloadHelper {

  public HashMap<String, DownloadTaskManager> taskManagers = new HashMap<>();
  /**
   * The counter starts at 1 and is read with incrementAndGet, so the first id handed out is 2.
   */
  public static AtomicInteger taskIdCounter = new AtomicInteger(1);

  private DownloadHelper() {
  }

  public static int nextTaskId() {
    return taskIdCounter.incrementAndGet();
  }

  public final DownloadTaskManager getTaskManager(String appId) {
    // Returns null for an unknown app id, which callers treat as "no downloads yet".
    if (taskManagers.containsKey(appId)) {
      return taskManagers.get(appId);
    }
    return null;
  }

  public final void removeTask(String appId, DownloadTask task) {
    final DownloadTaskManager downloadTaskManager = getTaskManager(appId);
    if (downloadTaskManager != null) {
      downloadTaskManager.tasks.remove(task);
    }
  }

  public static class Singleton {
    public static DownloadHelper instance = new DownloadHelper();

    public static DownloadHelper getInstance() {
      return instance;
    }
  }

  public static DownloadHelper getInstance() {
    return Singleton.getInstance();
  }
}
