/*
 * Picks a payment strategy by type: 3 gives WeChatPayStrategy, 4 AliPayStrategy, and 1 or any
 * unknown value the cashier, which alone receives payTimeout.
 */
package com.cyvenor.groot.base.pay;

import androidx.appcompat.app.AppCompatActivity;

public class PayStrategyFactory {
  public static AbsPayStrategy create(
      AppCompatActivity context, int type, long payTimeout) {
    switch (type) {
      default:
      case 1:
        return new CashierPayStrategy(context, payTimeout);
      case 3:
        return new WeChatPayStrategy(context);
      case 4:
        return new AliPayStrategy(context);
    }
  }
}
