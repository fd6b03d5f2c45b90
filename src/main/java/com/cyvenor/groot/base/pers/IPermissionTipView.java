/*
 * Lets a caller supply its own tip layout; only a positive id is used.
 */
package com.cyvenor.groot.base.pers;

public interface IPermissionTipView {
    int getTipViewLayout();
}
