/*
 * Lets a worker report progress values from the background thread.
 */
package com.cyvenor.task;

public interface TaskProgressDeliver {
    void publish(Integer... values);
}
