/*
 * Build-wide switches of the player SDK.
 */
package com.rallerel.media.global;

public class Constants {
    /** How playback reports leave the player: a system-wide or an in-app (local) broadcast. */
    public enum ReportWay {
        BROADCAST,
        LOCAL_BROADCAST
    }

    /** Set for the TV (OTT) build; this app is the phone build. */
    public static boolean FOR_OTT = false;
    public static ReportWay REPORT_WAY = ReportWay.LOCAL_BROADCAST;
}
