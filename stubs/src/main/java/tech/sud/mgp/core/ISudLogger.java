/*
 * Stand-in for the SUD game SDK's logger interface (tech.sud.mgp.core.ISudLogger).
 */
package tech.sud.mgp.core;

public interface ISudLogger {
    void log(int level, String tag, String msg);

    void log(int level, String tag, String msg, Throwable throwable);

    void setLogLevel(int level);
}
