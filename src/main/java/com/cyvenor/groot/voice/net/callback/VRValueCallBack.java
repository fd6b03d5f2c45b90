/*
 * Two-outcome callback: onSuccess receives the result, and onError receives an integer code and a
 * message.
 */
package com.cyvenor.groot.voice.net.callback;

public interface VRValueCallBack<T> {
  void onSuccess(T data);

  void onError(int errorCode, String errorInfo);
}
