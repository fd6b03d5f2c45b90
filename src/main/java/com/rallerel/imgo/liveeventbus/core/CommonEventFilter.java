/*
 * Filter for CommonEvent that lets an event through only when its module is in the allowed set.
 */
package com.rallerel.imgo.liveeventbus.core;

import android.text.TextUtils;

import androidx.collection.ArraySet;

/**
 * 通用事件-消息过滤器
 * 只放行模块在允许集合中的事件
 */
public class CommonEventFilter implements EventFilter<CommonEvent> {
    public ArraySet<String> allowedModules;//允许的模块（类），category

    @Override
    public boolean accept(CommonEvent event) {
        // Null events and blank modules are rejected before the set is looked up.
        if (event == null || TextUtils.isEmpty(event.module)) {
            return false;
        }
        return allowedModules.contains(event.module);
    }

}
