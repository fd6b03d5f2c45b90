/*
 * Supplies ReportRepo, which has no injected fields, so get just builds a new instance each time.
 */
package com.cyvenor.groot.base.repo;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ReportRepo_Factory implements Factory<ReportRepo> {
  @Override
  public ReportRepo get() {
    return newInstance();
  }

  public static ReportRepo newInstance() {
    return new ReportRepo();
  }

  /**
   * The factory holds no state, so a single shared instance, created the first time this holder
   * class is used, serves everyone.
   */
  public static final class InstanceHolder {
    public static final ReportRepo_Factory INSTANCE = new ReportRepo_Factory();
  }
}
