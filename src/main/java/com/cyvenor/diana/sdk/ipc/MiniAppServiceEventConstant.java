/*
 * Declares an interface that holds no constants or methods.
 */
package com.cyvenor.diana.sdk.ipc;

public interface MiniAppServiceEventConstant {
}
