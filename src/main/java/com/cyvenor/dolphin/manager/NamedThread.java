/*
 * A Thread whose only addition is a constructor that takes the thread name.
 */
package com.cyvenor.dolphin.manager;

/**
 * 自定义线程类
 */
public class NamedThread extends Thread {
    public NamedThread(String name) {
        super(name);
    }
}
