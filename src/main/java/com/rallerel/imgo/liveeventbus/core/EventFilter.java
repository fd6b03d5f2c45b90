/*
 * Predicate contract in which accept returns true for values that should pass.
 */
package com.rallerel.imgo.liveeventbus.core;

public interface EventFilter<T>{
    boolean accept(T value);
}
