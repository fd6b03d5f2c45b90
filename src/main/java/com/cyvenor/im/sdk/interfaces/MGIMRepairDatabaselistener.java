/*
 * Callbacks for a database repair. Progress arrives as a double, and completion reports success as
 * a boolean.
 */
package com.cyvenor.im.sdk.interfaces;

public interface MGIMRepairDatabaselistener {

    /**
     * 修复数据库进度
     *
     * @param progress
     **/
    void progress(double progress);

    /**
     * 修复数据库完成
     *
     * @param success
     **/
    void complete(boolean success);
}
