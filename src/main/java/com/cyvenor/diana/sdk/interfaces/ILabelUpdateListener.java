/*
 * Callback that receives the id of the container whose label was updated.
 */
package com.cyvenor.diana.sdk.interfaces;

public interface ILabelUpdateListener {
    void onLabelUpdate(String containerId);
}
