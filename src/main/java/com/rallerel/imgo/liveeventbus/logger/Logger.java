/*
 * Logging contract: a java.util.logging level and message, optionally with a throwable.
 */
package com.rallerel.imgo.liveeventbus.logger;

import java.util.logging.Level;

/**
 * description: 日志记录器
 */
public interface Logger {

    void logWithThrowable(Level level, String msg, Throwable throwable);

    void log(Level level, String msg);
}
