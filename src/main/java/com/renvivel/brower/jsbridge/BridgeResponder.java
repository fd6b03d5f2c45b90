/*
 * Answers one JS bridge call: the answer goes back to the page's callback of that call.
 */
package com.renvivel.brower.jsbridge;

public interface BridgeResponder {
    void respond(String data);
}
