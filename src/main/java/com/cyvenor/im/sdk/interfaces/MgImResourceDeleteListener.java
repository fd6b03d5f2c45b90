/*
 * Completion for resource deletion. It reports the count of successful deletions as a long.
 */
package com.cyvenor.im.sdk.interfaces;

public interface MgImResourceDeleteListener {


    void completion(long deleteSuccessCount);

}
