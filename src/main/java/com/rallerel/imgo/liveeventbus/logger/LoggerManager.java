/*
 * Passes each call to a wrapped Logger while enabled is true and drops it otherwise.
 */
package com.rallerel.imgo.liveeventbus.logger;

import java.util.logging.Level;

/**
 * description: 可开关的 Logger 代理
 */
public class LoggerManager implements Logger {

    /**
     * Public and checked on every call, so it can be flipped at any time.
     */
    public boolean enabled = true;
    public Logger delegate;

    public LoggerManager(Logger delegate) {
        this.delegate = delegate;
    }

    @Override
    public void logWithThrowable(Level level, String msg, Throwable throwable) {
        if (enabled) {
            delegate.logWithThrowable(level, msg, throwable);
        }
    }

    @Override
    public void log(Level level, String msg) {
        if (enabled) {
            delegate.log(level, msg);
        }
    }
}
