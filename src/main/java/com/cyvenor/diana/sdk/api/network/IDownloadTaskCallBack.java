/*
 * Declares an empty public interface with no methods or constants.
 */
package com.cyvenor.diana.sdk.api.network;

public interface IDownloadTaskCallBack {
}
