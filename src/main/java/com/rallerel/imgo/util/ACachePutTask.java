/*
 * Provides a Runnable that writes its key, value and duration into the given cache through
 * putSerializable, so that the write can run off the calling thread.
 */
package com.rallerel.imgo.util;

import java.io.Serializable;

/**
 * 把对象以线程方式添到ACache中，不加锁
 */
class ACachePutTask implements Runnable {
    public String key;
    public Serializable value;
    public int duration;
    public ACache cache;

    @Override
    public void run() {
        cache.putSerializable(this.key, this.value, this.duration);
    }
}
