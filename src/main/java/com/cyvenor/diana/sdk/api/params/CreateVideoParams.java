/*
 * Video-view creation parameters that add nothing to CreateNativeViewParams.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

@Keep
public class CreateVideoParams extends CreateNativeViewParams {
}
