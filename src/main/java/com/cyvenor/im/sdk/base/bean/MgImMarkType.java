/*
 * Int codes 1 to 3 for mark kinds: top, block user, disturb.
 */
package com.cyvenor.im.sdk.base.bean;

/**
 * 标注类型
 */
public interface MgImMarkType {
    int TOP = 1;
    int BLOCKUSER = 2;
    int DISTURB = 3;
}
