/*
 * Wraps two Glide DiskCacheStrategy constants in a small enum, so callers choose a disk cache mode
 * without touching Glide types.
 */
package com.renvivel.Imagework;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum  DiskCacheMode {

    NONE(DiskCacheStrategy.NONE),


    ALL(DiskCacheStrategy.ALL);

    private DiskCacheStrategy strategy;

    DiskCacheMode(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }

    public DiskCacheStrategy getStrategy() {
        return strategy;
    }
}
