/*
 * Marker interface with no methods; DefaultPermissionSupport implements it.
 */
package com.cyvenor.groot.base.pers;

public interface PermissionSupport {
}
