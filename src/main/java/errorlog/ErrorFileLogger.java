/*
 * Writes an error with its context message to the SDK's file log.
 */
package errorlog;

import tech.sud.logger.LogUtils;

public class ErrorFileLogger {
    public static void log(Throwable error, StringBuilder message, String tag) {
        LogUtils.file(tag, message.append(LogUtils.getErrorInfo(error)).toString());
    }
}
