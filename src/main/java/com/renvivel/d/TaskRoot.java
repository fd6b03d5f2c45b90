/*
 * Root of the ad SDK's task types: the request or result objects that move between threads.
 */
package com.renvivel.d;

public class TaskRoot {
}
