/*
 * Implements VipInfoDao with no members of its own and reports that it needs no type converters.
 */
package com.cyvenor.groot.arch.database.data;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public final class VipInfoDao_Impl implements VipInfoDao {
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
