/*
 * Logging interface the host supplies, with one method per level from verbose to error, each
 * taking a tag and a message.
 */
package com.cyvenor.diana.remote.open.log;

import com.cyvenor.diana.remote.open.IDianaOpenService;

/**
 * 宿主提供的日志输出.
 */
public interface IDianaLogService extends IDianaOpenService {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
