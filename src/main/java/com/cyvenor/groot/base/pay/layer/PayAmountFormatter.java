/*
 * Formats fen as two-decimal yuan with a dot: 1999 gives "19.99".
 */
package com.cyvenor.groot.base.pay.layer;

import java.util.Locale;

public final class PayAmountFormatter {
  public static String toYuanString(PayLayer layer, int amountFen) {
    return String.format(Locale.US, "%.2f", amountFen * 1.0d / 100);
  }
}
