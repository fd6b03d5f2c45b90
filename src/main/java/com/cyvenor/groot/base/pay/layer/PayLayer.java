/*
 * Marker interface for cashier layers, carrying the source-only LayerType annotation.
 */
package com.cyvenor.groot.base.pay.layer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PayLayer {
  @Retention(RetentionPolicy.SOURCE)
  @interface LayerType {}
}
