/*
 * Maps each ad lifecycle event to a fixed event code and forwards it, along with its data, to
 * ErrorReporter.
 */
package com.qq.ads.comm.plugin;

public class AdEventReporter {

  public static void reportImpression(AdEvent adEvent) {
    ErrorReporter.report(1407014, adEvent);
  }

  public static void reportClick(AdEvent adEvent) {
    ErrorReporter.report(1407015, adEvent);
  }

  public static void reportRequest(AdEvent adEvent) {
    ErrorReporter.report(1407010, adEvent);
  }

  public static void reportError(AdEvent adEvent, int resultCode) {
    ErrorReporter.reportValue(1407016, adEvent, resultCode);
  }

  public static void reportStart(AdEvent adEvent, int duration, ExtraBundle extra) {
    ErrorReporter.report(1407011, adEvent, duration, extra);
  }

  public static void reportComplete(AdEvent adEvent, int duration, ExtraBundle extra) {
    ErrorReporter.report(1407012, adEvent, duration, extra);
  }

  public static void reportWithStatus(AdEvent adEvent, int duration, ErrorCode status, ExtraBundle extraBundle) {
    ErrorReporter.report(1407013, adEvent, duration, status.getCode(), extraBundle);
  }

  public static void reportProgress(AdEvent adEvent, int duration, ExtraBundle extra) {
    // Passes 0 ahead of the duration.
    ErrorReporter.report(1407017, adEvent, 0, duration, extra);
  }

  public static void reportWithFlags(AdEvent adEvent, boolean activeFlag, int duration, boolean visibility, int visibleRatio, boolean rotateFlag) {
    // Packs the flags into one number: 1 or 2 for visibility, plus ten times a positive ratio,
    // plus 100 when inactive. For example, visible with ratio 5 and inactive gives 1 + 50 + 100 =
    // 151.
    int flag = visibility ? 1 : 2;
    if (visibleRatio > 0) {
      flag += visibleRatio * 10;
    }
    if (!activeFlag) { // inactive flag
      flag += 100;
    }
    // rotateFlag is sent as 1 or 0 under the "data" key.
    ErrorReporter.report(1407018, adEvent, duration, flag, new ExtraBundle().put("data", rotateFlag ? 1 : 0));
  }
}
