/*
 * Stand-in for the SUD game SDK's state-change answer callback (tech.sud.mgp.core.ISudListenerNotifyStateChange).
 */
package tech.sud.mgp.core;

public interface ISudListenerNotifyStateChange {
    void onSuccess(String dataJson);

    void onFailure(int code, String msg);
}
