/*
 * Stand-in for the ZIM face-verification SDK's result callback (com.alipay.face.api.ZIMCallback).
 */
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
