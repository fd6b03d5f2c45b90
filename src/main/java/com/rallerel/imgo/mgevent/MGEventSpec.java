/*
 * Packs module and event IDs into one int code and splits them back out with masks.
 */
package com.rallerel.imgo.mgevent;

/**
 * description：事件码的高 16 位为模块 ID，低 16 位为事件 ID
 */
public final class MGEventSpec {

    private static final int MASK_EVENT_ID =  0x0000FFFF;

    public static int getEventId(int eventCode) {
        return  eventCode & MASK_EVENT_ID;
    }

    private static final int MASK_MODULE_ID =  0xFFFF0000;

    public static int getModuleId(int eventCode) {
        return  eventCode & MASK_MODULE_ID;
    }

    /**
     * moduleId must already sit in the high bits, since getModuleId masks without shifting:
     * combine(0x00030000, 5) gives 0x00030005, but combine(3, 5) gives 5.
     */
    public static int combine(int moduleId, int eventId) {
        return getModuleId(moduleId) | getEventId(eventId);
    }
}
