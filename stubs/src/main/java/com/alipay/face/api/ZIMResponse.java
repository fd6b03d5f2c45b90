/*
 * Stand-in for the ZIM face-verification SDK's result (com.alipay.face.api.ZIMResponse).
 */
package com.alipay.face.api;

public class ZIMResponse {
    public int code;

    public ZIMResponse(int code) {
        this.code = code;
    }
}
