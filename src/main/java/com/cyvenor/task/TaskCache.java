/*
 * Contract for a cache keyed by task parameter; LinkedTask calls put with its first parameter
 * after a cacheable success.
 */
package com.cyvenor.task;

public interface TaskCache<DATA_TYPE, RESULT_TYPE> {

    boolean contains(DATA_TYPE data);

    RESULT_TYPE get(DATA_TYPE data);

    void put(DATA_TYPE data, RESULT_TYPE result);

}
