/*
 * Generic channel contract with one method that posts a T.
 */
package com.rallerel.imgo.liveeventbus.core;

public interface EventBus<T> {
    void post(T event);
}
