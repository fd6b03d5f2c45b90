/*
 * Native side of one JS bridge call: gets the call's data and answers through the responder.
 */
package com.renvivel.brower.jsbridge;

public interface BridgeHandler {
    void handle(String data, BridgeResponder responder);
}
