/*
 * Int read states: 0 normal, 1 read, 2 unread.
 */
package com.cyvenor.im.sdk.base.bean;

public interface MgImReadType {
    int NORMAL = 0;
    int READ = 1;
    int UNREAD = 2;
}
