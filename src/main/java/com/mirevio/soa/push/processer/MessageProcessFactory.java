/*
 * Picks a click processor by push type: "12" and "16" share DefaultPushMessageProcess, and every
 * other type gets null, so callers must check.
 */
package com.mirevio.soa.push.processer;

public class MessageProcessFactory {
    public static PushMessageProcess getProcessor(String pushType) {
        switch (pushType) {
            // 小米、vivo
            case "12":
            case "16":
                return new DefaultPushMessageProcess();
            default:
                return null;
        }
    }
}
