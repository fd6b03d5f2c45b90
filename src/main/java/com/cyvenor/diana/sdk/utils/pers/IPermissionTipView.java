/*
 * Lets a registered service supply a custom permission tip layout.
 */
package com.cyvenor.diana.sdk.utils.pers;

import androidx.annotation.Keep;

import com.cyvenor.diana.remote.open.IDianaOpenService;

@Keep
public interface IPermissionTipView extends IDianaOpenService {
    int getTipViewLayout();
}
