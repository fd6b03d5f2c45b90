/*
 * Empty marker interface implemented by MonitorFragment; it declares no methods.
 */
package com.cyvenor.diana.sdk.utils.pers;

@Deprecated
public interface PermissionRequest {
}
