/*
 * Response type whose payload is a MiniFrameworkInfo, kept from code shrinking.
 */
package com.cyvenor.diana.sdk.network.resp;

import androidx.annotation.Keep;

@Keep
public class MiniFrameworkResponse extends MiniAppBaseResp<MiniFrameworkInfo>{
}
