/*
 * Stand-in for Qiniu's face-beauty SDK: BeautyProcessor (com.qiniu.droid.beauty): one face-beauty session; the library is absent, so it holds its state only.
 */
package com.qiniu.droid.beauty;

public class BeautyProcessor {
    public boolean initialized;
    public int handle = -1;

    public void release() {
        initialized = false;
        handle = -1;
    }
}
